/*
 * Process-wide holder of a Context, from which the app's label is read; setContext must run before
 * getAppName, because the field is null until then.
 */
package com.jalnedex.util;

import android.content.Context;

public class AppData {

    private static AppData appData = null;

    private Context context;

    public static AppData getInstance() {
        if (appData == null) {
            appData = new AppData();
        }
        return appData;
    }

    public void setContext(Context context) {
        // Keeps the application context rather than the one passed in, so an activity handed in is
        // not held past its life.
        this.context = context.getApplicationContext();
    }

    /* 应用名称，即清单里的 label */
    public String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
