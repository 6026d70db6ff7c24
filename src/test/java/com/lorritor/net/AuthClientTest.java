/*
 * Runs AuthClient against a local IdentityServer whose address is given through a system property.
 * Setup also constructs an AuthBuilder with the test's order id and merchant key and no callback;
 * the instance is not kept. One test uploads photo bytes and uses the returned filename in the
 * front and back ID-card steps. It checks that the stored bytes come back unchanged and that both
 * steps point to the same card URL. The other test calls queryConfig against a closed port and
 * expects the code 900002.
 */
package com.lorritor.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorritor.api.AuthBuilder;
import com.lorritor.module.BaseResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import stubs.lorritor.IdentityServer;

@RunWith(RobolectricTestRunner.class)
public class AuthClientTest {

    private IdentityServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new IdentityServer(0, "merchant-key", "YOUR_SECURITY_KEY");
        System.setProperty("lorritor.server", server.url());
        // The instance is discarded, so only the effects of constructing it carry into the tests.
        new AuthBuilder("order-2", "merchant-key", "http://127.0.0.1:1/notify", null);
    }

    @After
    public void tearDown() {
        System.clearProperty("lorritor.server");
        server.stop();
    }

    @Test
    public void uploadedPhotoGoesIntoAnOrder() throws Exception {
        // JPEG start and end markers surround bytes that include CR, LF and two dashes, so any
        // body framing that splits on such bytes would break the round trip.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 13, 10, 45, 45, (byte) 0xFF, (byte) 0xD9};
        Map<String, String> params = new HashMap<>();
        params.put("no_order", "order-2");
        String name = new JSONObject(AuthClient.INSTANCE.uploadPhoto(photo, params).toJson()).getString("filename");

        // A body with Chinese text goes out whole (its UTF-8 bytes, not its characters, counted).
        BaseResponse front = AuthClient.INSTANCE.idCardInfoPre(context,
                new JSONObject().put("front_card", name).put("info_ext", "张三 北京").toString(), "1022");
        assertTrue(front.isSuccess());
        JSONObject order = new JSONObject(front.toJson());
        // Reading the front-card URL back must give exactly the uploaded bytes.
        try (InputStream in = new URL(order.getString("url_frontcard")).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
        BaseResponse back = AuthClient.INSTANCE.idCardInfoOcr(context, new JSONObject().put("back_card", name)
                .put("oid_authorder", order.getString("oid_authorder")).put("token", order.getString("token")).toString(), "1022");
        assertTrue(back.isSuccess());
        // The same uploaded file was sent as the back card, so its URL equals the front card's
        // URL.
        assertEquals(order.getString("url_frontcard"), new JSONObject(back.toJson()).getString("url_backcard"));
    }

    @Test
    public void unreachableServiceIsAConnectionFailure() throws Exception {
        // The property is set while the socket is open but is used only after it closes, so the
        // port has no listener.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("lorritor.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        // 900002 is the ret_code expected when the service cannot be reached.
        assertEquals("900002", AuthClient.INSTANCE.queryConfig(context, "{}").getRet_code());
    }
}
