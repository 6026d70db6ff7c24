/*
 * Robolectric tests of the device fingerprint client against local servers. Each test fakes a DHCP
 * lease before using the app. The first test registers through CollectorServer, then checks that a
 * wrong signature key clears the device id with error 1002. The second collects features with a
 * faked baseband, subscriber id and Wi-Fi scan, and checks that the subscriber id is never
 * printed. The third checks that a 503 without a body is reported as 9999. Every init is followed
 * by a join on Fingerprint.initThread before any result is read.
 */
package com.lanmelix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemProperties;

import stubs.lanmelix.CollectorServer;

@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

    /**
     * Called at the start of every test; the lease is set on the shadow of the app's WifiManager.
     */
    private static Application leasedApplication() {
        Application app = RuntimeEnvironment.getApplication();
        // the host's part: a device on Wi-Fi has its DHCP lease (Robolectric's has none)
        DhcpInfo lease = new DhcpInfo();
        lease.ipAddress = 0x0201A8C0; // 192.168.1.2
        Shadows.shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(lease);
        return app;
    }

    @Test
    public void registersDeviceThenCollectorRefusesWrongSignatureKey() throws Exception {
        int port;
        // Binds port 0 to get a free port, then closes the socket so CollectorServer can bind that
        // port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        CollectorServer collector = new CollectorServer(port, "key-41");
        try {
            Application app = leasedApplication();
            HashMap<String, String> params = new HashMap<>();
            params.put("appkey", "app-1");
            params.put("urlprefix", "http://127.0.0.1:" + port + "/front/4.1");
            params.put("signatureKey", "key-41");

            Fingerprint.init(app, params);
            // join returns after 60 seconds even if the thread is still running, so a hang shows
            // up as failed assertions rather than a stuck test.
            Fingerprint.initThread.join(60000);

            String deviceId = Fingerprint.getDeviceId();
            assertFalse(deviceId.isEmpty());
            // The access key Fingerprint keeps must equal the one the collector recorded for this
            // device id.
            assertEquals(collector.accessKeys.get(deviceId), Fingerprint.getAccessKey());
            JSONObject data = new JSONObject(collector.devices.get(deviceId).getString("data"));
            assertEquals("android", data.getString("pt"));
            assertTrue(data.getLong("tm") > 0); // a number, as collected
            // The last request the collector received carried the JSON content type.
            assertEquals(Collections.singletonList("application/json; charset=UTF-8"), collector.lastContentType);
            SharedPreferences prefs = app.getSharedPreferences("FINGERPRINT", 0);
            // The device id is also saved in the "FINGERPRINT" preferences under "deviceid".
            assertEquals(deviceId, prefs.getString("deviceid", null));

            // Same app and url with only the key changed; the collector was built with "key-41",
            // so this run must fail.
            params.put("signatureKey", "wrong-key");
            Fingerprint.init(app, params);
            Fingerprint.initThread.join(60000);

            // A failed run leaves the device id empty rather than keeping the earlier one.
            assertEquals("", Fingerprint.getDeviceId());
            assertEquals("1002", Fingerprint.getErrorCode());
            assertEquals("url signature mismatch", Fingerprint.getErrorMessage());
        } finally {
            // Stopped even when an assertion fails, so the port is released.
            collector.stop();
        }
    }

    @Test
    public void collectsBasebandAndWifiScanWithoutPrintingTheSubscriberId() throws Exception {
        Application app = leasedApplication();
        // Grants the permissions that Android ties Wi-Fi scan results and subscriber id reads to.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        ShadowSystemProperties.override("gsm.version.baseband", "M8996-2.1");
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
        ScanResult network = new ScanResult();
        network.SSID = "home";
        network.BSSID = "00:11:22:33:44:55";
        network.capabilities = "[WPA2-PSK]";
        Shadows.shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(network));
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer during collection and restored in finally, so the
        // check below covers only what collectFeatures printed.
        System.setOut(new PrintStream(printed, true));
        JSONObject features;
        try {
            features = new DeviceFeatureCollector(app).collectFeatures();
        } finally {
            System.setOut(stdout);
        }

        // bd holds the baseband, and wl holds the scan list with each network's SSID under s.
        assertEquals("M8996-2.1", features.getString("bd"));
        assertEquals("home", features.getJSONArray("wl").getJSONObject(0).getString("s"));
        assertEquals("中国移动", features.getString("pp"));
        assertFalse(printed.toString().contains("460001234567890"));
    }

    @Test
    public void errorAnswerWithoutBodyIsReportedWithItsStatus() throws Exception {
        HttpServer collector = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        collector.createContext("/", exchange -> {
            // A length of -1 sends the 503 with no body, which is the case under test.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        collector.start();
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("appkey", "app-1");
            // No signatureKey here, unlike the first test.
            params.put("urlprefix", "http://127.0.0.1:" + collector.getAddress().getPort() + "/front/4.0");
            Fingerprint.init(leasedApplication(), params);
            Fingerprint.initThread.join(60000);

            assertEquals("9999", Fingerprint.getErrorCode());
            // The message carries the HTTP status in brackets, so 503 gives "error response[503]".
            assertEquals("error response[503]", Fingerprint.getErrorMessage());
        } finally {
            // stop(0) closes at once without waiting for open exchanges.
            collector.stop(0);
        }
    }
}
