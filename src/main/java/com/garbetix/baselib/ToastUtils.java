package com.garbetix.baselib;

import android.widget.Toast;

/**
 * Toasts on the application's context.
 */
public class ToastUtils {

    public static void showShort(CharSequence message) {
        Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(CharSequence message) {
        Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_LONG).show();
    }
}
