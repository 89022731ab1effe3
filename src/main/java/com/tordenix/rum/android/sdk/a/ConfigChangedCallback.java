/*
 * Config-changed callback: apply() applies ConfigManager's current property to the config as start
 * does; after end() it does nothing more. latest is the latest one made.
 */
package com.tordenix.rum.android.sdk.a;

import com.tordenix.rum.android.sdk.c1.Exporter;
import com.tordenix.rum.android.sdk.o0.RumConfig;
import com.tordenix.rum.android.sdk.q0.ConfigProperty;
import com.tordenix.rum.config.ConfigManager;

public class ConfigChangedCallback {
    public static volatile ConfigChangedCallback latest;
    private final RumConfig config;
    private volatile boolean ended;

    public ConfigChangedCallback(RumConfig config, Exporter exporter) {
        this.config = config;
        latest = this;
    }

    public void apply() {
        if (ended) {
            return;
        }
        ConfigProperty p = ConfigManager.getInstance().getProperty();
        config.setProperty(p);
        config.setEnabled(p.isEnabled());
    }

    public void end() {
        ended = true;
    }
}
