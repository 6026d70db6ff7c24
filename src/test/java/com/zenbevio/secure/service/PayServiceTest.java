/*
 * Drives PayService through its AIDL binder the way a paying app would. bind() obtains the
 * IPayService, and payInBackground calls pay or sign on a worker thread with Host registered as
 * the callback. openEntry takes the screen Intent the service passed to Host and opens it as
 * BaseActivity, while await idles the main looper until the call returns. Each test gets a fresh
 * PayGatewayServer, published as "zenbevio.gateway", which records what the SDK posts. The tests
 * assert on the posted transcodes and fields and on the returned ret_code. The order they follow
 * is bind, payInBackground, openEntry, await.
 */
package com.zenbevio.secure.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.zenbevio.android.app.IPayService;
import com.zenbevio.android.app.IRemoteServiceCallback;
import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.bind.CardPayActivityTest;
import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.pay.PayTransaction;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.zenbevio.PayGatewayServer;

@RunWith(RobolectricTestRunner.class)
public class PayServiceTest {

    /**
     * Started in setUp and stopped in tearDown, so requests() holds only this test's posts.
     */
    private PayGatewayServer gateway;
    /**
     * JUnit builds a new test object per method, so the started queue begins empty in each test.
     */
    private final Host host = new Host();

    /** The paying app's side of the callback: it records the screens the SDK asks it to open. */
    static class Host extends IRemoteServiceCallback.Stub {
        /**
         * Filled on the binder thread that calls startActivity and drained by the test thread;
         * poll with a timeout lets openEntry wait for it.
         */
        final BlockingQueue<Intent> started = new LinkedBlockingQueue<>();
        /**
         * volatile because payEnd writes it on another thread and the test thread reads it.
         */
        volatile String endMsg;

        @Override
        public void startActivity(String packageName, String className, int iCallingPid, Bundle bundle) {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            // This mutates the service's bundle. The cancel test reads the pid back to find the
            // payment's PayInfo in PayInfoCache.
            bundle.putInt("CallingPid", iCallingPid);
            intent.putExtras(bundle);
            // The target is named but never started here; openEntry or a test builds the activity
            // from this Intent.
            intent.setClassName(packageName, className);
            started.add(intent);
        }

        @Override
        public void payEnd(boolean isSuccess, String retMsg) {
            endMsg = retMsg;
        }

        @Override
        public boolean isHideLoadingScreen() {
            return false;
        }
    }

    @Before
    public void setUp() throws Exception {
        gateway = PayGatewayServer.start();
        System.setProperty("zenbevio.gateway", gateway.origin());
    }

    @After
    public void tearDown() {
        System.clearProperty("zenbevio.gateway");
        gateway.stop();
    }

    /** Binds PayService as RePaymentActivity does, Robolectric's host given the real binder. */
    private IPayService bind() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService runs the service through onCreate, and onBind returns its real binder.
        IBinder binder = Robolectric.setupService(PayService.class).onBind(new Intent(app, PayService.class));
        // Without this registration, Robolectric's bindService would not hand out this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PayService.class), binder);
        // An array, because the anonymous connection can only capture effectively final locals.
        final IPayService[] bound = new IPayService[1];
        app.bindService(new Intent(app, PayService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound[0] = IPayService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The connection callback is posted to the main looper. It runs only when the looper is
        // idled, so without this the method returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return bound[0];
    }

    /** Calls pay (or sign) on a worker thread, as the app does. */
    private FutureTask<String> payInBackground(IPayService service, String order, boolean sign) {
        FutureTask<String> call = new FutureTask<>(() -> {
            // Registered on the same thread that then blocks in pay or sign, so Host is in place
            // before the service asks to open a screen.
            service.registerCallback(host);
            String result = sign ? service.sign(order) : service.pay(order);
            // Skipped if pay throws; FutureTask keeps the exception and get rethrows it as an
            // ExecutionException.
            service.unregisterCallback(host);
            return result;
        });
        new Thread(call).start();
        return call;
    }

    /** Idles the main looper until the call returns; its result. */
    private static String await(FutureTask<String> call) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        // Robolectric runs main-looper work only when the test thread idles it, so the loop keeps
        // idling every 20 ms while the call is pending, up to 20 s.
        while (!call.isDone() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // After the deadline, this throws TimeoutException instead of hanging.
        String result = call.get(1, TimeUnit.SECONDS);
        // Flushes main-looper work queued as the call returned, before tests check isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** The entry screen the SDK asked the app to open, opened. */
    private ActivityController<BaseActivity> openEntry(String proxy) throws Exception {
        Intent first = host.started.poll(10, TimeUnit.SECONDS);
        assertNotNull("the SDK asks the app to open its entry screen", first);
        // The activity_proxy extra selects the screen: PayFlow for plain orders, TokenSign for
        // orders carrying a token.
        assertEquals(proxy, first.getStringExtra("activity_proxy"));
        // setup() takes the activity through create, start and resume, using the very Intent the
        // service sent.
        return Robolectric.buildActivity(BaseActivity.class, first).setup();
    }

    /**
     * A full signed order. Tests assert on no_order, card_no, pay_product and user_id as they come
     * back in the gateway's requests.
     */
    private static JSONObject order() throws Exception {
        JSONObject o = new JSONObject();
        o.put("acct_name", "张三");
        o.put("busi_partner", "101001");
        o.put("goodType", "repay");
        o.put("card_no", "6222020200112233445");
        o.put("dt_order", "20261212120000");
        o.put("id_no", "11010519491231002X");
        o.put("money_order", "1050.0");
        o.put("name_goods", "还款");
        o.put("no_order", "ORD-77");
        o.put("bank_code", "01020000");
        o.put("valid_order", "30");
        o.put("pay_product", "1");
        o.put("info_order", "还款");
        o.put("pay_type", "D");
        o.put("notify_url", "http://127.0.0.1:1/payres");
        o.put("oid_partner", "PARTNER-1");
        // risk_item is JSON nested as a string, not an object.
        o.put("risk_item", "{\"user_info_dt_register\":\"20131030122130\"}");
        o.put("sign_type", "RSA");
        o.put("user_id", "u42");
        o.put("sign", "c2lnbmVkLWJ5LXRoZS1iYWNrLWVuZA==");
        return o;
    }

    @Test
    public void payOpensTheFlowPageSendsInitAndEndsOnTheFailurePath() throws Exception {
        // The order is passed as its JSON text.
        FutureTask<String> call = payInBackground(bind(), order().toString(), false);
        ActivityController<BaseActivity> screen = openEntry("PayFlow");
        String result = await(call);

        // The init request reached the gateway with the order, sealed with the gateway's own key.
        List<JSONObject> requests = gateway.requests();
        // One request: only the init was sent.
        assertEquals(1, requests.size());
        JSONObject init = requests.get(0);
        assertEquals(PayTransaction.TRANS_PAYSDK_INIT.transcode, init.getString("transcode"));
        assertEquals("ORD-77", init.getString("no_order"));
        assertEquals("6222020200112233445", init.getString("card_no"));
        // The order's pay_product "1" is expected back as flag_pay_product.
        assertEquals("1", init.getString("flag_pay_product"));

        // The SDK cannot read the gateway's answer (its keys are blanked), so it ends unpaid.
        JSONObject json = new JSONObject(result);
        assertEquals("9999", json.getString("ret_code"));
        // The message handed to payEnd must equal the returned ret_msg.
        assertEquals(json.getString("ret_msg"), host.endMsg);
        assertTrue("the SDK's screens are closed", screen.get().isFinishing());
        // No second screen was requested after the entry.
        assertNull(host.started.poll());
    }

    @Test
    public void anOrderThatIsNotJsonIsRefusedWithoutOpeningScreens() throws Exception {
        // Form-encoded text, not JSON.
        FutureTask<String> call = payInBackground(bind(), "no_order=ORD-78&money_order=12.00", false);

        // No await is needed: nothing is posted to a screen, so the call finishes without idling
        // the looper.
        String result = call.get(10, TimeUnit.SECONDS);

        JSONObject json = new JSONObject(result);
        assertEquals("1004", json.getString("ret_code"));
        assertNull(host.started.poll());
        // Refused before any post to the gateway.
        assertTrue(gateway.requests().isEmpty());
    }

    @Test
    public void signRunsTheFlowPagesSignBranchAndReturnsItsOutcome() throws Exception {
        FutureTask<String> call = payInBackground(bind(), order().toString(), true);
        openEntry("PayFlow");
        JSONObject result = new JSONObject(await(call));

        JSONObject init = gateway.requests().get(0);
        // sign sends a different init transcode than pay and carries the order's user_id.
        assertEquals(PayTransaction.TRANS_CARDAUTHSIGN_INIT.transcode, init.getString("transcode"));
        assertEquals("u42", init.getString("user_id"));
        assertEquals(1, gateway.requests().size());
        // The SDK cannot read the sign info (its keys are blanked): the card is not signed.
        assertNotEquals("0000", result.getString("ret_code"));
    }

    @Test
    public void anOrderWithTheBillsTokenIsPaidOrSignedOnTheTokenPage() throws Exception {
        // openBill registers the bill with the gateway and returns its token, which is added to
        // the order.
        JSONObject order = order().put("token", gateway.openBill(order()));
        FutureTask<String> paid = payInBackground(bind(), order.toString(), false);
        openEntry("TokenSign");
        assertEquals(PayGatewayServer.UNPAID, new JSONObject(await(paid)).getString("ret_code"));
        JSONObject pay = gateway.requests().get(0);
        assertEquals(PayTransaction.TRANS_TOKEN_PAY.transcode, pay.getString("transcode"));
        assertEquals("ORD-77", pay.getString("no_order"));

        // A second bind and call on the same order, this time signing.
        FutureTask<String> signed = payInBackground(bind(), order.toString(), true);
        openEntry("TokenSign");
        assertEquals(PayGatewayServer.UNSIGNED, new JSONObject(await(signed)).getString("ret_code"));
        // Index 1 holds the sign request only if the pay call posted exactly one request.
        assertEquals(PayTransaction.TRANS_TOKEN_SIGN.transcode, gateway.requests().get(1).getString("transcode"));
    }

    @Test
    public void backOnThePaymentsLastScreenCancelsItAndOnAScreenAboveOnlyClosesThatScreen() throws Exception {
        FutureTask<String> call = payInBackground(bind(), order().toString(), false);
        // The entry Intent is taken but not opened as PayFlow.
        Intent first = host.started.poll(10, TimeUnit.SECONDS);
        // The card form as PayFlowPage opens it after init (whose answer the blanked keys hide).
        PayInfo payInfo = PayInfoCache.get(first.getIntExtra("CallingPid", 0));
        payInfo.setBasicInfo(new CardPayActivityTest.Init(RuntimeEnvironment.getApplication(), payInfo.getPayRequest()).run());
        // The same Intent with its proxy switched to PayMain, so the form shares the payment's
        // pid.
        BaseActivity form = Robolectric.buildActivity(BaseActivity.class, first.putExtra("activity_proxy", "PayMain")).setup().get();
        // An Agreement screen opened above the form, with its page served by the gateway.
        ActivityController<BaseActivity> agreement = Robolectric.buildActivity(BaseActivity.class,
                new Intent().putExtra("activity_proxy", "Agreement").putExtra("server_api_url", gateway.origin() + "/agreement")).setup();

        agreement.get().onBackPressed();
        assertTrue(agreement.get().isFinishing());
        // The agreement screen is taken through pause, stop and destroy, as a real close would.
        agreement.pause().stop().destroy();
        try {
            // The call must still be pending 300 ms later: a TimeoutException is the passing
            // outcome.
            call.get(300, TimeUnit.MILLISECONDS);
            fail("back on the agreement ended the payment");
        } catch (TimeoutException expected) {
        }

        form.onBackPressed();
        // Back on the form, now the last screen, ends the payment with "LE0001".
        assertEquals("LE0001", new JSONObject(await(call)).getString("ret_code"));
        assertTrue(form.isFinishing());
    }
}
