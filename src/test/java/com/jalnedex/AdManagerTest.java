/*
 * Robolectric tests of AdManager's static ad calls, made on a real game screen that is reached
 * through the launcher activity with all permissions granted. After each call the test idles the
 * main looper, because ad loads and their callbacks are posted there. Results are read from the
 * views AdManager adds, from messages under its log tag, and from the latest dialog or popup the
 * shadow application records. Static Common fields that a test changes outlive that test, so the
 * @After method puts them back.
 */
package com.jalnedex;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * Read when the test instance is built, before any test body changes it, so restoreSettings
     * can restore it.
     */
    private final String videoAdId = Common.VIDEO_AD_ID;

    @After
    public void restoreSettings() {
        Common.VIDEO_AD_ID = videoAdId;
        // With -1, getAdFlag() gives the default, as the sign-in tests show.
        Common.AD_FLAG = -1;
    }

    /** Opens the game screen as the app does: past the splash screen and its ad. */
    private static ActivityController<? extends Activity> openGameScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION);
        Activity splash = AppLauncher.launchApp();
        // Three seconds lets the splash ad's dismissal fire, which is posted 3000 ms after the ad
        // shows; the splash screen then starts the game screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ActivityController<? extends Activity> game = AppLauncher.start(shadowOf(splash).getNextStartedActivity());
        // Runs what the game screen posted during setup, so its first ad loads are done before the
        // test acts.
        ShadowLooper.idleMainLooper();
        return game;
    }

    private static FrameLayout bannerContainer(Activity game) {
        // The banner container is the first child of the content frame.
        return (FrameLayout) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static long logs(String prefix) {
        // Counts the messages under AdManager's tag that begin with the prefix.
        return ShadowLog.getLogsForTag(AdManager.TAG).stream().filter(log -> log.msg.startsWith(prefix)).count();
    }

    private static PopupWindow nativePopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void bannerShowsAtTheBottomCentreAndHides() throws Exception {
        FrameLayout banner = bannerContainer(openGameScreen().get());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        AdManager.showBannerStatic();
        ShadowLooper.idleMainLooper();
        // The single child is the ad view that the banner load delivered.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.isShown());

        AdManager.closeBannerStatic();
        ShadowLooper.idleMainLooper();
        // Closing hides the container; it does not remove the ad view.
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void adFlagOtherThanOneKeepsBannerAndInsertAway() throws Exception {
        FrameLayout banner = bannerContainer(openGameScreen().get());
        // Set after the screen has opened, so only the later calls see it.
        Common.AD_FLAG = 2;
        AdManager.showBannerStatic();
        AdManager.showInsertStatic();
        ShadowLooper.idleMainLooper();
        assertEquals(0, banner.getChildCount());
        assertEquals(0, logs("VideoAd show"));
    }

    @Test
    public void everyInsertCallPlaysAVideoAndAsksForTheNext() throws Exception {
        openGameScreen();
        AdManager.showInsertStatic();
        ShadowLooper.idleMainLooper();
        AdManager.showNativeStatic();
        ShadowLooper.idleMainLooper();
        AdManager.showNativeStaticHall();
        ShadowLooper.idleMainLooper();
        AdManager.showVideoStatic();
        ShadowLooper.idleMainLooper();
        // Each of the four calls plays one video, giving four shows and four completions. The five
        // loads are the first one from setup plus one asked for after each of the four plays.
        assertEquals(4, logs("VideoAd show"));
        assertEquals(4, logs("VideoAd complete"));
        assertEquals(5, logs("VideoAd loaded"));
        // No interstitial dialog appears while a video is ready.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutAVideoTheInterstitialShowsAndAVideoIsAskedFor() throws Exception {
        // An empty position id makes the video load fail.
        Common.VIDEO_AD_ID = "";
        openGameScreen();
        AdManager.showVideoStatic();
        ShadowLooper.idleMainLooper();
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        // The two "no ad" logs are the failed first video load and the failed load asked for after
        // the interstitial.
        assertEquals(2, logs("no ad"));
    }

    @Test
    public void nativePopupClosesOnlyByItsCloseLogo() throws Exception {
        openGameScreen();
        AdManager.getInstance().showNativead();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = nativePopup();
        View content = popup.getContentView();
        assertEquals(1, ((ViewGroup) content.findViewById(R.id.layout_container)).getChildCount());

        // Without the close flag set, dismiss() is ignored.
        popup.dismiss();
        assertTrue(popup.isShowing());
        content.findViewById(R.id.close_logo).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void closingTheGameScreenDestroysTheNativeAd() throws Exception {
        ActivityController<? extends Activity> game = openGameScreen();
        AdManager.getInstance().showNativead();
        ShadowLooper.idleMainLooper();
        ViewGroup adContainer = nativePopup().getContentView().findViewById(R.id.layout_container);
        game.pause().stop().destroy();
        // Destroying the native ad removes its view from the popup's container.
        assertEquals(0, adContainer.getChildCount());
    }
}
