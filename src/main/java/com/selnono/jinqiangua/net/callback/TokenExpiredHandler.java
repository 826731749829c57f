/*
 * Pre-handler for responses whose code equals the string "1105". It matches them and consumes
 * them, so onSuccess and later handlers never see them.
 */
package com.selnono.jinqiangua.net.callback;

import android.app.Activity;

import com.selnono.jinqiangua.net.model.response.BaseResponse;

public class TokenExpiredHandler implements ResponseHandler<BaseResponse> {

    private Activity activity;

    public TokenExpiredHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean matches(BaseResponse response) {
        return "1105".equals(response.code);
    }

    @Override
    public boolean handle(BaseResponse response) {
        // Returning true is what stops ResponseObserver from running onSuccess; no other action is
        // taken here.
        return true;
    }
}
