/*
 * Starts a token payment for the cached request and provides the SMS dialog and result handling
 * its tasks call back into. onCreate casts the cached request to TokenPayRequest. It starts
 * TokenSignTask when isSignMode is set and TokenPayTask otherwise. showSmsDialog replaces any
 * visible dialog with a new one for the card, and applyPayResult stores a JSON response as the
 * PayResult.
 */
package com.zenbevio.secure.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.model.RequestBeans.TokenPayRequest;
import com.zenbevio.secure.model.TokenSignInitDomain;
import com.zenbevio.secure.widget.dialog.PaySmsDialogPreCard;

import org.json.JSONObject;

public class TokenSignPage extends BaseFragment
{
    private PayInfo payInfo;
    TokenPayRequest payRequest;


    /**
     * The only dialog the page tracks; a new one replaces it, and onDestroy dismisses it.
     */
    private PaySmsDialogPreCard smsDialog = null;


    void showSmsDialog(TokenSignInitDomain info)
    {
        // A dialog that is still showing is dismissed first, so only one is on screen.
        if (smsDialog != null && smsDialog.isShowing())
        {
            smsDialog.dismiss();
        }
        smsDialog = new PaySmsDialogPreCard(activity, payInfo, info.getPayCard(), "4", "");
        smsDialog.show();
    }


    void applyPayResult(JSONObject responseObject)
    {
        payInfo.setPayResult(new PayResult(responseObject.toString()));
    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        payInfo = PayInfoCache.get(activity.payId);
        // Throws ClassCastException if the cached request is not a TokenPayRequest.
        payRequest = (TokenPayRequest) payInfo.getPayRequest();
        if (!payRequest.isSignMode) {
            // 非 绑卡支付
            new TokenPayTask(this, activity, payRequest).startTask(new String[0]);
        } else {
            // 绑卡支付
            new TokenSignTask(this, activity, payRequest).startTask(new String[0]);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {

    }

    @Override
    public void onDestroy()
    {
        if (smsDialog != null) {
            smsDialog.dismiss();
        }
    }


}
