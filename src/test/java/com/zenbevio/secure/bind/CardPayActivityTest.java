/*
 * Tests the card payment form (proxy PayMain) and the agreement page end to end against a local
 * PayGatewayServer. setUp builds an authenticated repayment order and runs the SDK's init through
 * the Init subclass to get basic info listing two supported banks. It caches the PayInfo under
 * KEY, which every opened page receives as CallingPid. fillForm and pickFirstBank type a card,
 * wait for the lookup, choose the first bank and type the phone. The tests then follow the pages
 * started after each click and check the requests the server recorded, filtered by transaction
 * code with requests(). tearDown finishes the SMS countdown, drops the cached payment and stops
 * the server.
 */
package com.zenbevio.secure.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.pay.PayInitTask;
import com.zenbevio.secure.pay.PayTransaction;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.SendSmsTimeCount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.zenbevio.PayGatewayServer;

@RunWith(RobolectricTestRunner.class)
public class CardPayActivityTest {

    /**
     * Pages look up this cache key through CallingPid; KEY + 1 is left empty for the test that
     * opens a page without a payment.
     */
    private static final int KEY = 4712;
    private PayGatewayServer gateway;
    private PayInfo payInfo;

    /** The flow page's init: its request sent and its answer read by the SDK's own PayInitTask. */
    public static class Init extends PayInitTask {
        /**
         * Set by onPayInit when handleResult accepts an answer; run() returns it, so it stays null
         * if the callback never fires.
         */
        BasicInfo info;

        public Init(Context context, PayRequest request) {
            super(context, request, "");
        }

        @Override
        public void onPayInit(BasicInfo basicInfo) {
            // Only records the basic info that handleResult hands over.
            info = basicInfo;
        }

        public BasicInfo run() throws Exception {
            // buildRequest sends the init and returns the server's answer, and a bank_list is
            // added to it before handleResult reads it.
            JSONObject answer = buildRequest();
            // The merchant's supported banks (the gateway stand-in's init lists none).
            answer.put("bank_list", new JSONObject("{'bank_version':'1.0','bank_count':'2',"
                    + "'debit_banklist':[{'bankcode':'01020000','bankname':'工商银行','bank_para':'0000000'}],"
                    + "'credit_banklist':[{'bankcode':'03080000','bankname':'招商银行','bank_para':'0000011'}],"
                    + "'debit_suspend_banklist':[],'credit_suspend_banklist':[]}"));
            // handleResult parses the answer, including bank_list, into basic info and passes it
            // to onPayInit.
            handleResult(answer);
            return info;
        }
    }

    @Before
    public void setUp() throws Exception {
        gateway = PayGatewayServer.start();
        System.setProperty("zenbevio.gateway", gateway.origin());
        // The order of the app's repayment, without a card: PayFlowPage opens PayMain for it.
        JSONObject order = new JSONObject();
        order.put("acct_name", "张三");
        order.put("busi_partner", "101001");
        order.put("dt_order", "20261212120000");
        order.put("id_no", "11010519491231002X");
        order.put("money_order", "1050.0");
        order.put("name_goods", "还款");
        order.put("no_order", "ORD-81");
        // pay_product 1 makes the form take the name and ID from the order and lock them, as
        // fillForm checks.
        order.put("pay_product", "1");
        order.put("oid_partner", "PARTNER-1");
        order.put("user_id", "u42");
        order.put("sign", "c2lnbmVkLWJ5LXRoZS1iYWNrLWVuZA==");
        PayRequest request = PayRequest.fromOrder(order);
        payInfo = new PayInfo(request);
        // The init runs in setup, so the server has already recorded an init request before any
        // test step.
        payInfo.setBasicInfo(new Init(RuntimeEnvironment.getApplication(), request).run());
        PayInfoCache.put(KEY, payInfo);
    }

    @After
    public void tearDown() {
        // Finishes the countdown obtained with getTimeCount(4), so a running timer does not carry
        // into the next test.
        SendSmsTimeCount.getTimeCount(4).finish();
        PayInfoCache.remove(KEY);
        System.clearProperty("zenbevio.gateway");
        gateway.stop();
    }

    /** Idles the main looper until the condition holds (up to about 20 s of real time). */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition once before pumping, so a condition that already holds returns at
        // once; otherwise at most 1000 rounds of 20 ms run.
        boolean holds = condition.getAsBoolean();
        for (int i = 0; i < 1000 && !holds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            holds = condition.getAsBoolean();
        }
        assertTrue("condition not reached in time", holds);
    }

    /**
     * Keeps only the recorded requests whose transcode equals the given transaction's code, in the
     * server's list order.
     */
    private List<JSONObject> requests(PayTransaction order) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : gateway.requests()) {
            if (order.transcode.equals(r.optString("transcode"))) {
                out.add(r);
            }
        }
        return out;
    }

    /** Opens PayMain as PayFlowPage does, types the card, picks the bank the lookup could not give, types the phone. */
    private BaseActivity fillForm(String phone) throws Exception {
        Intent intent = new Intent().putExtra("activity_proxy", "PayMain").putExtra("CallingPid", KEY);
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        // An extra idle lets work posted during setup run before the labels are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Res.Strings.productTitleType1, ((TextView) screen.findViewById(Res.Id.productType)).getText().toString());
        // The amount is the order's money_order string "1050.0" with 元 appended, not a reformatted
        // number.
        assertEquals("1050.0元", ((TextView) screen.findViewById(Res.Id.amount)).getText().toString());
        // Two is the count from the bank_list that Init.run adds: one debit bank and one credit
        // bank.
        assertEquals("支持2家银行", ((TextView) screen.findViewById(Res.Id.supportBank)).getText().toString());

        pickFirstBank(screen);
        // Auth pay: name and ID come from the order, masked and locked.
        EditText name = screen.findViewById(Res.Id.userNameEdit);
        // The order's two-character name is shown as "*" plus its last character.
        assertEquals("*三", name.getText().toString());
        assertFalse(name.isFocusable());

        ((EditText) screen.findViewById(Res.Id.phoneEdit)).setText(phone);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Types the card; the BIN lookup reaches the gateway, whose answer the SDK cannot read, so the user picks the first bank. */
    private void pickFirstBank(BaseActivity screen) throws Exception {
        EditText cardNo = screen.findViewById(Res.Id.cardNoEdit);
        // Nineteen digits, which the field groups by four as checked next.
        cardNo.setText("6222020200112233445");
        assertEquals("6222 0202 0011 2233 445", cardNo.getText().toString());
        // The bank row appears only after the lookup's answer comes back from the worker thread,
        // hence the wait.
        until(() -> screen.findViewById(Res.Id.bankSelectRow).getVisibility() == View.VISIBLE);
        // Only the first ten digits go to the lookup.
        assertEquals("6222020200", requests(PayTransaction.TRANS_CARDNO_CHECK).get(0).getString("cardno"));

        screen.findViewById(Res.Id.chooseBankText).performClick();
        AlertDialog banks = ShadowAlertDialog.getLatestAlertDialog();
        // The picker lists both supported banks; item 0 is the debit bank, shown with its
        // card-type label.
        assertEquals(2, banks.getListView().getCount());
        shadowOf(banks).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("工商银行  储蓄卡", ((TextView) screen.findViewById(Res.Id.chooseBankText)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(Res.Id.formContainer).getVisibility());
    }

    private BaseActivity nextPage(String proxy) throws InterruptedException {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the slot keeps the first
        // non-null one for the checks below.
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(proxy, next[0].getStringExtra("activity_proxy"));
        // The next page is built from that intent so the test can click on it.
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void cardOfYourOwnAsksForTheCodeThenPaysAndEndsUnpaidOnTheFailurePath() throws Exception {
        BaseActivity screen = fillForm("13812345678");
        // The phone is shown grouped as 3-4-4 digits.
        assertEquals("138 1234 5678", ((EditText) screen.findViewById(Res.Id.phoneEdit)).getText().toString());
        // Waits for the lookup and for a request with transcode 8003 carrying the chosen bank
        // code.
        until(() -> requests(PayTransaction.TRANS_CARDNO_CHECK).size() >= 1 && gateway.requests().stream()
                .anyMatch(r -> "8003".equals(r.optString("transcode")) && "01020000".equals(r.optString("bank_code"))));

        // Get the code: the card goes to the gateway without a code and the countdown runs.
        Button getCode = screen.findViewById(Res.Id.payButton);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking starts the countdown: the button is disabled and shows the format filled with
        // 60.
        assertFalse(getCode.isEnabled());
        assertEquals(String.format(Res.Strings.smsCountdownFormat, 60), getCode.getText().toString());
        BaseActivity failure = nextPage("PayFailure");
        // The first sign-pay request carries the card, the chosen bank code and the order's name,
        // with an empty verify_code.
        JSONObject ask = requests(PayTransaction.TRANS_BANKCARD_SIGN_PAY).get(0);
        assertEquals("6222020200112233445", ask.getString("cardno"));
        assertEquals("01020000", ask.getString("bankcode"));
        assertEquals("张三", ask.getString("acctname"));
        assertEquals("", ask.getString("verify_code"));
        // The SDK reads every answer as a failure (its keys are blanked): retry goes back to the form.
        failure.findViewById(Res.Id.FAIL_RETRY).performClick();
        // Retry only closes the failure page, leaving the form open for the code.
        assertTrue(failure.isFinishing());

        ((EditText) screen.findViewById(Res.Id.captchaEdit)).setText("123456");
        shadowOf(Looper.getMainLooper()).idle();
        Button pay = screen.findViewById(Res.Id.smsButton);
        // Once a six-digit code is typed, the separate pay button is enabled.
        assertTrue(pay.isEnabled());
        pay.performClick();
        failure = nextPage("PayFailure");
        // A second sign-pay request now carries the typed code.
        assertEquals(2, requests(PayTransaction.TRANS_BANKCARD_SIGN_PAY).size());
        assertEquals("123456", requests(PayTransaction.TRANS_BANKCARD_SIGN_PAY).get(1).getString("verify_code"));

        // Confirming on the failure page ends the payment, so waitForResult returns.
        failure.findViewById(Res.Id.FAIL_CONFIRM).performClick();
        PayResult result = payInfo.waitForResult();
        assertNotEquals("0000", result.getRet_code());
        // The result's JSON reports result_pay PROCESSING even though the code is not 0000.
        assertEquals("PROCESSING", new JSONObject(result.toJson()).getString("result_pay"));
    }

    @Test
    public void aPhoneNumberTooShortIsRefusedBeforeAnythingIsSent() throws Exception {
        // Ten digits, one fewer than the 11-digit numbers the other tests use.
        BaseActivity screen = fillForm("1381234567");

        screen.findViewById(Res.Id.payButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Res.Strings.invalidPhoneTip, ShadowToast.getTextOfLatestToast());
        assertTrue(requests(PayTransaction.TRANS_BANKCARD_SIGN_PAY).isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The countdown is still finished, which shows it never started.
        assertTrue(SendSmsTimeCount.getTimeCount(4).isFinish());
    }

    @Test
    public void theAgreementPageShowsTheAgreementItIsOpenedWith() throws Exception {
        // The address points at the local server, and the page must load it unchanged.
        String url = gateway.origin() + "/agreement/bank?bank_code=01020000";
        Intent intent = new Intent().putExtra("activity_proxy", "Agreement").putExtra("CallingPid", KEY)
                .putExtra("server_api_url", url);

        BaseActivity page = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();

        assertEquals(url, shadowOf((WebView) page.findViewById(Res.Id.agreementWebView)).getLastLoadedUrl());
        assertEquals(Res.Strings.agreementTitle, ((TextView) page.findViewById(Res.Id.titleBar)).getText().toString());
    }

    @Test
    public void aModifiableOrderLeavesNameAndIdEditableAndAnotherOrderLocksThem() throws Exception {
        // pay_product 0 with flag_modify 1 leaves the name and ID editable.
        payInfo.getPayRequest().pay_product = "0";
        payInfo.getPayRequest().flag_modify = "1";
        Intent intent = new Intent().putExtra("activity_proxy", "PayMain").putExtra("CallingPid", KEY);
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        pickFirstBank(screen);
        assertTrue(screen.findViewById(Res.Id.userNameEdit).isFocusable());
        assertTrue(screen.findViewById(Res.Id.idNumberEdit).isFocusable());

        // Clearing flag_modify and picking the bank again locks both fields, so the lock is
        // decided on each bank choice, not only when the page opens.
        payInfo.getPayRequest().flag_modify = "";
        screen.findViewById(Res.Id.chooseBankText).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.findViewById(Res.Id.userNameEdit).isFocusable());
        assertFalse(screen.findViewById(Res.Id.idNumberEdit).isFocusable());
    }

    @Test
    public void aPhoneTypedWhileANewCardIsLookedUpMovesOnWithoutABank() throws Exception {
        // The gateway's extra-parameter answer for an earlier card is kept in the basic info.
        payInfo.getBasicInfo().mAddParams = new HashMap<>();
        BaseActivity screen = fillForm("13812345678");

        ((EditText) screen.findViewById(Res.Id.cardNoEdit)).setText("6225880000112233");
        ((EditText) screen.findViewById(Res.Id.phoneEdit)).setText("13912345678");
        // The new card's lookup has not been waited for when the phone is typed.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("139 1234 5678", ((EditText) screen.findViewById(Res.Id.phoneEdit)).getText().toString());
        // Focus still moves on to the code field although no bank was chosen for the new card.
        assertTrue(screen.findViewById(Res.Id.captchaEdit).isFocused());
    }

    @Test
    public void aBankListWithoutSuspendListsIsRead() throws Exception {
        Init init = new Init(RuntimeEnvironment.getApplication(), payInfo.getPayRequest());
        // This bank_list has no bank_count and no suspend lists.
        init.handleResult(new JSONObject("{'ret_code':'0000','token':'T-1','bank_list':{'bank_version':'2.0',"
                + "'debit_banklist':[{'bankcode':'01020000','bankname':'工商银行','bank_para':'0000000'}]}}"));

        assertEquals(1, init.info.debits.size());
        assertEquals("0", init.info.debits.get(0).state);
        // The missing suspend list is read as an empty set rather than null, since isEmpty is
        // called on it.
        assertTrue(init.info.credits_suspend.isEmpty());
    }

    @Test
    public void theAgreementPageWithoutAnAddressOrAPaymentShowsTheGeneralAgreement() throws Exception {
        // Nothing is cached under KEY + 1 and no server_api_url is given.
        Intent intent = new Intent().putExtra("activity_proxy", "Agreement").putExtra("CallingPid", KEY + 1);

        BaseActivity page = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();

        // Without an address or a payment, the page falls back to its built-in general agreement
        // address.
        assertEquals("https://static.paysdk.example/agreement/agreement.html",
                shadowOf((WebView) page.findViewById(Res.Id.agreementWebView)).getLastLoadedUrl());
    }
}
