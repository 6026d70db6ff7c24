/*
 * Handles the reply to the basic-info query started through PayInitTask for a PayFlowPage. On
 * success it stores the returned BasicInfo in the page's shared payInfo, copies it back into
 * page.basicInfo and then resumes the page's routing. On failure it turns selected result codes
 * into fixed PayResult JSON, and otherwise keeps the server JSON or falls back to a generic error.
 */
package com.zenbevio.secure.bind;

import android.content.Context;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.pay.PayInitTask;
import com.zenbevio.secure.pay.ResultCode;

import org.json.JSONObject;

/**
 * 查询基础信息回调
 */
class BasicInfoCallback extends PayInitTask
{

    BasicInfoCallback(PayFlowPage page, Context context, PayRequest request, String text)
    {
        super(context, request, text);
        this.page = page;
    }

    @Override
    public void onPayInit(BasicInfo basicInfo)
    {
        // The base handling runs first, before any page state changes.
        super.onPayInit(basicInfo);

        page.payInfo.setBasicInfo(basicInfo);
        // This reads the value back through payInfo rather than using the argument, so
        // page.basicInfo matches whatever payInfo holds after setBasicInfo.
        page.basicInfo = page.payInfo.getBasicInfo();

        // Routing is triggered only after both page fields hold the new basic info.
        page.routeAfterBindCheck();

    }

    @Override
    public void handleFailure(JSONObject json, String ret_code, String ret_msg)
    {
        // Known codes are checked first and each writes a fixed ret_code/ret_msg pair, for example
        // a sign error becomes 1001. Unlike onPayInit, this override does not call the base
        // method.
        if (ResultCode.CODE_PAY_SIGN_INVALID.code.equals(ret_code))
        {
            /*签名错误*/
            page.payInfo.setPayResult(new PayResult("{'ret_code':'1001','ret_msg':'商户请求签名错误'}"));
        }else if(ResultCode.NETWORK_CONN_TIMEOUT.code.equals(ret_code)){
            /*超时*/
            page.payInfo.setPayResult(new PayResult("{'ret_code':'1009','ret_msg':'网络连接超时，请检查网络设置'}"));
        }else if(ResultCode.TRADER_APP_ID_ILLEGAL.code.equals(ret_code)){
            /*app_id*/
            page.payInfo.setPayResult(new PayResult("{'ret_code':'1010','ret_msg':'该app[app_id]未在星河平台报备'}"));
        }else if(ResultCode.SIGN_CARD_UNSUPPORT.code.equals(ret_code)){
            page.payInfo.setPayResult(new PayResult("{'ret_code':'1008','ret_msg':'银行卡号无效'}"));
        }else {
            // If either ret_code or ret_msg is empty, the server JSON is replaced by code 9999;
            // otherwise the JSON itself becomes the result.
            if(ResourceHelper.isEmpty(ret_code)||ResourceHelper.isEmpty(ret_msg)){
                /*交易异常*/
                page.payInfo.setPayResult(new PayResult("{'ret_code':'9999','ret_msg':'交易异常，请联系客服'}"));
            }else {
                /*正常返回错误信息*/
                page.payInfo.setPayResult(new PayResult(json.toString()));
            }
        }
    }

    final PayFlowPage page;
}
