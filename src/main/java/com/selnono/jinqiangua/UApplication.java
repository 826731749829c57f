/*
 * Keeps the running Application in a static field from onCreate on, for code that has no Context;
 * it is null before then.
 */
package com.selnono.jinqiangua;

import android.app.Application;

public class UApplication extends Application {

    private static UApplication instance;

    public static UApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
