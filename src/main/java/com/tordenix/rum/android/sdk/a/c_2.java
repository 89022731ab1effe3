/*
 * Config-changed callback: b() applies ConfigManager's current property to the config as start
 * does; after c() it does nothing more. f is the latest one made.
 */
package com.tordenix.rum.android.sdk.a;

import com.tordenix.rum.android.sdk.c1.a_2;
import com.tordenix.rum.android.sdk.o0.RumConfig;
import com.tordenix.rum.android.sdk.q0.ConfigProperty;
import com.tordenix.rum.config.ConfigManager;

public class c_2 {
    public static volatile c_2 f;
    private final RumConfig a;
    private volatile boolean d;

    public c_2(RumConfig config, a_2 exporter) {
        a = config;
        f = this;
    }

    public void b() {
        if (d) {
            return;
        }
        ConfigProperty p = ConfigManager.getInstance().a();
        a.setProperty(p);
        a.setEnabled(p.isEnabled());
    }

    public void c() {
        d = true;
    }
}
