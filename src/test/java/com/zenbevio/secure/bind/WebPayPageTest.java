/*
 * Robolectric tests of the web-view pages. PayIntro and BankList build their page URLs from the
 * payment request and basicInfo, using the base from the zenbevio.h5 system property when it is
 * set. The PayIntro web view shows JavaScript alerts as toasts and finishes on back. Links load in
 * place, and only tel links start the dialer.
 */
package com.zenbevio.secure.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.resource.Res;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPayPageTest extends BindPageTestBase {

    /**
     * Only the URL handed to the WebView is checked, so nothing needs to answer at this base.
     */
    private static final String H5 = "http://127.0.0.1:1";

    @After
    public void clearH5() {
        // System properties last for the whole JVM, so clearing the base lets later tests see the
        // page's default address.
        System.clearProperty("zenbevio.h5");
    }

    @Test
    public void payIntroShowsTheBanksPageOfTheCardAndTheBankListPageTheSupportedBanks() throws Exception {
        System.setProperty("zenbevio.h5", H5);
        // pay_chnl 6 shows up as pro_id=6 in both URLs.
        payInfo.getPayRequest().pay_chnl = "6";
        BankItem bank = new BankItem();
        bank.bankcode = "01020000";
        bank.cardtype = "0";
        BaseActivity intro = Robolectric.buildActivity(BaseActivity.class,
                page("PayIntro").putExtra("EXTRA_SUPPORT_BANKITEM", bank)).setup().get();
        String url = shadowOf((WebView) intro.findViewById(Res.Id.WEB_VIEW)).getLastLoadedUrl();
        // The intro URL carries the token and a t parameter whose value the test does not fix, so
        // only the start and end are matched.
        assertTrue(url, url.startsWith(H5 + "/bank_list_notitle.html?token=" + basicInfo.token
                + "&pro_id=6&oid_partener=PARTNER-7&flag_pay_product=1&t="));
        // hashcode is cardtype 0 followed by the bank code 01020000, giving 001020000, and it
        // closes the query.
        assertTrue(url, url.endsWith("&show_item_flag=0&hashcode=001020000"));

        BaseActivity list = Robolectric.buildActivity(BaseActivity.class, page("BankList")).setup().get();
        // The bank list URL has no token, t or card fields, and ends after flag_pay_product.
        assertEquals(H5 + "/bank_list_notitle.html?pro_id=6&oid_partener=PARTNER-7&flag_pay_product=1",
                shadowOf((WebView) list.findViewById(Res.Id.bankListWebView)).getLastLoadedUrl());
        assertEquals(Res.Str.supportedBanksTitle, list.getTitle().toString());
    }

    @Test
    public void moreClosesOnBackAndShowsThePagesAlerts() throws Exception {
        // With the property unset, the intro loads the default more page.
        BaseActivity more = Robolectric.buildActivity(BaseActivity.class, page("PayIntro")).setup().get();
        WebView web = more.findViewById(Res.Id.WEB_VIEW);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://wap.payment.example/more.html?"));

        // A JavaScript alert from the page is shown as a toast with its message.
        shadowOf(web).getWebChromeClient().onJsAlert(web, "more.html", "银行维护中", null);
        assertEquals("银行维护中", ShadowToast.getTextOfLatestToast());

        // Back finishes the activity.
        more.onBackPressed();
        assertTrue(more.isFinishing());
    }

    @Test
    public void linksLoadInThePageAndOnlyTelLinksOpenTheDialer() throws Exception {
        BaseActivity more = Robolectric.buildActivity(BaseActivity.class, page("PayIntro")).setup().get();
        WebView web = more.findViewById(Res.Id.WEB_VIEW);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // An ordinary link loads in the same WebView and starts no activity.
        client.shouldOverrideUrlLoading(web, "https://wap.payment.example/hotel_cards.html");
        assertEquals("https://wap.payment.example/hotel_cards.html", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(more).getNextStartedActivity());

        // A tel: link starts ACTION_DIAL with the same URI.
        client.shouldOverrideUrlLoading(web, "tel:4000000000");
        Intent dial = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
