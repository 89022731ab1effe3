/*
 * Clock for event timestamps.
 */
package com.tordenix.rum.android.sdk.n0;

public class a_2 {
    /** Now in epoch milliseconds. */
    public static long b() {
        return System.currentTimeMillis();
    }
}
