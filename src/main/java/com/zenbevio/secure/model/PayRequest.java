package com.zenbevio.secure.model;

import org.json.JSONObject;

/**
 * The merchant's order as the SDK reads it. mPayOrder holds the whole order, which the init
 * request sends on; the fields are the order's keys that the pages read.
 */
public class PayRequest {
	/**
	 * Every field but agree_no defaults to "". agree_no stays null when the order lacks no_agree.
	 */
	public String acct_name = "";
	public String agree_no;
	public String bank_code = "";
	public String bank_no = "";
	public String flag_modify = "";
	public String fund_name = "";
	public String fund_no = "";
	public String id_no = "";
	public String id_type = "";
	public String money_order = "";
	public String name_goods = "";
	public String oid_partner = "";
	public String oid_userno = "";
	public String pay_chnl = "";
	public String pay_product = "";
	public String platform = "";
	public String repayment_no = "";
	public String repayment_plan = "";
	public String return_url = "";
	public String user_id = "";
	public String latitude = "";
	public String longitude = "";
	public String station_info = "";
	public boolean isTestMode;
	public boolean isSignMode;
	public JSONObject mPayOrder;

	/**
	 * Builds the request from the order JSON. The card number comes as card_no and is read as
	 * bank_no; an agreement number (no_agree) is kept only when the order has one. An order that
	 * carries the gateway's token of its bill (token) is paid with it: a TokenPayRequest.
	 */
	public static PayRequest fromOrder(JSONObject order) {
		// Only the presence of the "token" key picks the subclass, whatever its value.
		PayRequest r = order.has("token") ? new RequestBeans.TokenPayRequest() : new PayRequest();
		// This is the order object itself. Later changes to it show through here.
		r.mPayOrder = order;
		r.acct_name = order.optString("acct_name", "");
		r.agree_no = order.has("no_agree") ? order.optString("no_agree") : null;
		r.bank_code = order.optString("bank_code", "");
		// The order names the card number card_no, not bank_no.
		r.bank_no = order.optString("card_no", "");
		r.flag_modify = order.optString("flag_modify", "");
		r.fund_name = order.optString("fund_name", "");
		r.fund_no = order.optString("fund_no", "");
		r.id_no = order.optString("id_no", "");
		r.id_type = order.optString("id_type", "");
		r.money_order = order.optString("money_order", "");
		r.name_goods = order.optString("name_goods", "");
		r.oid_partner = order.optString("oid_partner", "");
		r.pay_chnl = order.optString("pay_chnl", "");
		r.pay_product = order.optString("pay_product", "");
		r.platform = order.optString("platform", "");
		r.repayment_no = order.optString("repayment_no", "");
		r.repayment_plan = order.optString("repayment_plan", "");
		r.return_url = order.optString("return_url", "");
		r.user_id = order.optString("user_id", "");
		// oid_userno, latitude, longitude, station_info, isTestMode and isSignMode are not read
		// from the order. They keep their defaults.
		return r;
	}

	/** A standard-SDK order carries no merchant signature; the SDK signs it with its own key. */
	public boolean isStandardSdk() {
		// A missing order also counts as standard, so it is signed by the SDK.
		return mPayOrder == null || !mPayOrder.has("sign");
	}

	public String getPay_product() {
		return pay_product;
	}
}
