/*
 * Tests the mobile-bank payment page (proxy MobileBankProxy) for pay product 8 orders against a
 * local PayGatewayServer. Each test builds a PayInfo with payment(), caches it under a fresh key
 * and opens the page with page(), which passes that key. resultOf() then waits on another thread
 * for the payment's result while pumping the main looper. The tests check which pay service each
 * bank code selects, the hand-off request sent to the gateway, the result codes when the user
 * returns from a bank app, the form post to a bank web page, and the init sent without an order
 * object.
 */
package com.zenbevio.secure.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.network.PayNetworkClient;
import com.zenbevio.secure.pay.PayTransaction;
import com.zenbevio.secure.service.BasePayService;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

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
public class BankServicePageTest {

    /** ICBC, ABC, CCB, CMB. */
    private static final String[] BANKS = { "01020000", "01030000", "01050000", "03080000" };

    /**
     * A new server is started for each test and stopped afterwards; its requests() list is what
     * the assertions read.
     */
    private PayGatewayServer gateway;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * payment() increments this before each put, so the first payment of a test is cached under
     * 8101. page() reads the current value, so it must be called after payment().
     */
    private int key = 8100;

    @Before
    public void setUp() throws Exception {
        gateway = PayGatewayServer.start();
        // The server's origin is passed through this system property, which tearDown clears so
        // later tests do not inherit it.
        System.setProperty("zenbevio.gateway", gateway.origin());
    }

    @After
    public void tearDown() {
        System.clearProperty("zenbevio.gateway");
        gateway.stop();
    }

    /**
     * A pay product 8 order for the bank, cached as PayFlowPage leaves it for the page: the test
     * sends the init itself and keeps its answer, which the SDK cannot read (blanked keys).
     */
    private PayInfo payment(String bankCode) throws Exception {
        JSONObject order = new JSONObject("{'oid_partner':'PARTNER-1','money_order':'300.00','pay_product':'8',"
                + "'user_id':'u8','return_url':'http://127.0.0.1:1/back','sign':'c2lnbmVk'}");
        order.put("no_order", "ORD-" + bankCode).put("bank_code", bankCode);
        PayRequest request = PayRequest.fromOrder(order);
        PayInfo payInfo = new PayInfo(request);
        // Only bank codes starting with 0 get an init and basic info. The unknown code 99990000 is
        // cached without them, and its test expects no gateway request at all.
        if (bankCode.startsWith("0")) {
            JSONObject init = PayNetworkClient.buildDeviceInfo(app, request);
            // Copies every order field into the device-info object, so the init carries both.
            for (Iterator<String> it = order.keys(); it.hasNext();) {
                String k = it.next();
                init.put(k, order.get(k));
            }
            JSONObject answer = PayNetworkClient.sendPayRequest(app, init, request, PayTransaction.TRANS_PAYSDK_INIT);
            BasicInfo basicInfo = new BasicInfo();
            basicInfo.token = answer.getString("token");
            basicInfo.oid_userno = answer.getString("oid_userno");
            basicInfo.user_login = answer.getString("user_login");
            payInfo.setBasicInfo(basicInfo);
        }
        // Pre-increment: the payment is stored under the key that page() will send next.
        PayInfoCache.put(++key, payInfo);
        return payInfo;
    }

    /** The page as PayFlowPage opens it. */
    private ActivityController<BaseActivity> page() {
        // CallingPid carries the cache key of the payment most recently made by payment().
        Intent intent = new Intent().putExtra("activity_proxy", "MobileBankProxy").putExtra("CallingPid", key);
        return Robolectric.buildActivity(BaseActivity.class, intent);
    }

    /**
     * The cast assumes the proxy produced a BankServicePage.
     */
    private static BankServicePage pageOf(ActivityController<BaseActivity> screen) throws Exception {
        Field page = BaseActivity.class.getDeclaredField("page");
        page.setAccessible(true);
        return (BankServicePage) page.get(screen.get());
    }

    private static PayResult resultOf(PayInfo payInfo) throws Exception {
        // waitForResult blocks, so it runs on its own thread while this thread idles the main
        // looper, where the page's work is posted.
        FutureTask<PayResult> result = new FutureTask<>(payInfo::waitForResult);
        new Thread(result).start();
        // Waits up to 20 s of real time. If the result is still not done, get with a one-second
        // timeout throws TimeoutException and fails the test.
        long deadline = System.currentTimeMillis() + 20000;
        while (!result.isDone() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void eachBankAsksTheGatewayForItsOrderAndEndsUnpaid() throws Exception {
        // This array runs parallel to BANKS: index i gives the expected service class and the
        // appInformation value sent for that bank.
        String[] services = { "IcbcPayService", "BankAbcPayService", "CcbPayService", "CmbPayService" };
        // optString returns "" when the key is absent, so for the first two banks an empty or a
        // missing appInformation both pass.
        String[] appInformation = { "", "", "lantarelccb", "lantarelcmb://" };
        for (int i = 0; i < BANKS.length; i++) {
            PayInfo payInfo = payment(BANKS[i]);
            ActivityController<BaseActivity> screen = page().setup();

            assertEquals(services[i], pageOf(screen).payService.getClass().getSimpleName());
            PayResult result = resultOf(payInfo);
            // Every bank ends with the server's UNPAID code.
            assertEquals(PayGatewayServer.UNPAID, result.getRet_code());
            List<JSONObject> requests = gateway.requests();
            // The hand-off is the last request the gateway received.
            JSONObject handoff = requests.get(requests.size() - 1);
            assertEquals(PayTransaction.TRANS_MOBILE_BANK_PAY.transcode, handoff.getString("transcode"));
            assertEquals(BANKS[i], handoff.getString("bank_code"));
            assertEquals("android", handoff.getString("applicationType"));
            assertEquals(appInformation[i], handoff.optString("appInformation"));
            // Tears the page down so the next round opens a fresh one.
            screen.pause().stop().destroy();
        }
    }

    /** The bank order handed on (the part the blanked keys cut off), then the user comes back without an answer. */
    @Test
    public void aBankAppLeftWithoutAnAnswerEndsCancelled() throws Exception {
        // Registers these packages with the shadow package manager so they appear installed for
        // the whole loop.
        for (String pkg : new String[] { "com.icbc", "com.android.bankabc", "com.chinamworld.main", "cmb.pb" }) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Only this package gets a launcher activity, so an ACTION_MAIN/CATEGORY_LAUNCHER query
        // resolves for it alone.
        ComponentName ccbApp = new ComponentName("com.chinamworld.main", "com.chinamworld.main.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(ccbApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(ccbApp, launcher);

        // CMB's app settles the payment itself: its service reports LE0003 on return.
        String[] answers = { "LE0001", "LE0001", "LE0001", "LE0003" };
        for (int i = 0; i < BANKS.length; i++) {
            PayInfo payInfo = payment(BANKS[i]);
            // The page is created and started but not resumed, so resume() below can play the user
            // coming back.
            ActivityController<BaseActivity> screen = page().create().start().postCreate(null);
            BasePayService service = (BasePayService) pageOf(screen).payService;
            // Both the URL and tranData end in the bank code, so the intent started below can be
            // matched to this round.
            service.startPayment(new JSONObject(), "https://bank.example/pay?TOKENID=T-" + BANKS[i],
                    new JSONObject().put("tranData", "order-" + BANKS[i]));
            // Polls the service's launched flag for up to 500 × 10 ms = 5 s before reading the
            // started intent.
            for (int n = 0; n < 500 && !service.launched; n++) {
                Thread.sleep(10);
            }
            Intent toBank = shadowOf(screen.get()).getNextStartedActivity();
            // The intent's URI must contain "-" plus the bank code; the URI also serves as the
            // failure message.
            assertTrue(toBank.toUri(0), toBank.toUri(0).contains("-" + BANKS[i]));

            // Resuming after the launch is the return that settles the result.
            screen.resume();

            // For i = 3 the expected code is LE0003; the first three banks expect LE0001.
            assertEquals(answers[i], resultOf(payInfo).getRet_code());
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void anUnknownBankCodeEndsAtOnceWithLE0011() throws Exception {
        // This code starts with 9, so payment() skips the init and leaves no basic info.
        PayInfo payInfo = payment("99990000");
        page().setup();

        assertEquals("LE0011", resultOf(payInfo).getRet_code());
        assertTrue(gateway.requests().isEmpty());
    }

    @Test
    public void withoutTheAppCmbsWebPageGetsTheRequestAsAnEncodedFormField() throws Exception {
        PayInfo payInfo = payment("03080000");
        ActivityController<BaseActivity> screen = page().create().start().postCreate(null);
        BasePayService service = (BasePayService) pageOf(screen).payService;
        // A one-slot array lets the anonymous WebView pass the posted body back to the test.
        final String[] posted = new String[1];
        Field webView = BasePayService.class.getDeclaredField("webView");
        webView.setAccessible(true);
        // Replaces the service's private webView with one that only records the post body.
        webView.set(service, new WebView(screen.get()) {
            @Override
            public void postUrl(String url, byte[] postData) {
                posted[0] = new String(postData, StandardCharsets.UTF_8);
            }
        });
        // The payload holds +, /, =, & and quotes, all of which must be URL-encoded to survive as
        // one form value.
        String request = "{\"sign\":\"a+b/c==\",\"memo\":\"x&y=z\"}";

        // No bank package is installed in this test, so the request goes to the web page.
        service.startPayment(new JSONObject(), "https://bank.example/cmb/pay", new JSONObject().put("jsonRequestData", request));

        // Takes the first &-separated field and splits it only at the first =, so any = inside the
        // value stays in field[1].
        String[] field = posted[0].split("&")[0].split("=", 2);
        assertEquals("jsonRequestData", field[0]);
        // Decoding must return the exact JSON, which shows the value was encoded rather than
        // posted raw.
        assertEquals(request, URLDecoder.decode(field[1], "UTF-8"));
        screen.pause().stop().destroy();
    }

    @Test
    public void aBankPayRequestWithoutAnOrderObjectStillSendsItsInit() throws Exception {
        // A bare PayRequest built field by field rather than from an order JSON.
        PayRequest request = new PayRequest();
        request.pay_product = "8";
        request.oid_partner = "PARTNER-1";
        request.return_url = "http://127.0.0.1:1/back";

        // The init goes through the same Init class that CardPayActivityTest uses, so this is the
        // first request the server records.
        new CardPayActivityTest.Init(app, request).run();

        JSONObject init = gateway.requests().get(0);
        assertEquals(PayTransaction.TRANS_PAYSDK_INIT.transcode, init.getString("transcode"));
        // The request's pay_product of 8 is sent as flag_pay_product.
        assertEquals("8", init.getString("flag_pay_product"));
    }
}
