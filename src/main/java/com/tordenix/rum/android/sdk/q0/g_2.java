/*
 * The remote config, from JSON such as {"enable": true, "network_trace": {...}}.
 */
package com.tordenix.rum.android.sdk.q0;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class g_2 {
    private final JSONObject a;

    private g_2(JSONObject j) {
        a = j;
    }

    /** Parses s; null or broken JSON gives the defaults. */
    public static g_2 a(String s) {
        try {
            return new g_2(new JSONObject(s == null ? "{}" : s));
        } catch (JSONException e) {
            return new g_2(new JSONObject());
        }
    }

    /** The enable flag: true when absent. */
    public boolean f() {
        return a.optBoolean("enable", true);
    }

    /** The network_trace object, empty when absent. */
    public Map<String, Object> b() {
        Map<String, Object> m = new HashMap<>();
        JSONObject n = a.optJSONObject("network_trace");
        if (n != null) {
            for (Iterator<String> k = n.keys(); k.hasNext(); ) {
                String key = k.next();
                m.put(key, n.opt(key));
            }
        }
        return m;
    }
}
