/* Stand-in for the 4399 AdUnion ad SDK: no ad service is reached. */
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuBannerAdListener;

public class AdUnionBanner {

    public void loadBanner(Activity activity, String positionId, OnAuBannerAdListener listener) {
        AdStub.load(activity, positionId, 0xFF66BB6A, listener::onBannerLoaded, listener::onBannerFailed);
    }
}
