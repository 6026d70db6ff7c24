/*
 * Covers small shared helpers outside any screen. These are ID-number and mobile checks, JsonUtil
 * returning values as strings or null, NetUtil reporting a refused connection through err, and
 * ActivityManager.finishActivity closing an earlier activity when the latest one is already
 * finishing.
 */
package com.lantarel.util;

import android.app.Activity;

import com.lantarel.manager.ActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the screens rest on: ID numbers, JSON reading, request errors, the activity list. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void idNumbers() {
        // One 18-character number ending in X and one 15-digit number pass. The 18-character
        // variants and a 14-digit string fail.
        assertTrue(IdcardValidator.isValidatedAllIdcard("11010519491231002X"));
        assertFalse(IdcardValidator.isValidatedAllIdcard("110105194912310021"));
        assertFalse(IdcardValidator.isValidatedAllIdcard("110105194902300028"));
        assertFalse(IdcardValidator.isValidatedAllIdcard("990105194912310021"));
        assertTrue(IdcardValidator.isValidatedAllIdcard("110105491231002"));
        assertFalse(IdcardValidator.isValidatedAllIdcard("11010549123100"));
        assertTrue(PatternUtil.isMobile("13812345678"));
        // Differs from the accepted mobile number only in its second digit.
        assertFalse(PatternUtil.isMobile("12812345678"));
    }

    @Test
    public void jsonNumbersReadAsTextAndMissingKeysAsNull() {
        // A numeric JSON value comes back as its text, and a missing key comes back as null rather
        // than an exception.
        assertEquals("0", JsonUtil.getString("{\"errCode\":0}", "errCode"));
        assertNull(JsonUtil.getString("{\"errCode\":0}", "message"));
        // object2Map turns the double 1.5 into the string "1.5".
        assertEquals("1.5", JsonUtil.object2Map(java.util.Collections.singletonMap("money", 1.5)).get("money"));
    }

    @Test
    public void aFailedRequestReachesErrWithAMessage() throws Exception {
        int port;
        // Binding port 0 and then closing the socket leaves a free port with nothing listening, so
        // the request is refused at once.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String[] message = new String[1];
        NetUtil.getRequest("http://127.0.0.1:" + port + "/x", null, new NetUtil.NetCallBack() {
            @Override
            public void err(Exception e) {
                message[0] = e.getMessage();
            }

            @Override
            public void success(String s) {
            }
        });
        // The message is checked right after the call with no wait, so err must already have run
        // when getRequest returns.
        assertNotNull(message[0]);
        // A refused connection must report its own error, not a timeout.
        assertFalse(message[0].contains("timeout"));
    }

    @Test
    public void finishActivityClosesTheTopOpenActivity() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.getInstance().addActivity(first);
        ActivityManager.getInstance().addActivity(second);
        // The latest activity is already finishing, so finishActivity must close the one added
        // before it.
        second.finish();
        ActivityManager.getInstance().finishActivity();
        assertTrue(first.isFinishing());
    }
}
