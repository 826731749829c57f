/*
 * Singleton that builds, on each call, a fresh map of app and device fields: package name, a fixed
 * platform, OS release and model.
 */
package com.selnono.jinqiangua.net;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/** The values that every request carries beside its own. */
public class CommonParams {

    private static CommonParams instance;

    private final Context context;

    private CommonParams(Context context) {
        // Only the application context is kept, so the static instance never holds on to an
        // Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized CommonParams getInstance(Context context) {
        // The first caller's context wins; contexts passed later are ignored.
        if (instance == null) {
            instance = new CommonParams(context);
        }
        return instance;
    }

    public Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("package", context.getPackageName());
        params.put("platform", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        return params;
    }
}
