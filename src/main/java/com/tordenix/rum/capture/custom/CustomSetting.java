/*
 * Custom events, exceptions and logs: each builds an event and hands it to the exporter.
 */
package com.tordenix.rum.capture.custom;

import com.tordenix.rum.android.sdk.Event;
import com.tordenix.rum.android.sdk.c1.Exporter;

import java.util.Map;

/**
 * Builds custom, log and exception events, each stamped with time and type by Event.Attributes,
 * and passes them to the exporter. The exporter drops them while it is uninitialised, disabled or
 * stopped.
 */
public class CustomSetting {
    public static void reportEvent(String eventName, String actionName, String source, String targetUrl, Map<String, Object> info) {
        Map<String, Object> m = new Event.Attributes("custom");
        m.put("custom.name", eventName);
        m.put("custom.action", actionName);
        m.put("custom.source", source);
        m.put("custom.target_url", targetUrl);
        // info goes in as a map, and the exporter wraps it into a nested object, so {"n":1}
        // arrives as custom.info with n inside.
        m.put("custom.info", info);
        Exporter.send(eventName, m);
    }

    public static void reportLog(String content, String level, String source, String targetUrl, Map<String, Object> info) {
        Map<String, Object> m = new Event.Attributes("log");
        m.put("log.content", content);
        m.put("log.level", level);
        m.put("log.source", source);
        m.put("log.target_url", targetUrl);
        m.put("log.info", info);
        // The event name is the level, such as "warn", not the content.
        Exporter.send(level, m);
    }

    /** A custom exception. */
    public static void reportException(String name, String message, String stack) {
        sendException("custom", name, message, stack);
    }

    /** A Flutter exception. */
    public static void reportFlutterException(String name, String message, String stack) {
        sendException("flutter", name, message, stack);
    }

    /**
     * Shared by both exception kinds. Only exception.source differs, "custom" or "flutter", and
     * the exception name doubles as the event name.
     */
    private static void sendException(String source, String name, String message, String stack) {
        Map<String, Object> m = new Event.Attributes("exception");
        m.put("exception.source", source);
        m.put("exception.name", name);
        m.put("exception.message", message);
        m.put("exception.stack", stack);
        Exporter.send(name, m);
    }
}
