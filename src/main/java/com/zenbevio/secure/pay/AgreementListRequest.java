/*
 * Fetches the list of agreements for a bank code as a background network task. doInBackground
 * hands its arguments to buildRequest, which builds a transcode 8003 JSON body from the PayInfo's
 * PayRequest and sends it through PayNetworkClient. handleResult parses a response's
 * agreement_list array into AgreementInfo objects and passes them to the subclass through
 * onAgreementList. payInfo, bankCode and repaymentFlag are set at construction and read while
 * building the request.
 */
package com.zenbevio.secure.pay;

import android.content.Context;
import android.text.TextUtils;

import com.zenbevio.secure.crypto.DeviceInfo;
import com.zenbevio.secure.crypto.Md5Digest;
import com.zenbevio.secure.constant.PayChannel;
import com.zenbevio.secure.model.AgreementInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.network.PayNetworkClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AgreementListRequest extends BaseNetTask {

	private PayInfo payInfo = null;
	private String bankCode = null;
	/**
	 * Only consulted when pay_product is "6": true sends flag_pay_product "A", false sends "B".
	 */
	private boolean repaymentFlag = true;
	
	public AgreementListRequest(Context context, String loadingMessage, PayInfo payInfo, String bankCode, boolean repaymentFlag) {
		super(context, loadingMessage);

		this.payInfo = payInfo;
		this.bankCode = bankCode;
		this.repaymentFlag = repaymentFlag;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return buildRequest((String[]) params);
	}

	@Override
	public void handleResult(JSONObject res) {
		// A null response gives no callback, while a response without agreement_list still calls
		// onAgreementList with an empty list.
		if (null != res) {
			List<AgreementInfo> list = new ArrayList<AgreementInfo>();

			// 获取协议列表
			if (null != list) {
				JSONArray array = res.optJSONArray("agreement_list");
				if (null != array) {
					int length = array.length();
					JSONObject agreementJson = null;
					// A failed element read leaves agreementJson from the previous iteration, so that entry
					// repeats the prior title and url; every index still adds one AgreementInfo.
					for (int i = 0; i < length; ++i) {
						try {
							agreementJson = array.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						AgreementInfo agreementInfo = new AgreementInfo();
						if (null != agreementJson) {
							// Missing keys become empty strings rather than null.
							agreementInfo.title = agreementJson.optString("agreement_title", "");
							agreementInfo.url = agreementJson.optString("agreement_url", "");
						}
						list.add(agreementInfo);
					}
				}
			}

			// listener返回
			onAgreementList(list);
		}
	}

	@Override
	public void handleFailure(JSONObject res, String ret_code, String ret_msg) {
	}

	protected JSONObject buildRequest(String... params) {
		// Returns null without sending anything when payInfo or its PayRequest is absent.
		if (null == payInfo) {
			return null;
		}

		PayRequest payRequest = payInfo.getPayRequest();
		if (null == payRequest) {
			return null;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("api_version", "1.0");
			json.put("bank_code", bankCode);
			// pay_product "6" uses the repayment channel with A/B from repaymentFlag, "7" uses the
			// fund channel and echoes "7", and any other value uses the phone channel and echoes
			// itself; a null pay_product throws NullPointerException here.
			if (payRequest.pay_product.equals("6")) {
				json.put("prod_id", PayChannel.PAY_CHNL_REPAYMENT.getValue());
				json.put("flag_pay_product", repaymentFlag ? "A" : "B");
			} else if (!payRequest.pay_product.equals("7")) {
				json.put("flag_pay_product", payRequest.pay_product);
				json.put("prod_id", PayChannel.PHONE_CHNL.getValue());
			} else {
				json.put("prod_id", PayChannel.PAY_CHNL_FUND.getValue());
				json.put("flag_pay_product", payRequest.pay_product);
			}
			json.put("ver_sdk", "3.2.1.1");

			// Stays empty when user_id is empty; otherwise it becomes the lowercase hex MD5 of the
			// UTF-8 bytes of platform+user_id, or oid_partner+user_id when platform is empty.
			String machineId = "";
			if (payRequest != null && !TextUtils.isEmpty(payRequest.user_id)) {
				try {
					if (!TextUtils.isEmpty(payRequest.platform))
						machineId = new Md5Digest().digestHexLower((payRequest.platform + payRequest.user_id).getBytes("UTF-8"));// 机器码标识
					else
						machineId = new Md5Digest().digestHexLower((payRequest.oid_partner + payRequest.user_id).getBytes("UTF-8"));// 机器码标识
				} catch (UnsupportedEncodingException e) {
				}
			}

			// With no computed machine id, the device unique id is sent with its hyphens removed.
			json.put("machine_id",
					TextUtils.isEmpty(machineId) ? DeviceInfo.getInstance(context).getUniqueId().replaceAll("-", "") : machineId);

			json.put("transcode", "8003");
		} catch (JSONException e) {
			// A JSONException is only logged, and the partly filled body is still sent.
			e.printStackTrace();
		}

		// Sent with a null transaction argument; the returned JSONObject becomes the task's
		// result.
		return PayNetworkClient.sendPayRequest(context, json, payRequest, null);
	}

	/**
	 * Receives one AgreementInfo per array element, in array order.
	 */
	public abstract void onAgreementList(List<AgreementInfo> agreementList);
}
