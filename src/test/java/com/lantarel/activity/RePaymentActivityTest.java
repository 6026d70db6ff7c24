/*
 * Drives the repayment screen against a fake back end and a local payment gateway server. Before
 * each test a PayGatewayServer starts and the gateway system property points at it; after the test
 * the property is cleared and the server stops. open certifies the user's details, launches
 * RePaymentActivity with the lend's order id and amount, and waits for the form to fill. One test
 * binds PayService, confirms, follows the started BaseActivity until its payment-request failure
 * toast, and then checks the order the back end signed. The other test sends the sign request to a
 * dead address, so nothing is paid.
 */
package com.lantarel.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.EditText;

import com.lantarel.AppTestBase;
import com.lantarel.R;
import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.service.PayService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.lantarel.BackEnd;
import stubs.zenbevio.PayGatewayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RePaymentActivityTest extends AppTestBase {
    /**
     * A new server is created for each test, and its origin is the gateway address used for that
     * test.
     */
    private PayGatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = PayGatewayServer.start();
        // Points the gateway property at this run's server for the length of the test.
        System.setProperty("zenbevio.gateway", gateway.origin());
    }

    @After
    public void stopGateway() {
        System.clearProperty("zenbevio.gateway");
        gateway.stop();
    }

    /** Opens the screen as PaymentFragment's repay button does, the user's details certified. */
    private RePaymentActivity open(BackEnd.Lend lend) {
        // Relies on AppTestBase having registered a user under mobile. The name set here is
        // checked later, both on screen and as the order's acct_name.
        BackEnd.User user = backEnd.users.get(mobile);
        user.baseInfo.put("userRealName", "李四");
        user.baseInfo.put("idCardNum", "11010519491231002X");
        user.bankCard.put("cardNum", "6222020200112233445");
        // The amount is whatever backEnd.returnMoney gives for this lend, and the first test
        // expects the same value as money_order.
        Intent intent = new Intent().putExtra("order_id", lend.lendId).putExtra("isInstallment", false)
                .putExtra("money", backEnd.returnMoney(lend));
        RePaymentActivity activity = Robolectric.buildActivity(RePaymentActivity.class, intent).setup().get();
        EditText card = activity.findViewById(R.id.et_bank_card);
        // The card field fills only after setup, so waiting here makes later clicks act on a
        // loaded form.
        until(() -> card.getText().length() > 0);
        return activity;
    }

    @Test
    public void handsTheSignedOrderToPayServiceAndEndsUnpaid() throws Exception {
        BackEnd.Lend lend = backEnd.lend(mobile, "1", 600, 7);
        RePaymentActivity activity = open(lend);
        assertEquals("李四", ((EditText) activity.findViewById(R.id.et_name)).getText().toString());
        // the host's part: PayService's own binder for the bind
        Application app = RuntimeEnvironment.getApplication();
        // Registers the real PayService's onBind result, so that a bindService call for that
        // component receives this binder.
        IBinder binder = Robolectric.setupService(PayService.class).onBind(new Intent(app, PayService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PayService.class), binder);

        activity.findViewById(R.id.bt_confirm).performClick();
        // Confirm starts the next activity asynchronously, so this polls until an intent is queued
        // before taking it.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sdk = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), sdk.getComponent().getClassName());
        // Launching BaseActivity with the captured intent makes it send a request to the local
        // gateway; the test then waits for its failure toast.
        Robolectric.buildActivity(BaseActivity.class, sdk).setup();
        until(() -> "发起支付请求失败".equals(ShadowToast.getTextOfLatestToast()));

        // the order that went to PayService is the one the back end signed with its key
        Map<String, String> order = new HashMap<>(backEnd.payOrders.get(lend.lendId));
        order.remove("mobile");
        order.remove("pay_state");
        assertTrue(backEnd.verify(order));
        assertEquals("李四", order.get("acct_name"));
        assertEquals("repay", order.get("goodType"));
        assertEquals(String.valueOf(backEnd.returnMoney(lend)), order.get("money_order"));
        List<JSONObject> requests = gateway.requests();
        // The gateway's first request carries the lend id as no_order, which ties the request to
        // this order.
        assertEquals(lend.lendId, requests.get(0).getString("no_order"));
        // repayStatus stays "0" and the screen stays open, because the payment never completed.
        assertEquals("0", backEnd.state(lend).get("repayStatus"));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void withoutAnAnswerToTheSignRequestNothingIsPaid() {
        BackEnd.Lend lend = backEnd.lend(mobile, "1", 600, 7);
        RePaymentActivity activity = open(lend);
        // Port 1 on loopback refuses connections, so the sign request fails. The property is set
        // after open, so the screen's initial loading still reached the back end.
        System.setProperty("lantarel.server", "http://127.0.0.1:1");
        activity.findViewById(R.id.bt_confirm).performClick();
        until(() -> "获取sign失败".equals(ShadowToast.getTextOfLatestToast()));
        // When signing fails, no order is stored and no activity is started.
        assertNull(backEnd.payOrders.get(lend.lendId));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
