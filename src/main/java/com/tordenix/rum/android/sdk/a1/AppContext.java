/*
 * Finds the app's Context when the app gives none.
 */
package com.tordenix.rum.android.sdk.a1;

import android.content.Context;

public class AppContext {
    /** The running Application, or null when it cannot be had. */
    public static Context get() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
