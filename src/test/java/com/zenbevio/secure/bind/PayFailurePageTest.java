/*
 * A single Robolectric test opens the failure page for a processing return code and checks which
 * controls it shows. The page reaches its payment through PayInfoCache, under the key passed as
 * CallingPid. The test therefore stores a PayInfo there first and removes it at the end. Pressing
 * confirm hands the failure result to that PayInfo, and waitForResult then returns it.
 */
package com.zenbevio.secure.bind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.resource.Res;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayFailurePageTest {

    @Test
    public void processingCodeShowsServiceAndConfirmAndConfirmEndsThePayment() throws Exception {
        int key = 4711;
        PayInfo payInfo = new PayInfo(PayRequest.fromOrder(new JSONObject("{'no_order':'ORD-9','pay_product':'1'}")));
        // The payment is stored before the activity starts, so the page can find it by the
        // CallingPid key during setup.
        PayInfoCache.put(key, payInfo);
        PayResult failure = new PayResult("{'ret_code':'032008','ret_msg':'支付处理中，请稍后查询'}");
        Intent intent = new Intent()
                .putExtra("activity_proxy", "PayFailure")
                .putExtra("CallingPid", key)
                .putExtra("PAY_RESULT_FAILURE", failure)
                .putExtra("PAY_RESULT_RETCODE", "032008")
                .putExtra("PAY_RESULT_RETMSG", failure.getRet_msg());

        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        // Idling the main looper runs any posted work, so the views hold their final text and
        // visibility before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // "03" before the last four digits is 0011: no retry, call service and confirm.
        assertEquals("支付处理中，请稍后查询", ((TextView) screen.findViewById(Res.Id.FAIL_MESSAGE)).getText().toString());
        assertEquals(Res.Str.FAIL_TIP_PROCESSING, ((TextView) screen.findViewById(Res.Id.FAIL_TITLE)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(Res.Id.FAIL_RETRY).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(Res.Id.FAIL_SERVICE_PHONE).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(Res.Id.FAIL_CONFIRM).getVisibility());

        screen.findViewById(Res.Id.FAIL_CONFIRM).performClick();

        // waitForResult returns once confirm has delivered the failure result, which keeps its
        // original return code.
        assertEquals("032008", payInfo.waitForResult().getRet_code());
        // The cache is reached through static calls, so removing the entry keeps this payment out
        // of later tests.
        PayInfoCache.remove(key);
    }
}
