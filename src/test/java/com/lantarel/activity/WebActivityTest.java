/*
 * Opens WebActivity with a title extra and a flag extra. With flag 0 the screen shows the user's
 * coupons as HTML data in the web view, and the back arrow closes it. With flag 7 it shows a
 * server-error toast and loads nothing.
 */
package com.lantarel.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lantarel.AppTestBase;
import com.lantarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends AppTestBase {

    private WebActivity open(String title, int flag) {
        Intent intent = new Intent().putExtra("title", title).putExtra("flag", flag);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheUsersCouponsAndRefusesAnUnknownPage() {
        // A coupon worth 20 must appear in the page as 20.0, so the amount is printed as a
        // decimal.
        backEnd.coupon(mobile, "新人立减券", 20);
        WebActivity coupons = open("我的优惠券", 0);
        WebView webView = coupons.findViewById(R.id.webview);
        // Content arrives asynchronously through loadDataWithBaseURL, so this polls until the
        // shadow has recorded a call.
        until(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("新人立减券：20.0元"));
        assertEquals("我的优惠券", ((TextView) coupons.findViewById(R.id.tv_title)).getText().toString());
        coupons.findViewById(R.id.iv_back).performClick();
        assertTrue(coupons.isFinishing());

        WebActivity unknown = open("?", 7);
        until(() -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()));
        // Null means loadDataWithBaseURL was never called for the unknown flag.
        assertNull(shadowOf((WebView) unknown.findViewById(R.id.webview)).getLastLoadDataWithBaseURL());
    }
}
