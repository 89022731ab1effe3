/*
 * Static entry point that gates the whole SDK on two flags. start checks the context, the process,
 * the endpoint and config.getServiceId()/config.getWorkspace(). It then fills the shared config
 * from the context and from a SharedPreferences file named config.getServiceId() plus "_rum", and
 * brings up sOtel, then ConfigManager, then a ConfigChangedCallback, in that order. stop is allowed
 * only after a successful start and cannot be undone here, because start refuses once sdkStopped is
 * set. The user and extra-info setters write into config and save the result into the same
 * preferences file, so the next start reloads it. Every report method returns early unless
 * sdkStarted is set, then hands its data to CustomSetting, ViewManager, CustomResource or Exporter.
 */
package com.tordenix.rum.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.tordenix.rum.android.sdk.a.ConfigChangedCallback;
import com.tordenix.rum.android.sdk.a1.AppContext;
import com.tordenix.rum.android.sdk.a1.AppInfo;
import com.tordenix.rum.android.sdk.a1.ProcessUtil;
import com.tordenix.rum.android.sdk.a1.ThrowableUtil;
import com.tordenix.rum.android.sdk.b1.Logger;
import com.tordenix.rum.android.sdk.c1.Exporter;
import com.tordenix.rum.android.sdk.n0.Clock;
import com.tordenix.rum.android.sdk.o0.RumConfig;
import com.tordenix.rum.android.sdk.q0.ConfigProperty;
import com.tordenix.rum.android.sdk.r0.ActivityTracker;
import com.tordenix.rum.android.sdk.s0.DeviceId;
import com.tordenix.rum.android.sdk.w.CustomResource;
import com.tordenix.rum.capture.custom.CustomSetting;
import com.tordenix.rum.capture.resource.customResource.Measuring;
import com.tordenix.rum.capture.resource.customTrace.TraceContext;
import com.tordenix.rum.capture.view.ViewManager;
import com.tordenix.rum.config.ConfigManager;
import com.tordenix.rum.core.ResourceSnapshotProvider;
import com.tordenix.rum.logger.LoggerLevelEnum;
import com.tordenix.rum.producer.LogProducerException;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlibabaCloudRum {

    public static final String TAG = "AlibabaCloudRum";
    /**
     * Set only as the last step of a start that passed every check, and cleared by stop; every
     * report method reads it, so calls made before start finishes or after stop are dropped.
     */
    public static final AtomicBoolean sdkStarted = new AtomicBoolean(false);
    /**
     * Set by stop and never cleared in this class, which makes stop final: start returns early
     * while it is true.
     */
    public static final AtomicBoolean sdkStopped = new AtomicBoolean(false);
    /**
     * Shared by start, stop and every setter; values written before start are what start sees, so
     * config.getServiceId() and config.getWorkspace() must already be non-empty when start runs.
     */
    public static final RumConfig config = RumConfig.Holder.get();
    /**
     * Initialized inside start through sOtel.init(config) and then passed to ConfigManager and to
     * the ConfigChangedCallback; a LogProducerException there ends start with sdkStarted still
     * false.
     */
    public static final Exporter sOtel = new Exporter();

    /**
     * Takes its context from AppContext.get(); if that is null, the overload below rejects the
     * call.
     */
    public static void start(String endpoint, String appKey) {
        Context context = AppContext.get();
        start(context, endpoint, appKey);
    }

    public static void start(Context context, String endpoint, String appKey){
        Logger.v(TAG, "AlibabaCloudRum start");
        // The started check comes first, so a repeated call after a success returns before
        // anything else is touched.
        if (sdkStarted.get()) {
            Logger.w(TAG, "rum has been initialized!");
            return;
        }
        if (sdkStopped.get()) {
            Logger.w(TAG, "rum has been stopped!");
            return;
        }
        if (context == null) {
            Logger.w(TAG, "context must not be null!");
            return;
        }

        // Every later step, including the process check and the preferences lookup, uses the
        // application context rather than the one passed in.
        Context appContext = context.getApplicationContext();
        // ProcessUtil.isProcess must accept the app's own package name; otherwise start returns
        // with config unchanged.
        if (!ProcessUtil.isProcess(appContext, appContext.getPackageName())) {
            Logger.w(TAG, "rum should be initialized only in the main process!");
            return;
        }
        if(TextUtils.isEmpty(endpoint)){
            Logger.w(TAG, "endpoint must not be null or empty!");
            return;
        }
        if (!isValidServiceId()) {
            Logger.w(TAG, "serviceId and workspace must not be null or empty or invalid!");
            return;
        }
        // Applying the endpoint can still leave config.getEndpoint() empty, so it is checked again
        // here; a non-empty raw string does not guarantee that start continues.
        config.setEndpoint(endpoint);
        if(TextUtils.isEmpty(config.getEndpoint())){
            Logger.w(TAG, "endpoint must not be invalid!");
            return;
        }
        config.setContext(appContext);
        config.setAppName(AppInfo.getLabel(appContext));
        config.setVersionName(AppInfo.getVersionName(appContext));
        // Since isFlutterSupported has no condition, config.setAppType("flutter") runs on every
        // start that gets this far.
        if (isFlutterSupported()) {
            config.setAppType("flutter");
        }
        // The file name comes from config.getServiceId(). For example, service id "demo" reads
        // "demo_rum", so a changed id between runs finds none of the stored view, session, user,
        // network or property values.
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(config.getServiceId() + "_rum", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            config.setViewId(sharedPreferences.getString("view.id", null));
            config.setViewName(sharedPreferences.getString("view.name", null));
            config.setSessionId(sharedPreferences.getString("session.id", null));
            config.setUserId(sharedPreferences.getString("user.id", null));
            config.setUserName(sharedPreferences.getString("user.name", null));
            config.setUserTags(sharedPreferences.getString("user.tags", null));
            config.setNetIp(sharedPreferences.getString("net.ip", null));
            config.setNetModel(sharedPreferences.getString("net.model", null));
            config.setProperties(sharedPreferences.getString("properties", null));
        }
        Logger.d(TAG, "lastSession :%s, lastViewId : %s, lastViewName : %s, lastUserId : %s, lastUserName : %s, lastUserTags : %s", config.getSessionId(), config.getViewId(), config.getViewName(), config.getUserId(), config.getUserName(), config.getUserTags());
        // sOtel must be set up before ConfigManager.init, which receives it; either failure
        // returns before sdkStarted is set.
        try {
            sOtel.init(config);
        }catch (LogProducerException e){
            Logger.w(TAG, "sOtel init error : " + e.getMessage());
            return;
        }
        ConfigManager configManager = ConfigManager.getInstance();

        try {
            configManager.init(config, sOtel);
        } catch (Exception e) {
            Logger.w(TAG, "config init error : " + e.getMessage());
            return;
        }
        // A null result from configManager.start() ends start here, before the callback is
        // registered and before sdkStarted is set.
        ConfigProperty configProperty = configManager.start();
        if (configProperty == null) {
            Logger.w(TAG, "config must not be null!");
            return;
        }
        config.setProperty(configProperty);
        config.setEnabled(configProperty.isEnabled());

        // The callback is registered for later changes, and apply() is then also called once
        // directly on this same instance.
        ConfigChangedCallback configChangedCallback = new ConfigChangedCallback(config, sOtel);
        configManager.registerConfigChanged(configChangedCallback);
        configChangedCallback.apply();

        ActivityTracker.get(appContext).register();
        // Set last, so any early return above leaves the SDK inactive and a later call to start
        // can run the sequence again.
        sdkStarted.set(true);
        Logger.i(TAG, "rum init success");
    }

    /**
     * Requires non-empty config.getServiceId() and config.getWorkspace(), and rejects
     * config.getServiceId() if it has any of \ / : * ? " < > |. For example "app:1" fails and
     * "app-1" passes. config.getServiceId() is also part of the preferences file name.
     */
    private static boolean isValidServiceId() {
        if (TextUtils.isEmpty(config.getServiceId())
                || TextUtils.isEmpty(config.getWorkspace())) {
            return false;
        }
        Pattern pattern = Pattern.compile("[\\\\/:\\*?\"<>|]");
        Matcher matcher = pattern.matcher(config.getServiceId());
        return !matcher.find();
    }

    /**
     * Reads only sdkStarted; stop clears it, so this is false both before start and after stop.
     */
    private static boolean isSDKActive() {
        return sdkStarted.get();
    }

    // Flutter support is always reported as available
    private static boolean isFlutterSupported() {
        return true;
    }

    /**
     * Needs a completed start and no earlier stop; otherwise it returns without changing anything.
     */
    public static void stop(){
        if (!isSDKActive()) {
            Logger.w(TAG, "rum sdk not started");
            return;
        }
        if (sdkStopped.get()) {
            Logger.w(TAG, "rum sdk has been stopped");
            return;
        }
        ConfigChangedCallback.latest.end();
        // Mirrors the register() call at the end of start, but only when config.getContext() is
        // non-null.
        if (config.getContext() != null) {
            ActivityTracker.get(config.getContext()).unregister();
        }
        config.setEnabled(false);
        config.setStopped(true);
        // Both flags change together, so isSDKActive turns false and start stays blocked for the
        // rest of the process.
        sdkStarted.set(false);
        sdkStopped.set(true);
    }

    /**
     * The three provider setters write straight to RumConfig.Holder.get() with no started check, so
     * they can be called before or after start.
     */
    public static void setHttpUrlConnectionResourceSnapshotProvider(ResourceSnapshotProvider provider) {
        RumConfig.Holder.get().setHttpUrlConnectionProvider(provider);
    }
    public static void setOkHttp2ResourceSnapshotProvider(ResourceSnapshotProvider provider) {
        RumConfig.Holder.get().setOkHttp2Provider(provider);
    }
    public static void setOkHttp3ResourceSnapshotProvider(ResourceSnapshotProvider provider) {
        RumConfig.Holder.get().setOkHttp3Provider(provider);
    }

    /**
     * Falls back to AppContext.get() while config.getContext() is null.
     */
    private static Context getContext() {
        return config.getContext() == null ? AppContext.get() : config.getContext();
    }

    /**
     * Works without start. The value is saved as config.getUserName() under "user.name", which the
     * next start reads back through config.setUserName. If no context is found, neither config nor
     * the file changes.
     */
    public static void setUserName(String userName) {
        Context context = getContext();
        if (context != null) {
            config.setUserName(userName);
            SharedPreferences sharedPreferences = context.getSharedPreferences(config.getServiceId() + "_rum", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("user.name", config.getUserName());
                editor.apply();
            }
        }
    }

    /**
     * Saves config.getUserTags() after config.setUserTags(info), not info itself, under
     * "user.tags", the key start loads through config.setUserTags.
     */
    public static void setUserExtraInfo(Map<String, Object> info) {
        Context context = getContext();
        if (context != null) {
            config.setUserTags(info);
            SharedPreferences sharedPreferences = context.getSharedPreferences(config.getServiceId() + "_rum", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("user.tags", config.getUserTags());
                editor.apply();
            }
        }
    }

    /**
     * Same path as setUserExtraInfo but through config.addUserTags(info); both store whatever
     * config.getUserTags() then returns.
     */
    public static void addUserExtraInfo(Map<String, Object> info) {
        Context context = getContext();
        if (context != null) {
            config.addUserTags(info);
            SharedPreferences sharedPreferences = context.getSharedPreferences(config.getServiceId() + "_rum", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("user.tags", config.getUserTags());
                editor.apply();
            }
        }
    }

    /**
     * Saves config.getProperties() after config.setProperties(info) under "properties", the key
     * start reads into config.setProperties.
     */
    public static void setExtraInfo(Map<String, Object> info) {
        Context context = getContext();
        if (context != null) {
            config.setProperties(info);
            SharedPreferences sharedPreferences = context.getSharedPreferences(config.getServiceId() + "_rum", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("properties", config.getProperties());
                editor.apply();
            }
        }
    }

    /**
     * Same as setExtraInfo but through config.addProperties(info); the saved value is
     * config.getProperties() after that call.
     */
    public static void addExtraInfo(Map<String, Object> info) {
        Context context = getContext();
        if (context != null) {
            config.addProperties(info);
            SharedPreferences sharedPreferences = context.getSharedPreferences(config.getServiceId() + "_rum", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("properties", config.getProperties());
                editor.apply();
            }
        }
    }

    /**
     * true selects the VERBOSE level and false selects INFO; there is no started check, so this
     * can come before start.
     */
    public static void setDebuggable(boolean isDebuggable){
        config.setLogLevel(isDebuggable ?
                LoggerLevelEnum.ALIBABACLOUD_RUM_LEVEL_VERBOSE :
                LoggerLevelEnum.ALIBABACLOUD_RUM_LEVEL_INFO);
    }

    /**
     * A value set here is what getDeviceId returns first.
     */
    public static void setDeviceId(String deviceId) {
        if (config != null) {
            config.setDeviceId(deviceId);
        }
    }

    /**
     * Returns null while config.getContext() is null, even after setDeviceId. Otherwise it returns
     * the set id, or DeviceId.get(config.getContext()).load().getId() when none was set.
     */
    public static String getDeviceId() {
        if (config == null || config.getContext() == null) {
            return null;
        }
        return config.getDeviceId() != null ? config.getDeviceId() : DeviceId.get(config.getContext()).load().getId();
    }

    /**
     * These plain setters write config with no started check or persistence, so they only affect a
     * start that comes after them.
     */
    public static void setAppChannel(String appChannel){
        config.setAppChannel(appChannel);
    }

    public static void setAppVersion(String appVersion){
        config.setAppVersion(appVersion);
    }

    public static void setAppFramework(String appFramework){
        config.setAppFramework(appFramework);
    }

    public static void setEnvironment(String appEnv){
        config.setEnvironment(appEnv);
    }

    public static void setServiceId(String serviceId){
        config.setServiceId(serviceId);
    }

    public static void setWorkspace(String workspace){
        config.setWorkspace(workspace);
    }

    /**
     * Like every report method, this does nothing until start has succeeded or after stop; the
     * arguments go to CustomSetting.reportEvent unchecked.
     */
    public static void setCustomEvent(String eventName, String actionName, String source, String targetUrl, Map<String, Object> info){
        if (!isSDKActive()) {
            Logger.e("AlibabaCloudRUM", "<setCustomEvent> SDK is not started or has been stopped");
            return;
        }
        CustomSetting.reportEvent(eventName, actionName, source, targetUrl, info);
    }

    /**
     * Turns the throwable into its name and stack with the ThrowableUtil helpers, and its message,
     * and sends them to the three-string CustomSetting.reportException, the same target as the
     * overload below.
     */
    public static void setCustomException(Throwable throwable) {
        if (!isSDKActive()) {
            Logger.e("AlibabaCloudRUM", "<setCustomException> SDK is not started or has been stopped");
            return;
        }
        CustomSetting.reportException(ThrowableUtil.getName(throwable),
                throwable.getMessage(),
                ThrowableUtil.getStackTrace(throwable));
    }

    public static void setCustomException(String exceptionName, String exceptionMessage, String exceptionStack) {
        if (!isSDKActive()) {
            Logger.e("AlibabaCloudRUM", "<setCustomException> SDK is not started or has been stopped");
            return;
        }
        CustomSetting.reportException(exceptionName, exceptionMessage, exceptionStack);
    }

    public static void setCustomLog(String content, String level, String source, String targetUrl, Map<String, Object> info){
        if (!isSDKActive()) {
            Logger.e("AlibabaCloudRUM", "<setCustomLog> SDK is not started or has been stopped");
            return;
        }
        CustomSetting.reportLog(content, level, source, targetUrl, info);
    }

    /**
     * After the active check, all nine arguments pass unchanged to CustomResource.send.
     */
    public static void reportCustomResource(String operationType, String traceType, String url, int responseStatus,
                                            String content, boolean isHumanInteraction, String traceId,
                                            TraceContext traceContext, Measuring measuring) {
        if (!isSDKActive()) {
            Logger.e("AlibabaCloudRUM", "<reportCustomResource> SDK is not started or has been stopped");
            return;
        }
        CustomResource.send(operationType,traceType,url,responseStatus,content,isHumanInteraction,traceId,traceContext,measuring);
    }

    /**
     * type and name must be non-empty, but info may be null and is stored as is under
     * "action.method_info". The map is sent through Exporter.send with name as the first argument.
     */
    public static void flutterReportAction(String type, String name, String info) {
        if (!isSDKActive()) {
            Logger.e("AlibabaCloudRUM", "<flutterReportAction> SDK is not started or has been stopped");
            return;
        }
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(name)) {
            Logger.w("AlibabaCloudRUM", "<flutterReportAction> type or name should not be null or empty");
            return;
        }
        Logger.v(TAG, "<flutterReportAction> start");
        Logger.v("AlibabaCloudRUM", "<flutterReportAction> type: %s, name: %s, info: %s", type, name, info);
        Map<String, Object> measureInfo = new Event.Attributes();
        measureInfo.put("timestamp", Clock.now());
        measureInfo.put("event_type", "action");
        measureInfo.put("action.type", type);
        measureInfo.put("action.name", name);
        measureInfo.put("action.method_info", info);
        Exporter.send(name, measureInfo);
        Logger.v(TAG, "<flutterReportAction> end");
    }

    /**
     * Delegates the view to ViewManager.Holder.INSTANCE.reportView without checking any argument.
     */
    public static void flutterReportView(String name, int loadTime, boolean isPopNewPage, String path, String uuid, Map<String, Object> extraInfo) {
        if (!isSDKActive()) {
            Logger.e("AlibabaCloudRUM", "<flutterReportView> SDK is not started or has been stopped");
            return;
        }
        ViewManager.Holder.INSTANCE.reportView(name, loadTime, isPopNewPage, path, uuid, extraInfo);
    }

    /**
     * Returns an empty map rather than null when the SDK is not active.
     */
    public static Map<String, Object> getNetworkTraceConfig() {
        if (!isSDKActive()) {
            Logger.e("AlibabaCloudRUM", "<getNetworkTraceConfig> SDK is not started or has been stopped");
            return Collections.emptyMap();
        }
        return ConfigManager.getInstance().getNetworkTraceConfig();
    }

    /**
     * Checks the active state and then calls setCustomException, which checks again. This ends in
     * CustomSetting.reportException, while flutterReportException uses
     * CustomSetting.reportFlutterException.
     */
    public static void flutterReportCustomException(String name, String message, String stack) {
        if (!isSDKActive()) {
            Logger.e("AlibabaCloudRUM", "<flutterReportCustomException> SDK is not started or has been stopped");
            return;
        }
        AlibabaCloudRum.setCustomException(name, message, stack);
    }

    public static void flutterReportException(String name, String message, String stack) {
        if (!isSDKActive()) {
            Logger.e("AlibabaCloudRUM", "<flutterReportException> SDK is not started or has been stopped");
            return;
        }
        CustomSetting.reportFlutterException(name, message, stack);
    }

    /**
     * url must be non-empty.
     */
    public static void flutterReportResource(String url, String aMethod, int connectTime, int responseTime, String type,
                                long responseDataSize, String errorCode, String errorMessage, Map<String, Object> aRequestHeaders,
                                Map<String, Object> aResponseHeaders, String stack) {
        if (!isSDKActive()) {
            Logger.e("AlibabaCloudRUM", "<flutterReportResource> SDK is not started or has been stopped");
            return;
        }
        Logger.v(TAG, "<flutterReportResource> start");
        if(TextUtils.isEmpty(url)){
            Logger.w(TAG, "<flutterReportResource> url is null or empty");
            return ;
        }
        Logger.v("AlibabaCloudRUM", "<flutterReportResource> url: %s, method: %s, connectTime: %d, responseTime: %d, type: %s, " +
                        "responseDataSize: %d, errorCode: %s, errorMessage: %s, requestHeaders: %s, responseHeaders: %s",
                url, aMethod, connectTime, responseTime, type, responseDataSize, errorCode,
                errorMessage, aRequestHeaders, aResponseHeaders);
        // Each URI part starts as an empty string and is replaced only when Uri returns a
        // non-empty value, so none of them is null afterward.
        Uri uri = Uri.parse(url);
        String scheme = "";
        String host = "";
        String contentPath = "";
        String fragment = "";
        String search = "";

        if(!TextUtils.isEmpty(uri.getScheme())){
            scheme = uri.getScheme();
        }

        if(!TextUtils.isEmpty(uri.getEncodedPath())){
            contentPath = uri.getEncodedPath();
        }

        if(!TextUtils.isEmpty(uri.getHost())){
            host = uri.getHost();
        }

        if(!TextUtils.isEmpty(uri.getFragment())){
            fragment = uri.getFragment();
        }

        if(!TextUtils.isEmpty(uri.getQuery())){
            search = uri.getQuery();
        }

        Event.Resource resourceInfoTmp = new Event.Resource(
                url,
                contentPath,
                host,
                aMethod,
                errorCode,
                responseDataSize,
                connectTime,
                responseTime,
                errorMessage,
                aRequestHeaders,
                stack
        );
        // Keyed by the encoded path instead of the full url, so two urls that share a path and
        // differ only in query share this first argument.
        Exporter.send(contentPath, resourceInfoTmp);
        Logger.v(TAG, "<flutterReportResource> end");
    }

    /**
     * fps is stored as "longtask.message", with source "EVENT" and type "fps" fixed, and sent
     * under the name "longtask-flutter".
     */
    public static void flutterReportLongTask(String fps, String stack){
        if (!isSDKActive()) {
            Logger.e("AlibabaCloudRUM", "<flutterReportLongTask> SDK is not started or has been stopped");
            return;
        }
        Logger.v(TAG, "<flutterReportLongTask>start, message: %s, stack: %s", fps, stack);
        Map<String, Object> measureInfo = new Event.Attributes();
        measureInfo.put("timestamp", Clock.now());
        measureInfo.put("event_type", "longTask");
        measureInfo.put("longtask.source", "EVENT");
        measureInfo.put("longtask.type", "fps");
        measureInfo.put("longtask.message", fps);
        measureInfo.put("longtask.stack", stack);
        Exporter.send("longtask-flutter", measureInfo);
        Logger.v(TAG, "<flutterReportLongTask> end");
    }
}
