/*
 * Sends reportCustomResource's values as a resource event.
 */
package com.tordenix.rum.android.sdk.w;

import com.tordenix.rum.android.sdk.Event;
import com.tordenix.rum.android.sdk.c1.Exporter;
import com.tordenix.rum.capture.resource.customResource.Measuring;
import com.tordenix.rum.capture.resource.customTrace.TraceContext;

import java.util.Map;

/**
 * Builds one resource event from a request the app reports and hands it to the exporter.
 */
public class CustomResource {
    public static void send(String operationType, String traceType, String url, int responseStatus, String content,
                            boolean isHumanInteraction, String traceId, TraceContext traceContext, Measuring measuring) {
        // The status code and human-interaction flag keep their int and boolean types, so they
        // arrive in JSON as a number and as true or false. The URL doubles as the event name.
        Map<String, Object> m = new Event.Attributes("resource");
        m.put("resource.operation_type", operationType);
        m.put("resource.trace_type", traceType);
        m.put("resource.url", url);
        m.put("resource.status_code", responseStatus);
        m.put("resource.content", content);
        m.put("resource.human_interaction", isHumanInteraction);
        m.put("resource.trace_id", traceId);
        Exporter.send(url, m);
    }
}
