/*
 * The device id: made at random once and kept in the preferences.
 */
package com.tordenix.rum.android.sdk.s0;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class a_2 {
    private static a_2 i;
    private final SharedPreferences a;
    private String d;

    private a_2(SharedPreferences s) {
        a = s;
    }

    public static synchronized a_2 a(Context context) {
        SharedPreferences s = context.getSharedPreferences("rum_device", Context.MODE_PRIVATE);
        if (i == null || i.a != s) {
            i = new a_2(s);
        }
        return i;
    }

    /** Loads the kept id, making and keeping one when there is none. */
    public synchronized a_2 c() {
        d = a.getString("device.id", null);
        if (d == null) {
            d = UUID.randomUUID().toString();
            a.edit().putString("device.id", d).apply();
        }
        return this;
    }

    public String b() {
        return d;
    }
}
