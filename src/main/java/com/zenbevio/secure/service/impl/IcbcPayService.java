/*
 * Sends each payment request through the ICBCAPI from the SDK and maps the outcome the SDK stores
 * in PayResultHandler to a PayResult. startPayment clears those static fields, builds a PayReq
 * from five extInfo strings and sends it. It then records an app flow in launched or a web flow in
 * wapFlow, depending on whether the pay app is found. release frees the API that getOrCreateApi
 * creates lazily.
 */
package com.zenbevio.secure.service.impl;

import android.content.Context;
import android.util.Log;

import com.icbc.icbcfactory.ICBCPAPIFactory;
import com.icbc.pay.PayResultHandler;
import com.icbc.paysdk.ICBCAPI;
import com.icbc.paysdk.constants.Constants;
import com.icbc.paysdk.model.PayReq;
import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;
import com.icbc.paysdk.services.ICBCLaunchAppServices;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.service.BasePayService;

import org.json.JSONObject;

public class IcbcPayService extends BasePayService {

	public IcbcPayService(Context context, String req_tp) {
		super(context, req_tp);
	}

	/**
	 * After startPayment exactly one of wapFlow and launched is true. getPayResult returns null
	 * while both are false.
	 */
	private boolean wapFlow = false;
	private ICBCPAPIFactory mFactory;
	private ICBCAPI mApi;

	/**
	 * The API is created once and reused until release clears mFactory; the two endpoint constants
	 * are set only on that first creation.
	 */
	private ICBCAPI getOrCreateApi() {
		if (mFactory == null) {
			mFactory = new ICBCPAPIFactory();
			mApi = mFactory.createICBCAPI(activity);
			Constants.PAY_LIST_IP = "https://b2c.icbc.com.cn";
			Constants.Start_B2C_IP = "https://mywap2.icbc.com.cn";
		}
		return mApi;
	}

	@Override
	public void startPayment(JSONObject payInfo, String url, JSONObject extInfo) {
		super.startPayment(payInfo, url, extInfo);

		// Both flags are reset so a repeated startPayment does not keep the previous attempt's
		// flow.
		launched = false;
		wapFlow = false;

		// 重置支付结果
		PayResultHandler.c = null;
		PayResultHandler.b = null;

		PayReq req = new PayReq();
		req.setInterfaceName(extInfo.optString("interfaceName"));
		req.setInterfaceVersion(extInfo.optString("interfaceVersion"));
		req.setTranData(extInfo.optString("tranData"));
		req.setMerSignMsg(extInfo.optString("merSignMsg"));
		req.setMerCert(extInfo.optString("merCert"));

		getOrCreateApi().sendReq(activity, req);
		// sendReq runs before this check whatever the outcome; the check only decides how
		// getPayResult reports.
		if (!isAppInstalled())
			wapFlow = true;
		else
			launched = true;
	}

	@Override
	public boolean isAppInstalled() {
		ICBCLaunchAppServices payIcbcServices = new ICBCLaunchAppServices();
		String packageName = null;
		try {
			packageName = payIcbcServices.getPayPackageName(activity);
		} catch (Exception e) {
			// An exception from getPayPackageName is printed and treated as not installed.
			e.printStackTrace();
		}
		return packageName != null;
	}

	@Override
	public PayResult getPayResult() {
		if ((launched) || (wapFlow)) {

			if (!wapFlow) {
				ReqErr reqErr = PayResultHandler.c;
				PayResp payResp = PayResultHandler.b;
				// If neither field is set, the SDK left nothing, and this is reported as a cancel.
				if ((reqErr != null) || (payResp != null)) {
					if (reqErr != null) {
						return new PayResult(
								"{'ret_code':'LE1001','ret_msg':'支付处理失败!'}");
					} else if (payResp != null) {
						String tranCode = payResp.getTranCode();
						// tranCode "1" gives LE0000 and "4" gives the cancel code LE0001. Any
						// other code, or a ReqErr, gives LE1001.
						if (tranCode.equals("1")) {
							return new PayResult(
									"{'ret_code':'LE0000','ret_msg':'交易成功!'}");
						}
						if (tranCode.equals("4")) {
							return new PayResult(
									"{'ret_code':'LE0001','ret_msg':'用户中途取消支付操作'}");
						}
					}
					return new PayResult(
							"{'ret_code':'LE1001','ret_msg':'支付处理失败!'}");
				} else {
					return new PayResult(
							"{'ret_code':'LE0001','ret_msg':'用户中途取消支付操作'}");
				}
			} else {
				// The web flow reports LE0002 without reading the SDK's stored results.
				return new PayResult(
						"{'ret_code':'LE0002','ret_msg':'交易在WAP中处理完成'}");
			}
		}
		return null;
	}

	@Override
	public void release() {
		super.release();
		// The null check lets release run twice, or before any payment, without touching the SDK.
		if (mFactory != null) {
			this.mFactory.releaseICBCAPI(activity);
			mFactory = null;
		}
	}

	@Override
	public boolean isSdkPresent() {
		try {
			// Probes only whether the SDK factory class is on the classpath.
			Class.forName("com.icbc.icbcfactory.ICBCPAPIFactory");
		} catch (ClassNotFoundException e) {
			Log.d("MobileICBC", "checkEnv: ICBCJar Not Found");
			return false;
		}
		return true;
	}
}
