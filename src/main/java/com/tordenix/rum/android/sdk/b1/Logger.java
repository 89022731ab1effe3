/*
 * The SDK's log, named after android.util.Log's levels. Verbose and debug lines are written only
 * while the config's level is VERBOSE.
 */
package com.tordenix.rum.android.sdk.b1;

import android.util.Log;

import com.tordenix.rum.android.sdk.o0.RumConfig;
import com.tordenix.rum.logger.LoggerLevelEnum;

/**
 * Writes the SDK's log lines through android.util.Log. d and v first read the shared config's
 * level and print only at VERBOSE, while e, i and w always print.
 */
public class Logger {
    public static void d(String tag, String format, Object... args) {
        if (isVerbose()) Log.d(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void v(String tag, String format, Object... args) {
        if (isVerbose()) Log.v(tag, format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    private static boolean isVerbose() {
        return RumConfig.Holder.get().getLogLevel() == LoggerLevelEnum.ALIBABACLOUD_RUM_LEVEL_VERBOSE;
    }

    /**
     * With no arguments the text goes out as is, so a message holding a percent sign, such as
     * "100% done", never passes through String.format.
     */
    private static String format(String format, Object[] args) {
        return args.length == 0 ? format : String.format(format, args);
    }
}
