/*
 * Activity view tracking: k() registers on the Application, and each resumed activity is reported
 * as a view through ViewManager; l() unregisters.
 */
package com.tordenix.rum.android.sdk.r0;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.tordenix.rum.capture.view.ViewManager;

import java.util.UUID;

public class a_2 implements Application.ActivityLifecycleCallbacks {
    private static a_2 i;
    private final Application a;

    private a_2(Application app) {
        a = app;
    }

    public static synchronized a_2 a(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (i == null || i.a != app) {
            i = new a_2(app);
        }
        return i;
    }

    public void k() {
        a.registerActivityLifecycleCallbacks(this);
    }

    public void l() {
        a.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ViewManager.a_2.a.b(activity.getClass().getSimpleName(), 0, false, activity.getClass().getName(),
                UUID.randomUUID().toString(), null);
    }

    @Override public void onActivityCreated(Activity activity, Bundle state) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
