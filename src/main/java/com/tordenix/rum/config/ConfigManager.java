/*
 * Keeps the remote config: init loads the one saved in the preferences, start fetches
 * GET <endpoint>/config in the background, and a fetched config that differs is saved and
 * announced to each registered callback.
 */
package com.tordenix.rum.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordenix.rum.android.sdk.a.c_2;
import com.tordenix.rum.android.sdk.b1.Logger;
import com.tordenix.rum.android.sdk.c1.a_2;
import com.tordenix.rum.android.sdk.o0.RumConfig;
import com.tordenix.rum.android.sdk.q0.ConfigProperty;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigManager {
    private static final String TAG = "ConfigManager";
    private static final ConfigManager i = new ConfigManager();
    private final List<c_2> l = new CopyOnWriteArrayList<>();
    private RumConfig c;
    private SharedPreferences s;
    private volatile String r;
    private volatile ConfigProperty p;

    public static ConfigManager getInstance() {
        return i;
    }

    public void init(RumConfig config, a_2 exporter) {
        c = config;
        s = config.getContext().getSharedPreferences(config.getServiceId() + "_rum", Context.MODE_PRIVATE);
        r = s.getString("config", null);
        p = ConfigProperty.parse(r);
    }

    /** The current property; a fetch runs behind it. */
    public ConfigProperty start() {
        new Thread(this::d, "rum-config").start();
        return p;
    }

    public ConfigProperty a() {
        return p;
    }

    public void registerConfigChanged(c_2 callback) {
        l.add(callback);
    }

    public Map<String, Object> getNetworkTraceConfig() {
        return p.getNetworkTrace();
    }

    private void d() {
        String f;
        try {
            HttpURLConnection h = (HttpURLConnection) new URL(c.getEndpoint() + "/config").openConnection();
            try (InputStream in = h.getInputStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                f = sc.hasNext() ? sc.next() : "";
            } finally {
                h.disconnect();
            }
        } catch (IOException e) {
            Logger.w(TAG, "config fetch failed: %s", e.getMessage());
            return;
        }
        if (f.equals(r)) {
            return;
        }
        r = f;
        p = ConfigProperty.parse(f);
        s.edit().putString("config", f).apply();
        for (c_2 cb : l) {
            cb.b();
        }
    }
}
