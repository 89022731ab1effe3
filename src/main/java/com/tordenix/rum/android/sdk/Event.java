/*
 * Event records: Attributes is an event's values (nulls kept, sent as JSON null); Resource is the
 * resource record that flutterReportResource builds.
 */
package com.tordenix.rum.android.sdk;

import com.tordenix.rum.android.sdk.n0.Clock;

import java.util.LinkedHashMap;
import java.util.Map;

public class Event {
    public static class Attributes extends LinkedHashMap<String, Object> {
        public Attributes() {
        }

        /** Starts an event of the given type, stamped now. */
        public Attributes(String type) {
            put("timestamp", Clock.now());
            put("event_type", type);
        }
    }

    public static class Resource {
        public final Attributes attributes = new Attributes("resource");

        public Resource(String url, String path, String host, String method, String errorCode, long size, int connectTime,
                        int responseTime, String errorMessage, Map<String, Object> requestHeaders, String stack) {
            attributes.put("resource.url", url);
            attributes.put("resource.path", path);
            attributes.put("resource.host", host);
            attributes.put("resource.method", method);
            attributes.put("resource.error_code", errorCode);
            attributes.put("resource.size", size);
            attributes.put("resource.connect_time", connectTime);
            attributes.put("resource.duration", responseTime);
            attributes.put("resource.error_message", errorMessage);
            attributes.put("resource.request_headers", requestHeaders);
            attributes.put("resource.stack", stack);
        }
    }
}
