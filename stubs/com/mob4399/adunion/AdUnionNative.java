/* Stand-in for the 4399 AdUnion ad SDK: no ad service is reached. */
package com.mob4399.adunion;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;

public class AdUnionNative {
    private View adView;

    /** Loads at once and hands over a view of the given size, then reports exposure. */
    public AdUnionNative(Activity activity, String positionId, NativeAdSize size, AuNativeAdListener listener) {
        AdStub.load(activity, positionId, 0xFF29B6F6, view -> {
            adView = view;
            view.setLayoutParams(new ViewGroup.LayoutParams(size.width, size.height));
            listener.onNativeAdLoaded(view);
            listener.onNativeAdExposure();
        }, listener::onNativeAdError);
    }

    /** Releases the ad: its view leaves the screen. */
    public void onAdDestroy() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}
