package com.zenbevio.secure.bind;

import static org.junit.Assert.assertEquals;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.model.RequestBeans.TokenPayRequest;
import com.zenbevio.secure.pay.PayOrder2;

import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.zenbevio.PayGatewayServer;

@RunWith(RobolectricTestRunner.class)
public class TokenSignPageTest extends BindPageTestBase {

    /** Opens the token page for an order paid with the bill's token; returns how the payment ended. */
    private PayResult payWithToken(boolean signMode) throws Exception {
        TokenPayRequest request = new TokenPayRequest();
        request.mPayOrder = new JSONObject().put("token", basicInfo.token).put("no_order", "ORD-701")
                .put("oid_partner", "PARTNER-7").put("money_order", "88.50");
        request.oid_partner = "PARTNER-7";
        request.pay_product = "1";
        request.isSignMode = signMode;
        PayInfo tokenPayment = new PayInfo(request);
        PayInfoCache.put(KEY, tokenPayment);
        FutureTask<PayResult> ended = new FutureTask<>(tokenPayment::waitForResult);
        new Thread(ended).start();
        Robolectric.buildActivity(BaseActivity.class, page("TokenSign")).setup();
        until(ended::isDone);
        return ended.get();
    }

    @Test
    public void aTokenPayIsAnsweredUnpaidAndATokenSigningUnsigned() throws Exception {
        assertEquals(PayGatewayServer.UNPAID, payWithToken(false).getRet_code());
        JSONObject pay = lastRequest();
        assertEquals(PayOrder2.TRANS_TOKEN_PAY.transcode, pay.getString("transcode"));
        assertEquals("ORD-701", pay.getString("no_order"));

        assertEquals(PayGatewayServer.UNSIGNED, payWithToken(true).getRet_code());
        assertEquals(PayOrder2.TRANS_TOKEN_SIGN.transcode, lastRequest().getString("transcode"));
    }
}
