/*
 * Process check for start.
 */
package com.tordenix.rum.android.sdk.a1;

import android.app.Application;
import android.content.Context;

public class p {
    /** True when this process is the one named. */
    public static boolean a(Context context, String name) {
        return name != null && name.equals(Application.getProcessName());
    }
}
