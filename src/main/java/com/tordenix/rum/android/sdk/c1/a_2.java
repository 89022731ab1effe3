/*
 * The exporter. b(config) readies it for config.getEndpoint() and makes it the instance that the static
 * methods use; they add the config's values to an event and POST its JSON to the endpoint on a
 * thread of their own, while the config is enabled and not stopped.
 */
package com.tordenix.rum.android.sdk.c1;

import com.tordenix.rum.android.sdk.A0;
import com.tordenix.rum.android.sdk.AlibabaCloudRum;
import com.tordenix.rum.android.sdk.b1.Logger;
import com.tordenix.rum.android.sdk.o0.RumConfig;
import com.tordenix.rum.producer.LogProducerException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a_2 {
    private static final String TAG = "RumExporter";
    private static volatile a_2 i;
    private final ExecutorService x = Executors.newSingleThreadExecutor();
    private RumConfig c;
    private URL u;

    public void b(RumConfig config) throws LogProducerException {
        try {
            u = new URL(config.getEndpoint());
        } catch (MalformedURLException e) {
            throw new LogProducerException("endpoint " + config.getEndpoint() + " is unusable: " + e.getMessage());
        }
        c = config;
        i = this;
    }

    public static void a(String name, Map<String, Object> values) {
        a_2 e = i;
        if (e == null || !e.c.isEnabled() || e.c.isStopped()) {
            return;
        }
        try {
            JSONObject j = new JSONObject();
            e.c.putValues(j);
            j.put("device.id", AlibabaCloudRum.getDeviceId()).put("name", name);
            for (Map.Entry<String, Object> v : values.entrySet()) {
                j.put(v.getKey(), JSONObject.wrap(v.getValue()));
            }
            String body = j.toString();
            e.x.execute(() -> e.d(body));
        } catch (JSONException ex) {
            Logger.e(TAG, "event %s not sent: %s", name, ex.getMessage());
        }
    }

    public static void a(String name, A0.a_2 resource) {
        a(name, resource.a);
    }

    private void d(String body) {
        try {
            HttpURLConnection h = (HttpURLConnection) u.openConnection();
            h.setRequestMethod("POST");
            h.setDoOutput(true);
            h.setRequestProperty("Content-Type", "application/json");
            try (OutputStream o = h.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (h.getResponseCode() >= 300) {
                Logger.w(TAG, "endpoint answered %d", h.getResponseCode());
            }
            h.disconnect();
        } catch (IOException ex) {
            Logger.e(TAG, "post failed: %s", ex.getMessage());
        }
    }
}
