/*
 * Each feature through the entry class, against the collector stand-in in stubs/ (one serving a
 * network trace, one serving "enable": false), run as child processes.
 */
package com.tordenix.rum.android.sdk;

import static com.tordenix.rum.android.sdk.AlibabaCloudRum.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs the entry class under Robolectric against HTTP collectors running as child processes. Each
 * test starts from reset() and reads the posted events back from OUT, one JSON line per event.
 */
@RunWith(RobolectricTestRunner.class)
public class RumTest {
    /**
     * Shared by both collectors and all tests. reset clears it, so a test sees only its own
     * events, in the order they arrive.
     */
    static final BlockingQueue<String> OUT = new LinkedBlockingQueue<>();
    static String url, offUrl;

    @BeforeClass
    public static void stubs() throws Exception {
        // Two collectors, started once for the whole class: one serves a network trace with sample
        // 50, and the other serves a config that turns the SDK off.
        url = stub("{\"network_trace\": {\"sample\": 50}}");
        offUrl = stub("{\"enable\": false}");
    }

    static String stub(String config) throws Exception {
        Path f = Files.createTempFile("rum", ".json");
        Files.writeString(f, config);
        // Launches the collector with the same JVM that runs the tests, passing 0 and the config
        // file's path. The shutdown hook kills it when the test JVM exits.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/Collector.java", "0", f.toString()).start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        // The port is the second space-separated word of the collector's first output line, and
        // readLine blocks until that line appears.
        String port = r.readLine().split(" ")[1];
        // Every later output line is queued as one event, and the daemon thread does not keep the
        // JVM alive.
        Thread t = new Thread(() -> r.lines().forEach(OUT::add));
        t.setDaemon(true);
        t.start();
        return "http://127.0.0.1:" + port;
    }

    /** A new process as far as the SDK can tell. */
    @Before
    public void reset() {
        // sdkStarted, sdkStopped and config come from the entry class by static import. Clearing
        // them, and the stopped flag and context, lets start run again in the same JVM, and the
        // service id and workspace go back to valid values.
        sdkStarted.set(false);
        sdkStopped.set(false);
        config.setStopped(false);
        config.setContext(null);
        setServiceId("demo");
        setWorkspace("ws");
        OUT.clear();
    }

    static void start() {
        AlibabaCloudRum.start(RuntimeEnvironment.getApplication(), url, "key");
        // Fails at once when start refused, instead of waiting out the poll in next.
        assertTrue(sdkStarted.get());
    }

    static JSONObject next(String type) throws Exception {
        // Waits up to 10 seconds, since events are posted on the exporter's thread and come back
        // through the collector's output. A null line means nothing arrived.
        String line = OUT.poll(10, TimeUnit.SECONDS);
        assertNotNull("no event", line);
        JSONObject e = new JSONObject(line);
        // The next line must be of the expected type, so events are also checked in order.
        assertEquals(type, e.get("event_type"));
        return e;
    }

    static boolean logged(String msg) {
        // Matches whole messages, so the text must equal the logged line exactly.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void startSendsAppDescriptionAndActivityViews() throws Exception {
        setAppVersion("2.0");
        setAppChannel("store");
        setAppFramework("native");
        setEnvironment("prod");
        start();
        setCustomEvent("buy", "tap", "cart", "/pay", Map.of("n", 1));
        JSONObject e = next("custom");
        assertEquals("buy tap cart /pay 1", e.get("custom.name") + " " + e.get("custom.action") + " "
                + e.get("custom.source") + " " + e.get("custom.target_url") + " " + e.getJSONObject("custom.info").get("n"));
        // These are the shared values from putValues. app.type is expected to be "flutter" though
        // only the four setters above were called, so the test expects start to set it.
        assertEquals("demo ws 2.0 store native prod flutter", e.get("service.id") + " " + e.get("workspace") + " "
                + e.get("app.version") + " " + e.get("app.channel") + " " + e.get("app.framework") + " "
                + e.get("app.env") + " " + e.get("app.type"));
        // Setting up an Activity drives it to resumed, which ActivityTracker reports as a view
        // named by the simple class name.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals("Activity", next("view").get("view.name"));
        // A second start while running is expected only to log that it is already initialized.
        AlibabaCloudRum.start(RuntimeEnvironment.getApplication(), url, "key");
        assertTrue(logged("rum has been initialized!"));
    }

    @Test
    public void startFindsTheAppContext() throws Exception {
        // The two-argument start has no Context and has to find the app's on its own. A long task
        // arriving shows the SDK runs.
        AlibabaCloudRum.start(url, "key");
        flutterReportLongTask("12", "stack");
        assertEquals("12", next("longTask").get("longtask.message"));
    }

    @Test
    public void startRefusesBadInput() {
        Context c = RuntimeEnvironment.getApplication();
        // Four refusals in a row: a null context, an empty endpoint, a non-http endpoint, and a
        // service id with a colon. None may start the SDK, and each must log its own message.
        AlibabaCloudRum.start(null, url, "key");
        AlibabaCloudRum.start(c, "", "key");
        AlibabaCloudRum.start(c, "ftp://host/x", "key");
        setServiceId("app:1");
        AlibabaCloudRum.start(c, url, "key");
        assertFalse(sdkStarted.get());
        assertTrue(logged("context must not be null!") && logged("endpoint must not be null or empty!")
                && logged("endpoint must not be invalid!") && logged("serviceId and workspace must not be null or empty or invalid!"));
    }

    @Test
    public void stopIsFinal() throws Exception {
        start();
        // After stop, neither an event nor a new start goes through, and the one-second poll
        // expects silence.
        stop();
        setCustomLog("late", "info", null, null, null);
        AlibabaCloudRum.start(RuntimeEnvironment.getApplication(), url, "key");
        assertFalse(sdkStarted.get());
        assertNull(OUT.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void userAndExtraInfoRideEveryEventAndSurviveRestart() throws Exception {
        start();
        setUserName("ann");
        addUserExtraInfo(Map.of("old", 1));
        // setUserExtraInfo replaces the tag added before it, and the add after it merges in, so
        // the tags end as {"tier":"gold","age":30} without "old".
        setUserExtraInfo(Map.of("tier", "gold"));
        addUserExtraInfo(Map.of("age", 30));
        setExtraInfo(Map.of("a", 1));
        addExtraInfo(Map.of("b", 2));
        // Two rounds. The first checks the values as set; the second checks them after reset and
        // clearing the config, so start must bring them back from stored data.
        for (int run = 0; run < 2; run++) {
            flutterReportLongTask("1", null);
            JSONObject e = next("longTask");
            assertEquals("ann {\"tier\":\"gold\",\"age\":30} {\"a\":1,\"b\":2}",
                    e.get("user.name") + " " + e.get("user.tags") + " " + e.get("properties"));
            reset();
            config.setUserName(null);
            config.setUserTags((Map<String, Object>) null);
            config.setProperties((Map<String, Object>) null);
            start();
        }
        addUserExtraInfo(Map.of("x", 1));
        // The restored tags still merge, so x is appended to what came back.
        assertEquals("{\"tier\":\"gold\",\"age\":30,\"x\":1}", config.getUserTags());
    }

    @Test
    public void deviceIdIsSetOrKept() throws Exception {
        // There is no device id before the first start. Start makes one, and later calls return
        // the same id.
        assertNull(getDeviceId());
        start();
        String id = getDeviceId();
        assertEquals(id, getDeviceId());
        flutterReportLongTask("1", null);
        assertEquals(id, next("longTask").get("device.id"));
        // An id set by the app replaces the generated one in events.
        setDeviceId("dev-1");
        flutterReportLongTask("1", null);
        assertEquals("dev-1", next("longTask").get("device.id"));
        setDeviceId(null);
    }

    @Test
    public void debuggableGatesVerboseLines() {
        // With debuggable on, even a start refused for a null context writes the verbose start
        // line; with it off, the same call does not.
        setDebuggable(true);
        AlibabaCloudRum.start(null, url, "key");
        assertTrue(logged("AlibabaCloudRum start"));
        ShadowLog.clear();
        setDebuggable(false);
        AlibabaCloudRum.start(null, url, "key");
        assertFalse(logged("AlibabaCloudRum start"));
    }

    @Test
    public void exceptionsCarryNameAndStack() throws Exception {
        start();
        // A Throwable is split into its class name, its message, and a stack trace that contains
        // the message.
        setCustomException(new IllegalStateException("boom"));
        JSONObject e = next("exception");
        assertEquals("java.lang.IllegalStateException", e.get("exception.name"));
        assertEquals("boom", e.get("exception.message"));
        assertTrue(e.getString("exception.stack").contains("boom"));
        setCustomException("E", "m", "s");
        assertEquals("custom E m s", text(next("exception")));
        // flutterReportCustomException is expected to give source "custom"; only
        // flutterReportException gives "flutter".
        flutterReportCustomException("F", "n", "t");
        assertEquals("custom F n t", text(next("exception")));
        flutterReportException("G", "o", "u");
        assertEquals("flutter G o u", text(next("exception")));
    }

    static String text(JSONObject e) throws Exception {
        return e.get("exception.source") + " " + e.get("exception.name") + " " + e.get("exception.message") + " " + e.get("exception.stack");
    }

    @Test
    public void logAndCustomResourceAreSent() throws Exception {
        start();
        setCustomLog("hello", "warn", "app", "/x", Map.of("k", "v"));
        JSONObject e = next("log");
        assertEquals("hello warn v", e.get("log.content") + " " + e.get("log.level") + " " + e.getJSONObject("log.info").get("k"));
        // A null trace context and measuring are accepted, and the status 404 comes through as a
        // number.
        reportCustomResource("GET", "xhr", "https://h.example/a", 404, "body", true, "t1", null, null);
        e = next("resource");
        assertEquals("https://h.example/a 404 t1", e.get("resource.url") + " " + e.get("resource.status_code") + " " + e.get("resource.trace_id"));
    }

    @Test
    public void flutterActionNeedsTypeAndName() throws Exception {
        start();
        // An empty name is refused, so the first event to arrive is from the second call.
        flutterReportAction("tap", "", null);
        flutterReportAction("tap", "ok", null);
        JSONObject e = next("action");
        assertEquals("tap ok", e.get("action.type") + " " + e.get("name"));
        // A null method info arrives as JSON null, with its key kept.
        assertTrue(e.isNull("action.method_info"));
    }

    @Test
    public void flutterViewBecomesCurrent() throws Exception {
        start();
        flutterReportView("home", 120, false, "/home", "v-1", null);
        assertEquals(120, next("view").get("view.loading_time"));
        flutterReportLongTask("1", null);
        JSONObject e = next("longTask");
        assertEquals("v-1 home", e.get("view.id") + " " + e.get("view.name"));
        // "demo_rum" is the service id "demo" plus "_rum", the file ViewManager writes the current
        // view to.
        assertEquals("home", RuntimeEnvironment.getApplication().getSharedPreferences("demo_rum", Context.MODE_PRIVATE).getString("view.name", null));
    }

    @Test
    public void flutterResourceSplitsUrlAndNeedsOne() throws Exception {
        start();
        // An empty URL is refused. The second call's path and host are cut from the URL with the
        // query dropped, and the path becomes the event name.
        flutterReportResource("", "GET", 1, 2, "xhr", 3, null, null, null, null, null);
        flutterReportResource("https://api.example/v1/items?q=1", "POST", 5, 40, "xhr", 512, "500", "fail", Map.of(), Map.of(), "st");
        JSONObject e = next("resource");
        assertEquals("/v1/items api.example POST 512 40", e.get("resource.path") + " " + e.get("resource.host") + " "
                + e.get("resource.method") + " " + e.get("resource.size") + " " + e.get("resource.duration"));
        assertEquals("/v1/items", e.get("name"));
    }

    @Test
    public void remoteConfigIsServedAndCanDisable() throws Exception {
        start();
        // The fetch runs on its own thread, so the loop polls up to 200 times at 50 ms, 10 seconds
        // in all, until the network trace shows up.
        for (int i = 0; i < 200 && getNetworkTraceConfig().isEmpty(); i++) Thread.sleep(50);
        assertEquals(50, getNetworkTraceConfig().get("sample"));
        stop();
        reset();
        AlibabaCloudRum.start(RuntimeEnvironment.getApplication(), offUrl, "key");
        // Waits until the callback for the fetched {"enable": false} has turned the config off.
        for (int i = 0; i < 200 && config.isEnabled(); i++) Thread.sleep(50);
        setCustomEvent("hidden", null, null, null, null);
        // Once the config is disabled, the custom event is dropped before sending, so nothing
        // arrives within a second.
        assertNull(OUT.poll(1, TimeUnit.SECONDS));
    }
}
