package com.garbetix.baselib;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts on the application's context, from any thread (they are shown on the main thread).
 */
public class ToastUtils {

    public static void showShort(CharSequence message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(CharSequence message, int duration) {
        // A toast has to be shown from a looper thread. Other threads repost to the main thread
        // and run this method again there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The application context is used so the toast can outlive the screen that asked for
            // it.
            Toast.makeText(BaseApplication.getInstance(), message, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> show(message, duration));
        }
    }
}
