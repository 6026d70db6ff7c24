package com.zenbevio.secure.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.SignCardMode;
import com.zenbevio.secure.pay.PayOrder2;
import com.zenbevio.secure.resource.Res;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BankCardPayPageTest extends BindPageTestBase {

    @Test
    public void aTypedCardIsLookedUpByItsFirstTenDigitsAndAShortOneIsNot() throws Exception {
        SignCardMode mode = new SignCardMode();
        mode.token = basicInfo.token;
        mode.service_phone = "4000000000";
        payInfo.setmSignCardMode(mode);
        payInfo.getPayRequest().pay_product = "0";
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, page("SignQuickCard")).setup().get();
        EditText cardNo = screen.findViewById(Res.Id.cardNoEdit);

        cardNo.setText("622202020");
        until(() -> true);
        assertEquals("6222 0202 0", cardNo.getText().toString());
        assertEquals(View.GONE, screen.findViewById(Res.Id.cardDetailLayout).getVisibility());
        assertTrue("nine digits are not looked up", gateway.requests().isEmpty());

        cardNo.setText("6222020200112233445");
        until(() -> !gateway.requests().isEmpty() && Res.Str.queryFailed.equals(ShadowToast.getTextOfLatestToast()));

        JSONObject lookup = lastRequest();
        assertEquals(PayOrder2.TRANS_CARDNO_CHECK.transcode, lookup.getString("transcode"));
        assertEquals("6222020200", lookup.getString("cardno"));
        assertEquals("1", lookup.getString("flag_query"));
        // The SDK cannot read the gateway's answer: no bank is found, the form stays closed.
        assertEquals(View.GONE, screen.findViewById(Res.Id.cardDetailLayout).getVisibility());
        assertFalse(screen.findViewById(Res.Id.smsSubmitButton).isEnabled());
        assertFalse(result.isDone());
    }
}
