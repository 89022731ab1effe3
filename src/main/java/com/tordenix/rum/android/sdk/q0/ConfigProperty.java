/*
 * The remote config, from JSON such as {"enable": true, "network_trace": {...}}.
 */
package com.tordenix.rum.android.sdk.q0;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConfigProperty {
    private final JSONObject json;

    private ConfigProperty(JSONObject j) {
        json = j;
    }

    /** Parses s; null or broken JSON gives the defaults. */
    public static ConfigProperty parse(String s) {
        try {
            return new ConfigProperty(new JSONObject(s == null ? "{}" : s));
        } catch (JSONException e) {
            return new ConfigProperty(new JSONObject());
        }
    }

    /** The enable flag: true when absent. */
    public boolean isEnabled() {
        return json.optBoolean("enable", true);
    }

    /** The network_trace object, empty when absent. */
    public Map<String, Object> getNetworkTrace() {
        Map<String, Object> m = new HashMap<>();
        JSONObject n = json.optJSONObject("network_trace");
        if (n != null) {
            for (Iterator<String> k = n.keys(); k.hasNext(); ) {
                String key = k.next();
                m.put(key, n.opt(key));
            }
        }
        return m;
    }
}
