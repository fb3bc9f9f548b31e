/* Stand-in for the 4399 AdUnion ad SDK: no ad service is reached. */
package com.mob4399.adunion.listener;

import android.view.View;

public interface AuNativeAdListener {
    void onNativeAdLoaded(View view);
    void onNativeAdError(String s);
    void onNativeAdExposure();
    void onNativeAdClicked();
    void onNativeAdClosed();
}
