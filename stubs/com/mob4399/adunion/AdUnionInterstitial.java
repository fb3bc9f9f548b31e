/* Stand-in for the 4399 AdUnion ad SDK: no ad service is reached. */
package com.mob4399.adunion;

import android.app.Activity;
import android.app.Dialog;

import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

public class AdUnionInterstitial {
    private Dialog dialog;

    /** Loads at once; show() shows the ad in a plain dialog, whose going reports the ad closed. */
    public AdUnionInterstitial(Activity activity, String positionId, OnAuInterstitialAdListener listener) {
        AdStub.load(activity, positionId, 0xFFFF7043, view -> {
            dialog = new Dialog(activity);
            dialog.setContentView(view);
            dialog.setOnDismissListener(d -> listener.onInterstitialClosed());
            listener.onInterstitialLoaded();
        }, listener::onInterstitialLoadFailed);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
