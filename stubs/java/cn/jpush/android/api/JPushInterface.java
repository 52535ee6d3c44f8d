/*
 * Stand-in for the JPush Android SDK (cn.jpush.android.api), a push service that can't be had
 * here: the device is never registered, so there is no registration id.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static String getRegistrationID(Context context) {
        Log.i("JPushInterface", "push service stand-in: no registration");
        return "";
    }
}
