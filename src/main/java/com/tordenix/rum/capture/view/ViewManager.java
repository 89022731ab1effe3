/*
 * The current view: reportView() makes the reported view current (config and preferences) and
 * sends a view event. Holder.INSTANCE is the one instance.
 */
package com.tordenix.rum.capture.view;

import android.content.Context;

import com.tordenix.rum.android.sdk.Event;
import com.tordenix.rum.android.sdk.c1.Exporter;
import com.tordenix.rum.android.sdk.o0.RumConfig;

import java.util.Map;

/**
 * Makes each reported view the current one and sends a view event for it.
 */
public class ViewManager {
    public static final class Holder {
        public static final ViewManager INSTANCE = new ViewManager();
    }

    public void reportView(String name, int loadTime, boolean isPopNewPage, String path, String uuid, Map<String, Object> extraInfo) {
        RumConfig c = RumConfig.Holder.get();
        c.setViewId(uuid);
        c.setViewName(name);
        // Without a Context only the config is updated. With one, the id and name are also kept in
        // the "<serviceId>_rum" preferences ("demo_rum" for service "demo"), the same file
        // ConfigManager keeps the remote config in.
        if (c.getContext() != null) {
            c.getContext().getSharedPreferences(c.getServiceId() + "_rum", Context.MODE_PRIVATE).edit()
                    .putString("view.id", uuid).putString("view.name", name).apply();
        }
        Map<String, Object> m = new Event.Attributes("view");
        m.put("view.loading_time", loadTime);
        m.put("view.is_pop_new_page", isPopNewPage);
        m.put("view.path", path);
        m.put("view.extra_info", extraInfo);
        // The config is updated before the send, so this view event and every later one carry the
        // new view.id and view.name through putValues.
        Exporter.send(name, m);
    }
}
