/*
 * Callback for the bound-card query run by BankCardQueryTask for a PayFlowPage. When the cards
 * load, it opens BaseActivity with the "PayMain" proxy and finishes the page's activity. Failures
 * write a PayResult into the task's payInfo.
 */
package com.zenbevio.secure.bind;

import android.content.Context;
import android.content.Intent;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.pay.BankCardQueryTask;
import com.zenbevio.secure.pay.ResultCode;

import java.util.List;

import org.json.JSONObject;

/**
 * 查询已绑卡回调，跳转至PayMain
 */
class PayInfoCallback extends BankCardQueryTask
{

    PayInfoCallback(PayFlowPage page, Context context, PayInfo payInfo, String text)
    {
        super(context, payInfo, text);
        this.page = page;
    }


    @Override
    public void onQueryFailed()
    {
        // A failed query is recorded as the fixed invalid-card result 1008, and no navigation
        // follows.
        payInfo.setPayResult(new PayResult("{'ret_code':'1008','ret_msg':'银行卡号无效'}"));

    }

    @Override
    public void onCardsLoaded(List cards, boolean flag, String cardPrefix)
    {
        // The cards, flag and prefix are ignored here; the target screen is chosen only by the
        // "activity_proxy" extra.
        Intent intent = new Intent(page.activity, BaseActivity.class);
        intent.putExtra("activity_proxy", "PayMain");
        page.activity.startActivity(intent);
        page.activity.finish();
    }

    @Override
    public void handleFailure(JSONObject json, String ret_code, String ret_msg){
        // An unsupported card keeps the server JSON and skips the base failure handling.
        if(!ResourceHelper.isEmpty(ret_code)&&ResultCode.NOT_SUPPORT_BANKCARD.code.equals(ret_code)){
            /*不支持该银行卡，返回服务端结果*/
            payInfo.setPayResult(new PayResult(json.toString()));
        }else{
            // For product "2", 1008 is written before super.handleFailure runs, so the base
            // handler sees that result already in payInfo.
            if(page.payRequest.pay_product.equals("2")){
                /*产品类型为2时重置成银行卡号无效*/
                payInfo.setPayResult(new PayResult("{'ret_code':'1008','ret_msg':'银行卡号无效'}"));
            }
            super.handleFailure(json, ret_code, ret_msg);
        }
    }

    final PayFlowPage page;
}
