/*
 * Turns a Throwable into the strings that an exception event carries.
 */
package com.tordenix.rum.android.sdk.a1;

import android.util.Log;

public class ThrowableUtil {
    public static String getName(Throwable throwable) {
        return throwable.getClass().getName();
    }

    public static String getStackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
