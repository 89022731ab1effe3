/*
 * The shared config: one instance, held by Holder. The entry class's setters and start fill it; the
 * exporter writes its values into every event, and the log reads its level.
 */
package com.tordenix.rum.android.sdk.o0;

import android.content.Context;
import android.net.Uri;

import com.tordenix.rum.android.sdk.q0.ConfigProperty;
import com.tordenix.rum.core.ResourceSnapshotProvider;
import com.tordenix.rum.logger.LoggerLevelEnum;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Holds the values every event carries, plus the switches read by the exporter and the log. Only
 * enabled and stopped are volatile, so a change made on the config fetch thread is seen by send on
 * other threads. The other fields have no locking.
 */
public class RumConfig {
    public static final class Holder {
        /**
         * Created when Holder is first used. The JVM runs class initialisation once, so every
         * caller gets this same object.
         */
        private static final RumConfig INSTANCE = new RumConfig();

        public static RumConfig get() {
            return INSTANCE;
        }
    }

    // versionName is the package's, appVersion the app's own; appType is the flutter mark
    private String serviceId, workspace, endpoint, appName, versionName, appVersion, channel, framework, environment,
            appType, viewId, viewName, sessionId, userId, userName, netIp, netModel, deviceId;
    private JSONObject userTags, properties;
    private Context context;
    private ConfigProperty property;
    private volatile boolean enabled, stopped;
    private ResourceSnapshotProvider httpUrlConnectionProvider, okHttp2Provider, okHttp3Provider;
    private LoggerLevelEnum logLevel = LoggerLevelEnum.ALIBABACLOUD_RUM_LEVEL_INFO;

    public void setServiceId(String v) { serviceId = v; }
    public String getServiceId() { return serviceId; }
    public void setWorkspace(String v) { workspace = v; }
    public String getWorkspace() { return workspace; }

    /** Keeps an http(s) URL with a host; anything else leaves getEndpoint() empty. */
    public void setEndpoint(String v) {
        Uri u = Uri.parse(v);
        // An http or https URL with a host is kept as given. An ftp URL, or an http one with no
        // host, becomes an empty string, which new URL later refuses in Exporter.init.
        endpoint = ("http".equals(u.getScheme()) || "https".equals(u.getScheme())) && u.getHost() != null && !u.getHost().isEmpty() ? v : "";
    }
    public String getEndpoint() { return endpoint; }
    public void setContext(Context v) { context = v; }
    public Context getContext() { return context; }
    public void setAppName(String v) { appName = v; }
    public void setVersionName(String v) { versionName = v; }
    public void setAppType(String v) { appType = v; }
    public void setViewId(String v) { viewId = v; }
    public String getViewId() { return viewId; }
    public void setViewName(String v) { viewName = v; }
    public String getViewName() { return viewName; }
    public void setSessionId(String v) { sessionId = v; }
    public String getSessionId() { return sessionId; }
    public void setUserId(String v) { userId = v; }
    public String getUserId() { return userId; }
    public void setUserName(String v) { userName = v; }
    public String getUserName() { return userName; }

    /** User tags from their saved JSON. */
    public void setUserTags(String v) { userTags = parse(v); }
    /**
     * Passing null clears the tags, and putValues then leaves the user.tags key out of events.
     */
    public void setUserTags(Map<String, Object> v) { userTags = v == null ? null : new JSONObject(v); }
    /**
     * Adds to the tags instead of replacing them. For example, tags {"tier":"gold"} plus v
     * {"age":30} give {"tier":"gold","age":30}. A repeated key takes v's value, and with no tags
     * yet an empty object is started.
     */
    public void addUserTags(Map<String, Object> v) { userTags = merge(userTags, v); }
    /**
     * Returned as JSON text, or null when no tags are set. This is the same form that
     * setUserTags(String) parses.
     */
    public String getUserTags() { return userTags == null ? null : userTags.toString(); }

    /** Properties from their saved JSON. */
    public void setProperties(String v) { properties = parse(v); }
    public void setProperties(Map<String, Object> v) { properties = v == null ? null : new JSONObject(v); }
    /**
     * Same merge as addUserTags, applied to the properties.
     */
    public void addProperties(Map<String, Object> v) { properties = merge(properties, v); }
    public String getProperties() { return properties == null ? null : properties.toString(); }

    public void setNetIp(String v) { netIp = v; }
    public void setNetModel(String v) { netModel = v; }
    public void setDeviceId(String v) { deviceId = v; }
    public String getDeviceId() { return deviceId; }
    public void setAppChannel(String v) { channel = v; }
    public void setAppVersion(String v) { appVersion = v; }
    public void setAppFramework(String v) { framework = v; }
    public void setEnvironment(String v) { environment = v; }
    public void setProperty(ConfigProperty v) { property = v; }
    public void setEnabled(boolean v) { enabled = v; }
    public boolean isEnabled() { return enabled; }
    public void setStopped(boolean v) { stopped = v; }
    public boolean isStopped() { return stopped; }
    public void setHttpUrlConnectionProvider(ResourceSnapshotProvider v) { httpUrlConnectionProvider = v; }
    public void setOkHttp2Provider(ResourceSnapshotProvider v) { okHttp2Provider = v; }
    public void setOkHttp3Provider(ResourceSnapshotProvider v) { okHttp3Provider = v; }
    public void setLogLevel(LoggerLevelEnum v) { logLevel = v; }
    public LoggerLevelEnum getLogLevel() { return logLevel; }

    /** Puts the values that every event carries into e. */
    public void putValues(JSONObject e) throws JSONException {
        // Putting a null value leaves that key out of e, so unset fields are simply absent.
        // app.version prefers the app's own version over the package versionName: with appVersion
        // "2.0" the event carries "2.0" whatever the package says.
        e.put("service.id", serviceId).put("workspace", workspace).put("app.name", appName)
                .put("app.version", appVersion != null ? appVersion : versionName)
                .put("app.channel", channel).put("app.framework", framework).put("app.env", environment).put("app.type", appType)
                .put("session.id", sessionId).put("user.id", userId).put("user.name", userName).put("user.tags", userTags)
                .put("properties", properties).put("view.id", viewId).put("view.name", viewName)
                .put("net.ip", netIp).put("net.model", netModel);
    }

    private static JSONObject parse(String v) {
        try {
            // Broken JSON gives null, the same result as no saved value, instead of throwing.
            return v == null ? null : new JSONObject(v);
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject merge(JSONObject o, Map<String, Object> v) {
        // The existing object is changed in place and returned, so the field keeps the same
        // object.
        JSONObject r = o == null ? new JSONObject() : o;
        if (v != null) {
            for (Map.Entry<String, Object> e : v.entrySet()) {
                try {
                    // wrap keeps nested values as JSON, so a value {"a":1} is stored as a nested
                    // object, not as text.
                    r.put(e.getKey(), JSONObject.wrap(e.getValue()));
                } catch (JSONException ignored) {
                    // a key that JSON can't hold is left out
                }
            }
        }
        return r;
    }
}
