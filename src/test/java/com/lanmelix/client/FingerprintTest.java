package com.lanmelix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.lanmelix.CollectorServer;

@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

    @Test
    public void registersDeviceThenCollectorRefusesWrongSignatureKey() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        CollectorServer collector = new CollectorServer(port, "key-41");
        try {
            Application app = RuntimeEnvironment.getApplication();
            // the host's part: a device on Wi-Fi has its DHCP lease (Robolectric's has none)
            DhcpInfo lease = new DhcpInfo();
            lease.ipAddress = 0x0201A8C0; // 192.168.1.2
            Shadows.shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(lease);
            HashMap<String, String> params = new HashMap<>();
            params.put("appkey", "app-1");
            params.put("urlprefix", "http://127.0.0.1:" + port + "/front/4.1");
            params.put("signatureKey", "key-41");

            Fingerprint.init(app, params);
            Fingerprint.initThread.join(60000);

            String deviceId = Fingerprint.getDeviceId();
            assertFalse(deviceId.isEmpty());
            assertEquals(collector.accessKeys.get(deviceId), Fingerprint.getAccessKey());
            JSONObject data = new JSONObject(collector.devices.get(deviceId).getString("data"));
            assertEquals("android", data.getString("pt"));
            assertTrue(data.getLong("tm") > 0); // a number, as collected
            assertEquals(Collections.singletonList("application/json; charset=UTF-8"), collector.lastContentType);
            SharedPreferences prefs = app.getSharedPreferences("FINGERPRINT", 0);
            assertEquals(deviceId, prefs.getString("deviceid", null));

            params.put("signatureKey", "wrong-key");
            Fingerprint.init(app, params);
            Fingerprint.initThread.join(60000);

            assertEquals("", Fingerprint.getDeviceId());
            assertEquals("1002", Fingerprint.getErrorCode());
            assertEquals("url signature mismatch", Fingerprint.getErrorMessage());
        } finally {
            collector.stop();
        }
    }
}
