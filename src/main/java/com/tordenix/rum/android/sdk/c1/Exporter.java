/*
 * The exporter. init(config) readies it for config.getEndpoint() and makes it the instance that
 * the static methods use; they add the config's values to an event and POST its JSON to the
 * endpoint on a thread of their own, while the config is enabled and not stopped.
 */
package com.tordenix.rum.android.sdk.c1;

import com.tordenix.rum.android.sdk.AlibabaCloudRum;
import com.tordenix.rum.android.sdk.Event;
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

/**
 * Holds one endpoint URL and a single worker thread. init must succeed before any event goes out,
 * since the static send does nothing while no instance is current. Each event is turned into JSON
 * on the caller's thread and posted later on the worker.
 */
public class Exporter {
    private static final String TAG = "RumExporter";
    private static volatile Exporter instance;
    /**
     * One worker thread, so posts never overlap and leave in the order send queued them.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private RumConfig config;
    private URL url;

    public void init(RumConfig config) throws LogProducerException {
        try {
            url = new URL(config.getEndpoint());
        } catch (MalformedURLException e) {
            throw new LogProducerException("endpoint " + config.getEndpoint() + " is unusable: " + e.getMessage());
        }
        this.config = config;
        // Set last, so send only ever sees an exporter whose URL and config are both in place. A
        // failed init leaves any earlier instance as it was.
        instance = this;
    }

    public static void send(String name, Map<String, Object> values) {
        Exporter exporter = instance;
        // The event is dropped before any JSON work when the exporter has no instance yet, is
        // disabled by the remote config, or has been stopped.
        if (exporter == null || !exporter.config.isEnabled() || exporter.config.isStopped()) {
            return;
        }
        try {
            JSONObject j = new JSONObject();
            // Shared values go in first and the event's own keys after, so any key an event
            // repeats overwrites the shared value.
            exporter.config.putValues(j);
            j.put("device.id", AlibabaCloudRum.getDeviceId()).put("name", name);
            for (Map.Entry<String, Object> v : values.entrySet()) {
                // wrap turns maps and collections into nested JSON objects and arrays, and null
                // into JSONObject.NULL, so a null value keeps its key instead of removing it.
                j.put(v.getKey(), JSONObject.wrap(v.getValue()));
            }
            // The body is fixed here, so later changes to the caller's map do not reach the queued
            // post.
            String body = j.toString();
            exporter.executor.execute(() -> exporter.post(body));
        } catch (JSONException ex) {
            Logger.e(TAG, "event %s not sent: %s", name, ex.getMessage());
        }
    }

    public static void send(String name, Event.Resource resource) {
        send(name, resource.attributes);
    }

    private void post(String body) {
        try {
            HttpURLConnection h = (HttpURLConnection) url.openConnection();
            h.setRequestMethod("POST");
            h.setDoOutput(true);
            h.setRequestProperty("Content-Type", "application/json");
            try (OutputStream o = h.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // A status of 300 or more is only logged, and the event is not retried.
            if (h.getResponseCode() >= 300) {
                Logger.w(TAG, "endpoint answered %d", h.getResponseCode());
            }
            h.disconnect();
        } catch (IOException ex) {
            // A network failure is logged and that event is lost.
            Logger.e(TAG, "post failed: %s", ex.getMessage());
        }
    }
}
