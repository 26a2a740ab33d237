package com.example.dell.xiaoyu.ui.Activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started screens (registered by MyApplication), so a screen can tell in onStop,
 * or after a delay, whether the app went to the background or another of its screens came up.
 */
public class AppStateManager implements Application.ActivityLifecycleCallbacks {

    private static AppStateManager instance = new AppStateManager();

    private int startedCount;

    /** Starts counting anew for the application that is starting. */
    public static void register(Application application) {
        instance = new AppStateManager();
        application.registerActivityLifecycleCallbacks(instance);
    }

    public static AppStateManager getInstance() {
        return instance;
    }

    /** True when none of the app's screens is started. */
    public boolean isInBackground() {
        return startedCount == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
