package com.garbetix.baselib;

import android.content.Context;
import android.content.Intent;

/**
 * Opens a screen of another module by its class name.
 */
public class EventUtil {

    public static void open(Context context, String className) {
        open(context, className, null);
    }

    /**
     * The extras of the given intent, if any, go to the opened screen.
     */
    public static void open(Context context, String className, Intent extras) {
        Intent intent = new Intent();
        // className must be a full class name in this app's package. An unknown one makes
        // startActivity throw.
        intent.setClassName(context, className);
        // Only the extras are copied, not the given intent's action, flags or data.
        if (extras != null && extras.getExtras() != null) {
            intent.putExtras(extras.getExtras());
        }
        context.startActivity(intent);
    }
}
