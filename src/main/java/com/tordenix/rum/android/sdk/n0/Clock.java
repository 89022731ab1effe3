/*
 * Clock for event timestamps.
 */
package com.tordenix.rum.android.sdk.n0;

public class Clock {
    /** Now in epoch milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }
}
