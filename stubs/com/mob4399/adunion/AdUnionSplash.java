/* Stand-in for the 4399 AdUnion ad SDK: no ad service is reached. */
package com.mob4399.adunion;

import android.app.Activity;
import android.view.ViewGroup;

import com.mob4399.adunion.listener.OnAuSplashAdListener;

public class AdUnionSplash {

    /** Fills the container, reports exposure, and dismissal three seconds later. */
    public void loadSplashAd(Activity activity, ViewGroup container, String positionId, OnAuSplashAdListener listener) {
        AdStub.load(activity, positionId, 0xFFFFC107, view -> {
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onSplashExposure();
            AdStub.post(listener::onSplashDismissed, 3000);
        }, listener::onSplashLoadFailed);
    }
}
