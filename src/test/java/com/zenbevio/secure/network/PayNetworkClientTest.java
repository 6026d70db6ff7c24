/*
 * Tests PayNetworkClient against an in-process HTTP gateway whose address each test publishes in
 * the "zenbevio.gateway" system property. The gateway refuses every post with KEY_INVALIDE and a
 * fresh public key, and it counts posts in a shared counter. The tests expect exactly one resend
 * after a refusal, and no answer when that resend fails. A third test checks the device info built
 * when the Wi-Fi connection reports no MAC. tearDown clears the property, stops the server and
 * resets DeviceInfo's cached instance, so no test sees another's state.
 */
package com.zenbevio.secure.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.sun.net.httpserver.HttpServer;
import com.zenbevio.secure.crypto.DeviceInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.pay.PayTransaction;
import com.zenbevio.secure.pay.ResultCode;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class PayNetworkClientTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Posts the gateway has received. It is read before being incremented, so the first answer
     * carries ver_pub_key "2.0" and the second carries "2.1".
     */
    private final AtomicInteger posts = new AtomicInteger();
    /**
     * Stays null in the device-info test, which starts no gateway; tearDown checks for that.
     */
    private HttpServer gateway;

    @After
    public void tearDown() throws Exception {
        System.clearProperty("zenbevio.gateway");
        if (gateway != null) {
            gateway.stop(0);
        }
        forgetDevice();
    }

    /** DeviceInfo keeps the first context's services; the next call reads this test's. */
    private static void forgetDevice() throws Exception {
        // The static field is found by name, so renaming it in DeviceInfo makes every tearDown
        // throw NoSuchFieldException.
        Field device = DeviceInfo.class.getDeclaredField("instance");
        device.setAccessible(true);
        // The first null is the receiver, which a static field ignores.
        device.set(null, null);
    }

    /** A gateway that refuses every request's key with a new key of its own; from post failFrom on it answers 503. */
    private void startGateway(int failFrom) throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        String key = Base64.getEncoder().encodeToString(gen.generateKeyPair().getPublic().getEncoded());
        // Port 0 lets the OS pick a free port; the real port is read back for the property.
        gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", ex -> {
            // The body is drained and never inspected.
            ex.getRequestBody().readAllBytes();
            // The JSON uses single quotes, which org.json accepts.
            byte[] out = ("{'ret_code':'" + ResultCode.KEY_INVALIDE.code + "','pub_key':'" + key + "','ver_pub_key':'2."
                    + posts.get() + "'}").getBytes("UTF-8");
            // The counter is bumped here, after the body is built. With failFrom 2, post 1 gets 1
            // >= 2 (false), so 200, and post 2 gets 503; the same body is still sent with the 503.
            ex.sendResponseHeaders(posts.incrementAndGet() >= failFrom ? 503 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        gateway.start();
        System.setProperty("zenbevio.gateway", "http://127.0.0.1:" + gateway.getAddress().getPort());
    }

    /** Sends an init for a signed order on a worker thread; its answer, or a failure after 20 s. */
    private JSONObject send() throws Exception {
        PayRequest request = PayRequest.fromOrder(new JSONObject("{'oid_partner':'PARTNER-1','sign':'c2lnbmVk'}"));
        // The call runs on its own thread, so a hang fails the test with a TimeoutException after
        // 20 s.
        FutureTask<JSONObject> call = new FutureTask<>(() -> PayNetworkClient.sendPayRequest(app,
                new JSONObject("{'no_order':'ORD-9'}"), request, PayTransaction.TRANS_PAYSDK_INIT));
        new Thread(call).start();
        return call.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void aKeyRefusedAgainAfterTheResendIsTheAnswer() throws Exception {
        // Integer.MAX_VALUE means the gateway never answers 503.
        startGateway(Integer.MAX_VALUE);

        JSONObject answer = send();

        assertEquals(ResultCode.KEY_INVALIDE.code, answer.getString("ret_code"));
        // Two posts: the original and one resend, with no third try.
        assertEquals(2, posts.get());
    }

    @Test
    public void aResendThatGetsNoAnswerGivesNoAnswer() throws Exception {
        // The resend, post 2, is answered 503.
        startGateway(2);

        assertNull(send());
        assertEquals(2, posts.get());
    }

    @Test
    public void aDeviceWithoutIdsOrMacAddressStillGetsAMachineId() throws Exception {
        WifiInfo noMac = ShadowWifiInfo.newInstance();
        shadowOf(noMac).setMacAddress(null);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(noMac);
        // This makes the device info below read the WifiManager just shadowed, not one cached
        // earlier.
        forgetDevice();

        // A standard-SDK order (no merchant signature) without a user: the device's id is its machine id.
        JSONObject info = PayNetworkClient.buildDeviceInfo(app, PayRequest.fromOrder(new JSONObject("{'pay_product':'1'}")));

        // info.toString() is the failure message, so a mismatch shows the whole JSON.
        assertTrue(info.toString(), info.getString("machine_id").matches("[0-9a-f]{32}"));
        // getString would throw if the key were absent, so the field must be present and empty.
        assertEquals("", info.getString("mac_request"));
    }
}
