/*
 * Game screen that ties the shared AdManager to its own lifecycle: ads are set up when it is
 * created and released when it is destroyed.
 */
package com.jalnedex;

import android.app.Activity;
import android.os.Bundle;

/* 游戏界面：游戏通过 AdManager 的静态方法展示广告 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.getInstance().initBannerAndInterstitial(this);
    }

    @Override
    protected void onDestroy() {
        AdManager.getInstance().onDestroy();
        super.onDestroy();
    }
}
