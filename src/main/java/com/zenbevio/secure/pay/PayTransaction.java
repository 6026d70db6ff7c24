/*
 * Pairs each gateway operation with the transcode it sends and the path it is posted to. Tasks
 * pick a constant: NetCallback passes TRANS_CHECK_ID_NO and SmsRequest passes TRANS_SEND_SMS,
 * through sendUserRequest, to PayNetworkClient.sendPayRequest.
 */
package com.zenbevio.secure.pay;

/** The gateway's transactions: the transcode sent in the request and the path it is posted to. */
public enum PayTransaction {
	/**
	 * Each path is relative, with no host or leading slash, and each transcode is a string, so its
	 * digits are kept exactly as written.
	 */
	TRANS_PAYSDK_INIT("2001", "paysdk/init"),
	TRANS_CARDNO_CHECK("2002", "paysdk/cardno_check"),
	TRANS_BANKCARD_SIGN_PAY("2003", "paysdk/bankcard_pay"),
	TRANS_CARDAUTHSIGN("2004", "paysdk/cardauth_sign"),
	TRANS_CARDAUTHSIGN_INIT("2005", "paysdk/cardauth_sign_init"),
	TRANS_GET_FUND_TYPE("2006", "paysdk/fund_type"),
	TRANS_MOBILE_BANK_PAY("2007", "paysdk/mobile_bank_pay"),
	TRANS_MODIFY_PHONE_NUM("2008", "paysdk/modify_phone"),
	TRANS_VERIFYCODE_MODIY_PHONE_NUM("2009", "paysdk/modify_phone_verify"),
	TRANS_CHECK_ID_NO("2010", "paysdk/check_id_no"),
	TRANS_SEND_SMS("2011", "paysdk/send_sms"),
	TRANS_SET_SIGNCODE("2012", "paysdk/set_signcode"),
	TRANS_VERIFY_SIGNCODE("2013", "paysdk/verify_signcode"),
	TRANS_DELETE_CARD("2014", "paysdk/delete_card"),
	TRANS_TOKEN_PAY("2016", "paysdk/token_pay"),
	TRANS_TOKEN_SIGN("2017", "paysdk/token_sign");

	public final String transcode;
	public final String urlPath;

	PayTransaction(String transcode, String urlPath) {
		this.transcode = transcode;
		this.urlPath = urlPath;
	}
}
