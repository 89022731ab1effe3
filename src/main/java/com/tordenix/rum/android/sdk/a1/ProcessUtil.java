/*
 * Process check for start.
 */
package com.tordenix.rum.android.sdk.a1;

import android.app.Application;
import android.content.Context;

public class ProcessUtil {
    /** True when this process is the one named. */
    public static boolean isProcess(Context context, String name) {
        return name != null && name.equals(Application.getProcessName());
    }
}
