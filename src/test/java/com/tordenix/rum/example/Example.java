/*
 * The README's example, run as the host app's part under Robolectric against the stand-in:
 *   java stubs/Collector.java 8080 &
 *   mvn -q test -Dtest=Example -Drum.endpoint=http://127.0.0.1:8080
 */
package com.tordenix.rum.example;

import static org.junit.Assert.assertTrue;

import com.tordenix.rum.android.sdk.AlibabaCloudRum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        AlibabaCloudRum.setServiceId("demo-app");
        AlibabaCloudRum.setWorkspace("demo-ws");
        AlibabaCloudRum.setAppVersion("1.0.0");
        AlibabaCloudRum.start(RuntimeEnvironment.getApplication(), System.getProperty("rum.endpoint", "http://127.0.0.1:8080"), "demo-key");
        assertTrue(AlibabaCloudRum.sdkStarted.get());
        AlibabaCloudRum.setCustomEvent("checkout", "click", "cart", "/pay", Map.of("items", 2));
        Thread.sleep(2000); // the exporter posts on its own thread
        AlibabaCloudRum.stop();
    }
}
