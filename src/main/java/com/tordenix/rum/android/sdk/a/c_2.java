/*
 * Config-changed callback: b() applies ConfigManager's current property to the config as start
 * does; after c() it does nothing more. f is the latest one made.
 */
package com.tordenix.rum.android.sdk.a;

import com.tordenix.rum.android.sdk.c1.a_2;
import com.tordenix.rum.android.sdk.o0.g_2;
import com.tordenix.rum.config.ConfigManager;

public class c_2 {
    public static volatile c_2 f;
    private final g_2 a;
    private volatile boolean d;

    public c_2(g_2 config, a_2 exporter) {
        a = config;
        f = this;
    }

    public void b() {
        if (d) {
            return;
        }
        com.tordenix.rum.android.sdk.q0.g_2 p = ConfigManager.getInstance().a();
        a.a(p);
        a.a(p.f());
    }

    public void c() {
        d = true;
    }
}
