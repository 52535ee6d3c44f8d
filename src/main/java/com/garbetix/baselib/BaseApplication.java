package com.garbetix.baselib;

import android.app.Activity;
import android.app.Application;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: starts the local store and keeps the open activities so that exit() can close
 * them all.
 */
public class BaseApplication extends Application {
    /**
     * Set in onCreate, so it is null before the application has been created.
     */
    private static BaseApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Closes every open activity.
     */
    public void exit() {
        // This loops over a copy, so removeActivity, called from an activity's onDestroy, cannot
        // change the list while it is being iterated.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
