/*
 * The device id: made at random once and kept in the preferences.
 */
package com.tordenix.rum.android.sdk.s0;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceId {
    private static DeviceId instance;
    private final SharedPreferences preferences;
    private String id;

    private DeviceId(SharedPreferences s) {
        preferences = s;
    }

    public static synchronized DeviceId get(Context context) {
        SharedPreferences s = context.getSharedPreferences("rum_device", Context.MODE_PRIVATE);
        if (instance == null || instance.preferences != s) {
            instance = new DeviceId(s);
        }
        return instance;
    }

    /** Loads the kept id once, making and keeping one when there is none. */
    public synchronized DeviceId load() {
        if (id == null) {
            id = preferences.getString("device.id", null);
        }
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device.id", id).apply();
        }
        return this;
    }

    public String getId() {
        return id;
    }
}
