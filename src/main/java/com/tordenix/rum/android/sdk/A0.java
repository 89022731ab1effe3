/*
 * Event records: b_2 is an event's values (nulls kept, sent as JSON null); a_2 is the resource
 * record that flutterReportResource builds.
 */
package com.tordenix.rum.android.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class A0 {
    public static class b_2 extends LinkedHashMap<String, Object> {
        public b_2() {
        }

        /** Starts an event of the given type, stamped now. */
        public b_2(String type) {
            put("timestamp", com.tordenix.rum.android.sdk.n0.a_2.b());
            put("event_type", type);
        }
    }

    public static class a_2 {
        public final b_2 a = new b_2("resource");

        public a_2(String url, String path, String host, String method, String errorCode, long size, int connectTime,
                   int responseTime, String errorMessage, Map<String, Object> requestHeaders, String stack) {
            a.put("resource.url", url);
            a.put("resource.path", path);
            a.put("resource.host", host);
            a.put("resource.method", method);
            a.put("resource.error_code", errorCode);
            a.put("resource.size", size);
            a.put("resource.connect_time", connectTime);
            a.put("resource.duration", responseTime);
            a.put("resource.error_message", errorMessage);
            a.put("resource.request_headers", requestHeaders);
            a.put("resource.stack", stack);
        }
    }
}
