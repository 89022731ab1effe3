/*
 * The current view: b() makes the reported view current (config and preferences) and sends a
 * view event. a_2.a is the one instance.
 */
package com.tordenix.rum.capture.view;

import android.content.Context;

import com.tordenix.rum.android.sdk.A0;
import com.tordenix.rum.android.sdk.o0.g_2;

import java.util.Map;

public class ViewManager {
    public static final class a_2 {
        public static final ViewManager a = new ViewManager();
    }

    public void b(String name, int loadTime, boolean isPopNewPage, String path, String uuid, Map<String, Object> extraInfo) {
        g_2 c = g_2.b_2.a();
        c.q(uuid);
        c.r(name);
        if (c.f() != null) {
            c.f().getSharedPreferences(c.A() + "_rum", Context.MODE_PRIVATE).edit()
                    .putString("view.id", uuid).putString("view.name", name).apply();
        }
        Map<String, Object> m = new A0.b_2("view");
        m.put("view.loading_time", loadTime);
        m.put("view.is_pop_new_page", isPopNewPage);
        m.put("view.path", path);
        m.put("view.extra_info", extraInfo);
        com.tordenix.rum.android.sdk.c1.a_2.a(name, m);
    }
}
