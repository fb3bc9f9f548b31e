/*
 * The app's start, kept out of the plain test run (README.md runs it). Robolectric plays the phone:
 * it launches the launcher activity and taps Allow; then the game's part calls the ad bridge.
 */
package com.jalnedex;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs as a Robolectric test class so run() can be executed; its static helpers are shared with
 * the other tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /** Launches the activity that the manifest names for the launcher, as Android does. */
    static Activity launchApp() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's launcher activity, and get() returns
        // that activity once setup has brought it to resumed.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
    }

    /** Creates, starts and resumes the activity that an intent names. */
    static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        // The class is loaded by the name in the intent, so any activity the app starts can be
        // driven. asSubclass throws ClassCastException if the class is not an Activity.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, in that order.
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /** Answers the last permission request as a user would, granting the given ones. */
    static void answer(Activity activity, String... granted) {
        // The request is read before granting, because it supplies the permissions and request
        // code to answer. If nothing was requested it is null, and reading its permissions throws
        // NullPointerException.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen, which this answer closes
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Each result reflects the state after granting, so anything not in granted reports
            // PERMISSION_DENIED. For example, granting two of three requested permissions gives
            // one denied result.
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        // Calls the activity's callback directly, as the system would once its dialog closes.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void run() throws Exception {
        // Port 0 picks free ports; the TLS proxy forwards to the plain game server that was just
        // started.
        ServerSocket proxy = GameServer.startTls(0, GameServer.start(0, GameServer.TABLE));
        // These properties send every https connection, including the sign-in request, through the
        // local proxy.
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        // Makes HttpsURLConnection trust the proxy's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(GameServer.tls().getSocketFactory());
        Activity splash = launchApp();
        System.out.println("splash screen: '" + ((TextView) splash.findViewById(R.id.text_desc)).getText() + "', asks for "
                + Arrays.toString(shadowOf(splash).getLastRequestedPermission().requestedPermissions));

        answer(splash, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Lets the SDK init and the splash ad load, both posted on the main looper, run.
        ShadowLooper.idleMainLooper();
        ViewGroup container = splash.findViewById(R.id.splash_container);
        System.out.println("splash ad: splash_container holds " + container.getChildCount() + " view(s), splashBg shown: " + splash.findViewById(R.id.splashBg).isShown());

        // The splash ad posts its dismissal 3000 ms after it shows, and that dismissal leads to
        // the game screen's start.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Activity game = start(shadowOf(splash).getNextStartedActivity()).get();
        ShadowLooper.idleMainLooper();
        // Waits up to 50 × 100 ms = 5 s for the sign-in answer to move AD_FLAG off -1. If it never
        // does, the printed flags are the defaults.
        for (int wait = 0; wait < 50 && Common.AD_FLAG == -1; wait++) {
            Thread.sleep(100);
        }
        System.out.println("game screen: " + game.getLocalClassName() + ", splash screen finishing: " + splash.isFinishing()
                + "; sign-in: ad flag " + Common.getAdFlag() + ", module flag " + Common.getModuleFlag());

        AdManager.showBannerStatic();
        ShadowLooper.idleMainLooper();
        // The banner container is the first child of the content frame.
        View banner = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("banner: shown " + banner.isShown() + ", " + ((ViewGroup) banner).getChildCount()
                + " ad view(s) at the bottom");

        AdManager.showInsertStatic();
        ShadowLooper.idleMainLooper();
        // Prints every VideoAd message logged so far under AdManager's tag, in order.
        System.out.println("insert: " + ShadowLog.getLogsForTag(AdManager.TAG).stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("VideoAd")).collect(Collectors.joining(", ")));

        AdManager.getInstance().showNativead();
        ShadowLooper.idleMainLooper();
        // The native ad sits in the latest popup window that the application shadow recorded.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        System.out.println("native ad: popup shown " + popup.isShown() + ", layout_container holds "
                + ((ViewGroup) popup.findViewById(R.id.layout_container)).getChildCount() + " ad view(s)");
    }
}
