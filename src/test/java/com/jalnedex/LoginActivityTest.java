/*
 * Robolectric tests of the launcher's splash screen: which permissions it asks for, what a granted
 * or refused answer leads to, and how the splash ad hands over to the game screen. Answers go
 * through AppLauncher.answer. The main looper is idled so the ad SDK's posted callbacks run. One
 * test empties the static splash position id, and it is restored after each test.
 */
package com.jalnedex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.jalnedex.AppLauncher.answer;
import static com.jalnedex.AppLauncher.launchApp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Read at construction, before any test body can change it.
     */
    private final String splashId = Common.SPLASH_ID;

    @After
    public void restoreSplashId() {
        Common.SPLASH_ID = splashId;
    }

    private static int splashAds(Activity splash) {
        // The loaded splash ad is the container's one child, so the count is 1 when it shows and 0
        // when it does not.
        return ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildCount();
    }

    private static void assertGameScreenNext(Activity splash) {
        // getNextStartedActivity takes the intent off the queue, so a second call returns null.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launchShowsSplashAndAsksForTheMissingPermissions() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Activity splash = launchApp();
        assertEquals(Common.SPLASH_AD_DESC, ((TextView) splash.findViewById(R.id.text_desc)).getText().toString());
        // Only the two permissions not yet granted are requested, in this order, because
        // WRITE_EXTERNAL_STORAGE was granted beforehand.
        assertArrayEquals(new String[]{READ_PHONE_STATE, ACCESS_FINE_LOCATION},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        ShadowLooper.idleMainLooper();
        // No ad loads while the permission answer is pending.
        assertEquals(0, splashAds(splash));
    }

    @Test
    public void allGrantedStartsTheAdSdkAtOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION);
        Activity splash = launchApp();
        ShadowLooper.idleMainLooper();
        // With all three permissions already granted, nothing is requested.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertEquals(1, splashAds(splash));
    }

    @Test
    public void grantedAnswerShowsTheSplashAdThenTheGameScreen() throws Exception {
        Activity splash = launchApp();
        // ACCESS_FINE_LOCATION stays denied, yet the ad still loads: these two granted are enough.
        answer(splash, READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        ShadowLooper.idleMainLooper();
        assertEquals(1, splashAds(splash));
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.splashBg).getVisibility());
        // Before the three-second dismissal, nothing has been started.
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertGameScreenNext(splash);
    }

    @Test
    public void refusedAnswerShowsAFixedDialogThatAsksAgain() throws Exception {
        Activity splash = launchApp();
        answer(splash, ACCESS_FINE_LOCATION);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        // The message puts the app label, Jalnedex here, after each of the two permission strings.
        assertEquals(Common.Permission_STR1 + "Jalnedex" + Common.Permission_STR2 + "Jalnedex",
                ((TextView) dialog.findViewById(R.id.text_name)).getText().toString());

        // Clicking text_desc closes the dialog and asks again for only the two permissions that
        // were denied.
        dialog.findViewById(R.id.text_desc).performClick();
        assertFalse(dialog.isShowing());
        assertArrayEquals(new String[]{READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void failedSplashAdGoesOnToTheGameScreen() throws Exception {
        // An empty id makes the splash load fail, which must lead to the game screen without the
        // three-second wait.
        Common.SPLASH_ID = "";
        Activity splash = launchApp();
        answer(splash, READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        ShadowLooper.idleMainLooper();
        assertGameScreenNext(splash);
    }

    @Test
    public void backAndHomeAreSwallowedOtherKeysGoOn() throws Exception {
        Activity splash = launchApp();
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        // Any other key returns false.
        assertFalse(splash.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void finishActivityClosesTheOpenSplashScreenOnce() throws Exception {
        Activity splash = launchApp();
        LoginActivity.finishActivity();
        assertTrue(splash.isFinishing());
        // A second call, with the screen already finishing, must not throw.
        LoginActivity.finishActivity();
    }
}
