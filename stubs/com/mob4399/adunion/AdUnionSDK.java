/* Stand-in for the 4399 AdUnion ad SDK: no ad service is reached. */
package com.mob4399.adunion;

import android.content.Context;

import com.mob4399.adunion.listener.OnAuInitListener;

public class AdUnionSDK {

    public static void init(Context context, AdUnionParams params, OnAuInitListener listener) {
        AdStub.post(() -> {
            if (params.appId == null || params.appId.isEmpty()) {
                listener.onFailed("no app id");
            } else {
                listener.onSucceed();
            }
        }, 0);
    }
}
