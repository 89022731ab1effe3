/*
 * Turns a Throwable into the strings that an exception event carries.
 */
package com.tordenix.rum.android.sdk.a1;

import android.util.Log;

public class g_2 {
    public static String a(Throwable throwable) {
        return throwable.getClass().getName();
    }

    public static String b(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
