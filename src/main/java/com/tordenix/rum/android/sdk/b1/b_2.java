/*
 * The SDK's log: a debug, b error, c info, d verbose, e warn. Verbose and debug lines are written
 * only while the config's level is VERBOSE.
 */
package com.tordenix.rum.android.sdk.b1;

import android.util.Log;

import com.tordenix.rum.android.sdk.o0.RumConfig;
import com.tordenix.rum.logger.LoggerLevelEnum;

public class b_2 {
    public static void a(String tag, String format, Object... args) {
        if (v()) Log.d(tag, s(format, args));
    }

    public static void b(String tag, String format, Object... args) {
        Log.e(tag, s(format, args));
    }

    public static void c(String tag, String format, Object... args) {
        Log.i(tag, s(format, args));
    }

    public static void d(String tag, String format, Object... args) {
        if (v()) Log.v(tag, s(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.w(tag, s(format, args));
    }

    private static boolean v() {
        return RumConfig.Holder.get().getLogLevel() == LoggerLevelEnum.ALIBABACLOUD_RUM_LEVEL_VERBOSE;
    }

    private static String s(String format, Object[] args) {
        return args.length == 0 ? format : String.format(format, args);
    }
}
