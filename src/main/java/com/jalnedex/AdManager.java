/*
 * Wraps an ad SDK's banner, interstitial, video and native ads behind one lazily created instance.
 * Static entry points post message codes to a Handler, so the ad work runs on the thread that
 * built that handler. initBannerAndInterstitial must run first. It stores the Activity context
 * that every later cast relies on, adds the banner container, creates the interstitial, starts a
 * video request, and only then creates the handler that the static methods send to. Video state is
 * shared between the video listener and showInsert. The banner, interstitial and close requests
 * are sent only when Common.getAdFlag() returns 1.
 */
package com.jalnedex;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.AdUnionNative;
import com.mob4399.adunion.AdUnionVideo;
import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.listener.OnAuBannerAdListener;
import com.mob4399.adunion.listener.OnAuInterstitialAdListener;
import com.mob4399.adunion.listener.OnAuVideoAdListener;
import com.mob4399.adunion.model.NativeAdSize;

public class AdManager {

    public static final String TAG = "ADManager";

    /**
     * Message codes read by AdHandler; they only need to differ from one another.
     */
    private static final int SHOW_BANNER = 1009;
    private static final int SHOW_INTERSTITIAL = 1010;
    private static final int CLOSE_BANNER = 1011;
    private static final int SHOW_NATIVEAD = 1013;
    private static final int SHOW_NATIVEAD_HALL = 1014;
    private static final int SHOW_VIDEOAD = 1015;

    /**
     * The shared instance is created on the first getInstance call, without locking.
     */
    private static AdManager adsManager = null;

    /**
     * Static so the static show and close methods can reach it; it stays null until
     * initBannerAndInterstitial runs.
     */
    private static Handler handler = null;

    private AdUnionBanner banner;

    private AdUnionInterstitial interstitial;

    private AdUnionNative nativeAd;

    private AdUnionVideo videoAd;

    /**
     * Set by onVideoAdLoaded and reset by each requestVideo; showInsert reads it together with
     * videoAd to decide whether a video can be played.
     */
    private boolean videoLoaded;

    /**
     * The context given to initBannerAndInterstitial; it is cast to Activity wherever an ad is
     * created, so it must be an Activity.
     */
    private Context ctx;

    /**
     * A bottom-centred holder laid over the activity's content. Banner views are swapped into it,
     * and its visibility carries show and close. The native popup is also anchored to it.
     */
    private FrameLayout bannerContainer;

    public static AdManager getInstance() {
        if (adsManager == null) {
            adsManager = new AdManager();
        }
        return adsManager;
    }

    /**
     * Posts SHOW_BANNER so that showBannar runs through the handler; nothing is sent unless the ad
     * flag equals 1.
     */
    public static void showBannerStatic(){
        if (Common.getAdFlag() == 1) {
            Message msg = new Message();
            msg.what = SHOW_BANNER;
            handler.sendMessage(msg);
        }

    }

    public static void showInsertStatic(){
        if (Common.getAdFlag() == 1) {
            Message msg = new Message();
            msg.what = SHOW_INTERSTITIAL;
            handler.sendMessage(msg);
        }
    }

    /**
     * Unlike the banner and interstitial calls, this posts without checking the ad flag.
     */
    public static void showNativeStatic(){
        Message msg = new Message();
        msg.what = SHOW_NATIVEAD;
        handler.sendMessage(msg);
    }

    public static void showNativeStaticHall(){
        Message msg = new Message();
        msg.what = SHOW_NATIVEAD_HALL;
        handler.sendMessage(msg);
    }

    public static void showVideoStatic(){
        Message msg = new Message();
        msg.what = SHOW_VIDEOAD;
        handler.sendMessage(msg);
    }

    /**
     * Posts CLOSE_BANNER, again only when the ad flag is 1.
     */
    public static void closeBannerStatic(){
        if (Common.getAdFlag() == 1) {
            Message msg = new Message();
            msg.what = CLOSE_BANNER;
            handler.sendMessage(msg);
        }
    }

    /**
     * The order matters. ctx is stored before initInsert and requestVideo, which cast ctx rather
     * than their argument. The handler is created last, so static calls made before this method
     * has run have no handler to post to.
     */
    public void initBannerAndInterstitial(Context context){
        this.ctx = context;

        initBannar(context);
        initInsert(context);
        requestVideo();

        handler = new AdHandler();
    }

    /**
     * Drops any previous video object, clears the ready flag and builds a new one. Its listener
     * keeps the cycle going: loading sets videoLoaded, failure nulls videoAd so that showInsert
     * will request again, and closing or completing calls back into this method for the next
     * video.
     */
    private void requestVideo() {
        videoAd = null;
        videoLoaded = false;
        videoAd = new AdUnionVideo(
                (Activity) ctx,
                Common.VIDEO_AD_ID,
                new OnAuVideoAdListener() {
                    @Override
                    public void onVideoAdLoaded() {
                        Log.e(TAG, "VideoAd loaded");
                        videoLoaded = true;
                    }

                    @Override
                    public void onVideoAdShow() {
                        Log.e(TAG, "VideoAd show");
                    }

                    @Override
                    public void onVideoAdFailed(String s) {
                        Log.e(TAG, s);
                        videoAd = null;
                    }

                    @Override
                    public void onVideoAdClicked() {
                        Log.e(TAG, "VideoAd clicked");
                    }

                    @Override
                    public void onVideoAdClosed() {
                        Log.e(TAG, "VideoAd closed");
                        requestVideo();
                    }

                    @Override
                    public void onVideoAdComplete() {
                        Log.e(TAG, "VideoAd complete");
                        requestVideo();
                    }
                });
    }

    /**
     * Creates a wrap-content FrameLayout pinned to the bottom centre and adds it on top of the
     * activity's existing content; the banner object loads nothing until showBannar.
     */
    public void initBannar(Context context){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        /* 广告展示在底部居中位置 */
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        bannerContainer = new FrameLayout(context);

        ((Activity) context).addContentView(bannerContainer, params);

        banner = new AdUnionBanner();
    }

    public void initInsert(Context context){
        // Uses the stored ctx rather than the context parameter, so the assignment in
        // initBannerAndInterstitial must come first. The callbacks only log; showInsert calls show
        // on this object directly.
        interstitial = new AdUnionInterstitial((Activity)ctx, Common.INTERSTITIAL_ID,new OnAuInterstitialAdListener() {

            @Override
            public void onInterstitialLoaded() {
                Log.e( TAG,  "Intertitial loaded and show");
            }

            @Override
            public void onInterstitialLoadFailed(String s) {
                Log.e(TAG, s);
            }

            @Override
            public void onInterstitialClicked() {
                Log.e(TAG, "Intertitial clicked");
            }

            @Override
            public void onInterstitialClosed() {
                Log.e(TAG, "Intertitial closed");
            }
        });
    }

    /**
     * INVISIBLE keeps the container's layout space, and its loaded banner view stays attached
     * until the next show replaces it.
     */
    public void closeBanner(){
        Log.d(TAG, "on close banner");
        if(bannerContainer != null) {
            bannerContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Makes the container visible and requests a fresh banner on every call; the view arrives
     * asynchronously in onBannerLoaded.
     */
    public void showBannar(Context context){
        Log.d(TAG, "on show banner");
        if(bannerContainer == null ) {
            Log.d(TAG, "on show banner bannerContainer is null");
            return;
        }
        bannerContainer.setVisibility(View.VISIBLE);
        banner.loadBanner((Activity)ctx, Common.BANNER_ID, new OnAuBannerAdListener() {
            @Override
            public void onBannerLoaded(View itemView) {
                // A view that still has a parent cannot be added to another group, so it is
                // detached first. The container is then emptied so that only the newest banner is
                // shown.
                if(itemView.getParent() != null){
                    ((ViewGroup)itemView.getParent()).removeView(itemView);
                }
                bannerContainer.removeAllViews();
                bannerContainer.addView(itemView);
            }

            @Override
            public void onBannerFailed(String s) {
                Log.e(TAG, "banner load failed,"+s);
            }

            @Override
            public void onBannerClicked() {
                Log.i(TAG, "banner click");
            }

            @Override
            public void onBannerClosed() {
                Log.i(TAG, "banner closed");
            }
        });
        Log.d(TAG, "on show banner end");
    }

    /**
     * Prefers a loaded video; otherwise it shows the interstitial. If the last video request
     * failed (videoAd null), it also starts a new one. For example, a call made while a request is
     * still pending (videoAd non-null, videoLoaded false) shows the interstitial and leaves that
     * request alone.
     */
    public void showInsert(Context context){
        Log.d(TAG, "on show insert");
        if (videoAd != null && videoLoaded) {
            videoAd.show();
        } else {
            interstitial.show();
            if (videoAd == null) {
                requestVideo();
            }
        }
    }

    /**
     * Each call builds a new native ad object, full width and wrap-content high, replacing the one
     * that onDestroy releases.
     */
    public void showNativead(){
        nativeAd = new AdUnionNative((Activity)ctx,
                Common.NATIVE_ID, new NativeAdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                new AuNativeAdListener() {
                    @Override
                    public void onNativeAdLoaded(View view) {
                        if (view != null) {
                            // Inflates the popup layout and hides the navigation bar in immersive
                            // mode. It shows a full-screen focusable popup at 0,0 in the banner
                            // container's window, then inserts the ad view into layout_container.
                            final View contentView = LayoutInflater.from(ctx).inflate(R.layout.native_layout, null);
                            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE; // hide nav bar
                            contentView.setSystemUiVisibility(uiOptions);
                            Log.d(AdManager.TAG, "on showNAD4");
                            final YfPopupWindow window = new YfPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                            window.setTouchable(true);
                            window.showAtLocation(bannerContainer, Gravity.NO_GRAVITY, 0, 0);
                            ViewGroup adContain = contentView.findViewById(R.id.layout_container);
                            adContain.addView(view);
                            View closeLogo = contentView.findViewById(R.id.close_logo);
                            closeLogo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sets the window's close flag before dismissing it when the
                                    // close logo is tapped.
                                    window.setCloseFlag(true);
                                    window.dismiss();
                                }
                            });
                        }
                        Log.i(AdManager.TAG, "原生广告加载成功");
                    }

                    @Override
                    public void onNativeAdError(String s) {
                        Log.e(AdManager.TAG, "原生广告加载失败," + s);
                    }

                    @Override
                    public void onNativeAdExposure() {
                        Log.e(AdManager.TAG, "原生广告展示成功");
                    }

                    @Override
                    public void onNativeAdClicked() {
                        Log.e(AdManager.TAG, "原生广告被点击");
                    }

                    @Override
                    public void onNativeAdClosed() {
                        Log.e(AdManager.TAG, "原生广告被关闭了");
                    }
                });
   }

    /**
     * Releases only the most recent native ad; the banner, interstitial and video objects are not
     * touched here.
     */
    public void onDestroy(){
        if(nativeAd != null ) {
            nativeAd.onAdDestroy();
        }
    }

    private class AdHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // SHOW_BANNER and CLOSE_BANNER reach their own methods; the interstitial, native, hall
            // and video codes all go to showInsert, which plays a video or an interstitial.
            switch (msg.what) {
                case SHOW_BANNER:
                    showBannar(ctx);
                    break;
                case SHOW_INTERSTITIAL:
                    showInsert(ctx);
                    break;
                case CLOSE_BANNER:
                    closeBanner();
                    break;
                case SHOW_NATIVEAD:
                    showInsert(ctx);
                    break;
                case SHOW_NATIVEAD_HALL:
                    showInsert(ctx);
                    break;
                case SHOW_VIDEOAD:
                    showInsert(ctx);
                    break;
            }
        }
    }


}
