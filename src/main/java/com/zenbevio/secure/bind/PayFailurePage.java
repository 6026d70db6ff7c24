/*
 * Shows a payment failure and lets the user retry, call customer service or confirm. onCreate
 * takes the PayInfo from PayInfoCache, and the failed PayResult, ret code and message from the
 * launching intent. toBinaryFlags then turns the ret code's leading hex digits into four button
 * flags that updateButtons applies. onPostCreate adjusts the title for pay_product "2" and for ret
 * code "032008". The back key, onBack and the confirm button all hand payResult to
 * payInfo.setPayResult, while retry only closes the page.
 */
package com.zenbevio.secure.bind;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenbevio.secure.layout.PayFailureLayout;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.crypto.ResourceHelper;

public class PayFailurePage extends BaseFragment implements View.OnClickListener {

    PayInfo payInfo;

    PayResult payResult;

    private Button retryButton;
    private Button confirmButton;
    private View callServiceButton;
    private TextView titleView;
    private TextView messageView;

    private String retCode;
    private String retMsg;

    private PayRequest payRequest;

    @Override
    public void onStart() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout goes onto the activity itself before findViews looks up the buttons and text
        // views.
        activity.setContentView(new PayFailureLayout(activity));
        Bundle bundle = activity.getIntent().getExtras();
        payInfo = PayInfoCache.get(activity.cacheKey);
        payRequest = payInfo.getPayRequest();

        payResult = bundle.getParcelable("PAY_RESULT_FAILURE");
        retCode = activity.getIntent().getStringExtra("PAY_RESULT_RETCODE");
        retMsg = activity.getIntent().getStringExtra("PAY_RESULT_RETMSG");

        findViews();
        updateButtons(retCode);
        bindClickListeners();
    }

    private void updateButtons(String retCode) {
        String flags = toBinaryFlags(retCode);

        messageView.setText(retMsg);

        // The message is shown before this check. A ret code of four characters or fewer, a
        // non-hex prefix, or a value above 15 yields flags that are not four long, and every
        // button keeps its layout default.
        if (ResourceHelper.isEmpty(flags) || flags.length() != 4) {
            return;
        }

        // Flag positions read left to right: a 1 at position 0 or 1 shows retry, position 2 shows
        // customer service, and position 3 shows confirm.
        if (flags.charAt(0) == '1' || flags.charAt(1) == '1') {
            retryButton.setVisibility(View.VISIBLE);
        } else {
            retryButton.setVisibility(View.GONE);
        }
        // A request that already carries an agreement number never gets a retry button, whatever
        // the flags say.
        if( payInfo.getPayRequest().agree_no != null ) {
            retryButton.setVisibility( View.GONE );
        }

        if (flags.charAt(2) == '1') {
            callServiceButton.setVisibility(View.VISIBLE);
        } else {
            callServiceButton.setVisibility(View.GONE);
        }

        if (flags.charAt(3) == '1') {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
    }


    /**
     * 错误码转码转成二进制值
     */
    private String toBinaryFlags(String retCode) {
        // All but the last four characters are read as hex and padded to four binary digits. For
        // "032008" the prefix "03" is 3, binary "11", padded to "0011", which shows customer
        // service and confirm but not retry.
        try {
            int binValue = 0;
            if (retCode.length() > 4) {
                int length = retCode.length();
                binValue = Integer.valueOf(retCode.substring(0, length - 4), 16);
            } else {
                return "";
            }
            String flags = Integer.toBinaryString(binValue);
            // Only results of one to three digits are padded; results of four or more digits are
            // returned unchanged.
            if (flags.length() != 1) {
                if (flags.length() != 2) {
                    if (flags.length() == 3) {
                        flags = "0" + flags;
                    }
                } else {
                    flags = "00" + flags;
                }
            } else {
                flags = "000" + flags;
            }

            return flags;
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private void bindClickListeners() {
        retryButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        callServiceButton.setOnClickListener(this);
    }

    private void findViews() {
        messageView = (TextView) findView(Res.Id.FAIL_MESSAGE);
        titleView = (TextView) findView(Res.Id.FAIL_TITLE);
        retryButton = (Button) findView(Res.Id.FAIL_RETRY);
        confirmButton = (Button) findView(Res.Id.FAIL_CONFIRM);
        callServiceButton = findView(Res.Id.FAIL_SERVICE_PHONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key records the failure result and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            payInfo.setPayResult(payResult);
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        View v = findView(Res.Id.TITLE_LEFT);
        if (v != null) {
            v.setOnClickListener(new PayFailureBackListener(this));
        }

        // pay_product "2" gets its own failure title; ret code "032008" then overrides any title
        // with a processing title and icon.
        if (payRequest.pay_product.equals("2")) {
            titleView.setText(Res.Str.FAIL_TIP_PAY_PRODUCT_2);
        }

        if (retCode.equals("032008")) {
            titleView.setText(Res.Str.FAIL_TIP_PROCESSING);
            titleView.setCompoundDrawablesWithIntrinsicBounds(ResourceHelper.loadDrawableFromAssets(activity, "ll_fail_process"), null, null, null);
        }

         View h5Title = findView(Res.Id.TITLE_RIGHT);
        if(h5Title != null ){
            h5Title.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onBack() {
        payInfo.setPayResult(payResult);
    }

    @Override
    public void onClick(View v) {
        if (v == retryButton) {
            // Retry only closes this page and leaves the result unrecorded.
            closePage();
        } else if (v == confirmButton) {
            payInfo.setPayResult(payResult);
        } else if (v == callServiceButton) {
            // ACTION_DIAL opens the dialer with the service number from BasicInfo filled in,
            // without placing the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + payInfo.getBasicInfo().service_phone));
            startActivity(intent);
        }
    }

}
