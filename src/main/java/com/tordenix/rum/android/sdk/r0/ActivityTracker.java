/*
 * Activity view tracking: register() hooks onto the Application, and each resumed activity is
 * reported as a view through ViewManager; unregister() lets go.
 */
package com.tordenix.rum.android.sdk.r0;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.tordenix.rum.capture.view.ViewManager;

import java.util.UUID;

/**
 * Reports each resumed activity as a view. get hands back one tracker per Application, so register
 * and unregister on that Application pass the same callbacks object.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static ActivityTracker instance;
    private final Application app;

    private ActivityTracker(Application a) {
        app = a;
    }

    public static synchronized ActivityTracker get(Context context) {
        Application app = (Application) context.getApplicationContext();
        // A tracker made for a different Application is replaced, so the caller always gets one
        // bound to the Application of the Context it passed.
        if (instance == null || instance.app != app) {
            instance = new ActivityTracker(app);
        }
        return instance;
    }

    public void register() {
        app.registerActivityLifecycleCallbacks(this);
    }

    public void unregister() {
        app.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Each resume gets a fresh random view id, so returning to the same activity counts as a
        // new view. The simple class name is the view name and the full class name its path, with
        // load time 0 and no extra info.
        ViewManager.Holder.INSTANCE.reportView(activity.getClass().getSimpleName(), 0, false, activity.getClass().getName(),
                UUID.randomUUID().toString(), null);
    }

    @Override public void onActivityCreated(Activity activity, Bundle state) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
