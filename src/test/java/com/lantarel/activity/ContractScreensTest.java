/*
 * Loads the three screens that display HTML from the back end and checks the text put into their
 * WebView. The last test then stops the stub and expects a server-error toast from a second
 * privacy screen.
 */
package com.lantarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.lantarel.AppTestBase;
import com.lantarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubs.lantarel.BackEnd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three screens that show the back end's HTML. */
public class ContractScreensTest extends AppTestBase {

    /**
     * Waits for the screen's first loadDataWithBaseURL call, because the HTML arrives from the
     * back end after setup. It then returns the data of that call.
     */
    private static String shown(Activity activity) {
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
        until(() -> web.getLastLoadDataWithBaseURL() != null);
        return web.getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void repaymentDetailShowsTheLend() {
        BackEnd.Lend lend = backEnd.lend(mobile, "1", 800, 14);
        Activity activity = Robolectric.buildActivity(PayMentDetail.class,
                new Intent().putExtra("lendId", lend.lendId)).setup().get();
        // The lend amount 800 shows in the table as 800.0.
        assertTrue(shown(activity).contains("<td>800.0</td>"));
    }

    @Test
    public void loanContractNamesAmountAndTerm() {
        // The amount and term are passed as string extras and appear in the contract text exactly
        // as given.
        Intent intent = new Intent().putExtra("loanId", "1").putExtra("lendMoney", "1000.0").putExtra("lendDuration", "14");
        Activity activity = Robolectric.buildActivity(ApplyContractActivity.class, intent).setup().get();
        assertTrue(shown(activity).contains("借款 1000.0 元，期限 14 天"));
    }

    @Test
    public void privacyProtocolThenServerDown() {
        assertTrue(shown(Robolectric.buildActivity(ServerContractActivity.class).setup().get()).contains(mobile));
        // After the stub stops, the next screen's request fails and shows 服务器错误. stopBackEnd later
        // stops the stub a second time in @After.
        backEnd.stop();
        Robolectric.buildActivity(ServerContractActivity.class).setup();
        until(() -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
