package com.garbetix.baselib;

import android.text.TextUtils;

import com.garbetix.baselib.bean.UserinfoBean;

/**
 * The login state that the screens share, and the app's keys.
 */
public class ConstantUtils {

    /**
     * WeChat's app id and AMap's web key are the maker's own and are not in this repository: these
     * are placeholders, so WeChat and AMap's web services refuse them.
     */
    public static final String WXAPPKEY = "WX_APP_ID_PLACEHOLDER";
    public static final String AMAPKEY = "AMAP_KEY_PLACEHOLDER";

    /**
     * These statics are empty and false while logged out. Screens read and write them directly, so
     * they last only as long as the process.
     */
    public static String userToken = "";
    public static boolean isLogin = false;
    public static UserinfoBean mUserinfoBean;
    /**
     * "0" shipper, "1" loader, "3" logged out.
     */
    public static String loginIdentity = "3";
    /**
     * -1 refused, 0 not certified, 1 under review, 2 certified.
     */
    public static int certificationStatus = 0;
    /**
     * True while the profile has changed and a screen has not drawn it yet.
     */
    public static boolean isUpdata = true;

    /**
     * A mainland mobile number: 11 digits starting with 1 and a second digit of 3 to 9.
     */
    public static boolean isMobileNO(String mobile) {
        // Example: 13812345678 matches, but 12812345678 and any 10-digit number do not. Null or
        // empty gives false.
        return !TextUtils.isEmpty(mobile) && mobile.matches("1[3-9]\\d{9}");
    }
}
