/* Stand-in for the 4399 AdUnion ad SDK: no ad service is reached. */
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuVideoAdListener;

public class AdUnionVideo {
    private final OnAuVideoAdListener listener;

    private boolean loaded;

    /** Loads at once; show() of a loaded video reports it shown, then played to the end. */
    public AdUnionVideo(Activity activity, String positionId, OnAuVideoAdListener listener) {
        this.listener = listener;
        AdStub.load(activity, positionId, 0xFFAB47BC, view -> {
            loaded = true;
            listener.onVideoAdLoaded();
        }, listener::onVideoAdFailed);
    }

    public void show() {
        if (loaded) {
            listener.onVideoAdShow();
            AdStub.post(listener::onVideoAdComplete, 0);
        }
    }
}
