/* Stand-in for the 4399 AdUnion ad SDK: no ad service is reached. */
package com.mob4399.adunion.listener;

import android.view.View;

public interface OnAuBannerAdListener {
    void onBannerLoaded(View itemView);
    void onBannerFailed(String s);
    void onBannerClicked();
    void onBannerClosed();
}
