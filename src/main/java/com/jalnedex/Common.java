/*
 * Global configuration held in public static fields: splash and permission texts, app and platform
 * ids, ad slot ids, ad and module flags with defaults, and server endpoints. Endpoint getters
 * index test/release arrays with RUN_MODE, and the flag getters replace unset values with
 * defaults. Every field can be changed by any caller, and the changes are seen across the whole
 * app.
 */
package com.jalnedex;

public class Common {

    public static final String SPLASH_AD_DESC = "休闲游戏首选";

    public static final String PLATFORM_AD_ID = "1211";

    public static final String Permission_STR1 = "为了保证您正常，安全的使用";

    public static final String Permission_STR2 = "，请允许我们获取您的电话权限，存储空间权限。拒绝授权将无法使用";


    public static int APP_ID = 134;

    public static int PLAFORM_ID = 10;

    public static int STORE_TYPE = 2;

    public static int EXIT_TYPE = 1;

    public static int DEFAULT_AD_FLAG = 1;

    public static int DEFAULT_MODULE_FLAG = 2;

    /**
     * A value of -1 means unset; the getters treat any value of 0 or less as unset and return the
     * matching default.
     */
    public static int AD_FLAG = -1;

    public static int MODULE_FLAG = -1;

    public static String textException = "";

    public static String BANNER_ID = "4612";
    public static String INTERSTITIAL_ID = "4614";
    public static String SPLASH_ID = "4613";

    public static String NATIVE_ID = "4617";
    public static String VIDEO_AD_ID = "4618";
    /**
     * Used as an array index by every address getter: 0 selects the test entry, 1 the release
     * entry, and any other value throws ArrayIndexOutOfBoundsException.
     */
    public static int RUN_MODE = 1; //0 调试模式 1发行版本
    /**
     * Separate from RUN_MODE and not used in choosing addresses.
     */
    public static int DEBUG_MODE = 0; //0 调试模式 1发行版本

    private static final String LOGIN_ADDRESS_TEST = "http://test.game-server.example/api/get_tp_user_info";
    private static final String LOGIN_ADDRESS_RELEASE = "https://game.game-server.example/api/get_tp_user_info";
    private static final String NOTICE_ADDRESS_TEST = "http://test.game-server.example/api/get_notice";
    private static final String NOTICE_ADDRESS_RELEASE = "https://game.game-server.example/api/get_notice";
    private static final String EXCEPTION_HANDLE_ADDRESS_TEST = "http://test.game-server.example/api/event";
    private static final String EXCEPTION_HANDLE_ADDRESS_RELEASE = "https://game.game-server.example/api/event";
    private static final String PAY_CALLBACK_ADDRESS_TEST = "http://test.game-server.example/api/pay_tp_cb";
    private static final String PAY_CALLBACK_ADDRESS_RELEASE = "https://game.game-server.example/api/pay_tp_cb";

    /**
     * Each array holds the test entry at index 0 and the release entry at index 1, which must stay
     * in line with RUN_MODE.
     */
    private static final String LOGIN_ADDR[] = {LOGIN_ADDRESS_TEST,LOGIN_ADDRESS_RELEASE};
    private static final String NOTICE_ADDR[] = {NOTICE_ADDRESS_TEST,NOTICE_ADDRESS_RELEASE};
    private static final String EXCEPTION_ADDR[] = {EXCEPTION_HANDLE_ADDRESS_TEST,EXCEPTION_HANDLE_ADDRESS_RELEASE};
    private static final String CALLBACK_ADDR[] = {PAY_CALLBACK_ADDRESS_TEST,PAY_CALLBACK_ADDRESS_RELEASE};

    public static int getCodeMode() {
        return RUN_MODE;
    }

    public static int getDebugMode(){
        return DEBUG_MODE;
    }

    public static String getLoginAddr() {
        return LOGIN_ADDR[getCodeMode()];
    }

    public static String getNoticeAddr() {
        return NOTICE_ADDR[getCodeMode()];
    }

    public static String getExceptionAddr() {
        return EXCEPTION_ADDR[getCodeMode()];
    }

    /**
     * Shared holder for exception text that any caller can set or read.
     */
    public static void setTextException(String textException) {
        Common.textException = textException;
    }

    public static String getTextException() {
        return textException;
    }

    public static String getCallBackUrl() {
        return CALLBACK_ADDR[getCodeMode()];
    }

    /**
     * Examples: AD_FLAG -1 returns 1, AD_FLAG 0 returns 1, AD_FLAG 2 returns 2. AdManager shows
     * banners and interstitials only when this returns 1.
     */
    public static int getAdFlag(){
        return AD_FLAG>0?AD_FLAG:DEFAULT_AD_FLAG;
    }

    /**
     * Same fallback rule as getAdFlag, so an unset MODULE_FLAG gives 2.
     */
    public static int getModuleFlag(){
        return MODULE_FLAG>0?MODULE_FLAG:DEFAULT_MODULE_FLAG;
    }

}
