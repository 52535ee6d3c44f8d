/*
 * Both methods log under one fixed tag, i at info level and json at debug level. String.valueOf
 * turns null into the text "null".
 */
package com.garbetix.baselib.log;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class WLog {
    private static final String TAG = "PackFull";

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void json(String json) {
        Log.d(TAG, String.valueOf(json));
    }
}
