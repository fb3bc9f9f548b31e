/*
 * Runs the launch splash: it gets runtime permissions, starts the ad SDK, shows a splash ad, then
 * opens AppActivity and finishes. On API 23 and above it first requests any missing phone-state,
 * storage and location permissions. SDK init waits until phone state and storage are granted;
 * location is asked for but not required. Splash dismissal, splash failure and SDK init failure
 * all lead to next(). Meanwhile a background thread runs the platform login, and a static
 * reference lets other code close this screen through finishActivity.
 */
package com.jalnedex;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mob4399.adunion.AdUnionParams;
import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.AdUnionSplash;
import com.mob4399.adunion.listener.OnAuInitListener;
import com.mob4399.adunion.listener.OnAuSplashAdListener;
import com.umeng.analytics.MobclickAgent;
import com.jalnedex.util.AppData;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends Activity {

    private static String TAG = "LoginActivity";

    private ViewGroup container;

    private AdUnionSplash adUnionSplash;

    private ImageView splashHolder;

    private TextView text;

    /**
     * Set at the end of onCreate so that finishActivity can close this screen from elsewhere;
     * cleared there after finishing.
     */
    private static Activity login = null;

    /**
     * The request code matched in onRequestPermissionsResult; results under any other code are
     * ignored.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 0x5f;

    /**
     * Does nothing if onCreate has not run or the activity was already finished through here.
     */
    public static void finishActivity() {
        if (login != null) {
            login.finish();
            login = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with AppData first; the permission dialog later reads the app
        // name from it.
        AppData.getInstance().setContext(this);
        setContentView(R.layout.splash_layout);
        container = this.findViewById(R.id.splash_container);

        //背景图
        splashHolder = findViewById(R.id.splashBg);
        //描述信息
        text = findViewById(R.id.text_desc);
        text.setText(Common.SPLASH_AD_DESC);

        //权限校验
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            initSDK();
        }
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Login runs off the UI thread, independent of the permission and ad flow. Any exception
        // is only logged, so the splash continues either way.
        new Thread() {
            @Override
            public void run() {
                try {
                    PlatformLoginUtil.getInstance().login();
                } catch (Exception exception) {
                    Log.e(TAG, exception.toString());
                }
            }
        }.start();

        login = this;
    }

    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        // Collects only the permissions not yet granted, so a repeat call after a partial grant
        // asks only for the rest.
        if (!(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            initSDK();
        } else {  //请求权限方法
            // toArray fills the exactly sized array; the user's answer arrives in
            // onRequestPermissionsResult.
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            ActivityCompat.requestPermissions(this, requestPermissions, REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //requestCode即所声明的权限获取码，在requestPermissions时传入
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE:
                // Decides from the current grant state rather than grantResults, and location is
                // not part of it, so denying only location still starts the SDK.
                if (hasNecessaryPMSGranted()) {
                    initSDK();
                } else {
                    // Builds a dialog with no title that cannot be cancelled, its height 20% of
                    // the screen height (a 1920 px tall screen gives 384). Tapping text_desc
                    // closes it and runs the permission check again.
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    View view = LayoutInflater.from(this).inflate(R.layout.pms_layout, null);

                    Display display = getWindowManager().getDefaultDisplay();
                    int height = display.getHeight();

                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height * 20 / 100);
                    dialog.setContentView(view, layoutParams);
                    TextView textContent = dialog.findViewById(R.id.text_name);
                    // Joins two fixed strings, with the app name from AppData inserted after each.
                    String str = Common.Permission_STR1 + AppData.getInstance().getAppName() + Common.Permission_STR2 + AppData.getInstance().getAppName();
                    textContent.setText(str);
                    TextView textView = dialog.findViewById(R.id.text_desc);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                            checkAndRequestPermission();
                        }
                    });
                    dialog.show();
                }
        }
    }

    /**
     * Only phone state and storage count as required here.
     */
    private boolean hasNecessaryPMSGranted() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private void fetchSplashAD() {
        // Loads into the splash container; the background placeholder is hidden once the ad is
        // exposed, and both dismissal and load failure move on through next.
        adUnionSplash = new AdUnionSplash();
        adUnionSplash.loadSplashAd(this, container, Common.SPLASH_ID, new OnAuSplashAdListener() {
            @Override
            public void onSplashExposure() {
                splashHolder.setVisibility(View.INVISIBLE);
                Log.i(TAG, "Splash ad loaded");
            }

            @Override
            public void onSplashDismissed() {
                Log.i(TAG, "SplashADDismissed");
                LoginActivity.this.next();
            }

            @Override
            public void onSplashLoadFailed(String s) {
                Log.i(TAG, "onSplashLoadFailed " + s);
                LoginActivity.this.next();
            }

            @Override
            public void onSplashClicked() {
                Log.i(TAG, "SplashADClicked");
            }
        });
    }

    /**
     * Builds the params with debug mode on. On success the splash ad is fetched; on failure the
     * app goes straight to AppActivity.
     */
    private void initSDK(){

        /* 设置应用信息，平台ID */
        AdUnionParams adUnionParams = new AdUnionParams.Builder(Common.PLATFORM_AD_ID)
                .setDebug(true)
                .build();

        /* 初始化SDK */
        AdUnionSDK.init(this, adUnionParams, new OnAuInitListener() {
            @Override
            public void onSucceed() {
                Log.i(TAG, "SDK initialize onSucceed");
                //初始化完成, fetch splash ad
                fetchSplashAD();
            }

            @Override
            public void onFailed(String s) {
                Log.i(TAG, "SDK initialize onFailed,error msg = " + s);
                //初始化失败, 直接进入游戏
                LoginActivity.this.next();
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    protected void onStart() {
        super.onStart();
    }

    /* 友盟页面统计 */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ||
                keyCode == KeyEvent.KEYCODE_HOME) {
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Opens AppActivity and finishes this one so that back from there does not return here;
     * reached from splash dismissal, splash failure or SDK init failure.
     */
    private void next() {
        this.startActivity(new Intent(this, AppActivity.class));
        finish();
    }

}
