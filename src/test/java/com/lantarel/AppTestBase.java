/*
 * Gives each test a fresh back-end stub and a registered, logged-in user. Before each test it
 * starts a BackEnd and stores its URL in the lantarel.server system property. It then clears
 * cookies, asks for an SMS check code, registers the user with the code the stub recorded and logs
 * in. After each test it stops the stub. Subclasses use post for direct requests and until to wait
 * for the app's background work.
 */
package com.lantarel;

import android.os.Looper;

import com.lantarel.util.JsonUtil;
import com.lantarel.util.NetUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.lantarel.BackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the back-end replacement on a free port, points the app at it and logs a new user in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Replaced before every test. Tests read and change its public maps to set up state and to
     * check what the app sent.
     */
    protected BackEnd backEnd;
    /**
     * Credentials registered and logged in by startBackEnd. Tests compare the stub's stored
     * password against password to see whether a change went through.
     */
    protected String mobile = "13812345678";
    protected String password = "secret1";

    @Before
    public void startBackEnd() throws Exception {
        backEnd = new BackEnd(0);
        System.setProperty("lantarel.server", backEnd.url());
        // Clears cookies before logging in, so that a session from an earlier test cannot carry
        // into this one.
        NetUtil.clearCookie();
        NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/sendCheckCode/" + mobile, null, callback());
        Map<String, String> user = new HashMap<>();
        user.put("mobile", mobile);
        user.put("password", password);
        // The stub records each check code it sends in smsCodes, so registration can use the real
        // code without reading a message.
        user.put("checkcode", backEnd.smsCodes.get(mobile));
        // "0" in errCode is the success value checked here. Registration needs checkcode and login
        // does not, so the key is removed before the same map is reused for /sso/login.
        assertEquals("0", JsonUtil.getString(post("/org/mobile/users", user), "errCode"));
        user.remove("checkcode");
        assertEquals("0", JsonUtil.getString(post("/sso/login", user), "errCode"));
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    /**
     * Returns out[0] as set by the callback, so the result is the response body only if NetUtil
     * calls success before postRequest returns; otherwise it is null.
     */
    protected String post(String path, Map<String, String> params) {
        String[] out = new String[1];
        NetUtil.postRequest("https://203.0.113.10:9001" + path, params, new NetUtil.NetCallBack() {
            @Override
            public void err(Exception e) {
                // Throwing from err turns a failed request into a test failure instead of a null
                // result.
                throw new AssertionError(e);
            }

            @Override
            public void success(String s) {
                out[0] = s;
            }
        });
        return out[0];
    }

    /**
     * Callback for requests whose body is not needed; only a failure matters, and it fails the
     * test.
     */
    private NetUtil.NetCallBack callback() {
        return new NetUtil.NetCallBack() {
            @Override
            public void err(Exception e) {
                throw new AssertionError(e);
            }

            @Override
            public void success(String s) {
            }
        };
    }

    /** Runs the main looper until the condition holds (the app's requests run on their own threads). */
    protected static void until(BooleanSupplier condition) {
        // counted, not timed: Robolectric's clock stands still
        for (int i = 0; i < 1000; i++) {
            // Each pass runs the queued main-thread tasks and then checks the condition. With 1000
            // passes and a 10 ms sleep in each, the wait lasts at least about 10 seconds of real
            // time.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
