/*
 * Signs in to the game server with the app and platform ids, and stores the two flags from its
 * JSON answer in Common's static fields.
 */
package com.jalnedex;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class PlatformLoginUtil {

    private static PlatformLoginUtil loginUtil = null;

    /**
     * Created lazily on the first call; the object holds no fields of its own.
     */
    public static PlatformLoginUtil getInstance() {
        if (loginUtil == null) {
            loginUtil = new PlatformLoginUtil();
        }
        return loginUtil;
    }

    /* 向游戏服务器登录，保存广告开关和模块开关 */
    public void login() throws Exception {
        URL url = new URL(Common.getLoginAddr() + "?app_id=" + Common.APP_ID + "&platform_id=" + Common.PLAFORM_ID);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            int code = connection.getResponseCode();
            // A non-200 status throws before any flag is written, so Common keeps its earlier
            // values.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("login failed, status " + code);
            }
            // The \A delimiter makes next() return the whole body as one token. If module_flag is
            // missing, getInt throws after AD_FLAG has already been set.
            JSONObject result = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            Common.AD_FLAG = result.getInt("ad_flag");
            Common.MODULE_FLAG = result.getInt("module_flag");
        } finally {
            connection.disconnect();
        }
    }
}
