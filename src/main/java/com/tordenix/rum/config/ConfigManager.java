/*
 * Keeps the remote config: init loads the one saved in the preferences, start fetches
 * GET <endpoint>/config in the background, and a fetched config that differs is saved and
 * announced to each registered callback.
 */
package com.tordenix.rum.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordenix.rum.android.sdk.a.ConfigChangedCallback;
import com.tordenix.rum.android.sdk.b1.Logger;
import com.tordenix.rum.android.sdk.c1.Exporter;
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

/**
 * init must run before start or getNetworkTraceConfig, because it sets the preferences, the config
 * holding the endpoint, and the first property.
 */
public class ConfigManager {
    private static final String TAG = "ConfigManager";
    private static final ConfigManager instance = new ConfigManager();
    /**
     * A copy-on-write list, so the fetch thread can walk the callbacks while another thread
     * registers one.
     */
    private final List<ConfigChangedCallback> callbacks = new CopyOnWriteArrayList<>();
    private RumConfig config;
    private SharedPreferences preferences;
    private volatile String raw;
    private volatile ConfigProperty property;

    public static ConfigManager getInstance() {
        return instance;
    }

    public void init(RumConfig config, Exporter exporter) {
        this.config = config;
        preferences = config.getContext().getSharedPreferences(config.getServiceId() + "_rum", Context.MODE_PRIVATE);
        raw = preferences.getString("config", null);
        // With nothing saved, raw is null and parse gives the defaults: enabled, with an empty
        // network trace.
        property = ConfigProperty.parse(raw);
    }

    /** The current property; a fetch runs behind it. */
    public ConfigProperty start() {
        // Each call starts a new fetch thread. The property returned is the one already held, not
        // the fetched one.
        new Thread(this::fetch, "rum-config").start();
        return property;
    }

    public ConfigProperty getProperty() {
        return property;
    }

    public void registerConfigChanged(ConfigChangedCallback callback) {
        callbacks.add(callback);
    }

    public Map<String, Object> getNetworkTraceConfig() {
        return property.getNetworkTrace();
    }

    private void fetch() {
        String body;
        try {
            HttpURLConnection h = (HttpURLConnection) new URL(config.getEndpoint() + "/config").openConnection();
            // The "\\A" delimiter makes the whole stream one token, so sc.next() reads the full
            // body, and an empty body gives "".
            try (InputStream in = h.getInputStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                body = sc.hasNext() ? sc.next() : "";
            } finally {
                h.disconnect();
            }
        } catch (IOException e) {
            // An HTTP error status also lands here, since getInputStream throws for it. The held
            // config stays in force and no callback runs.
            Logger.w(TAG, "config fetch failed: %s", e.getMessage());
            return;
        }
        // A body identical to the held one changes nothing and calls no callback.
        if (body.equals(raw)) {
            return;
        }
        raw = body;
        // The property is replaced before the callbacks run, so each callback's getProperty sees
        // the new config. A fetched {"enable": false}, for example, turns the config off, and the
        // exporter then drops events.
        property = ConfigProperty.parse(body);
        preferences.edit().putString("config", body).apply();
        for (ConfigChangedCallback cb : callbacks) {
            cb.apply();
        }
    }
}
