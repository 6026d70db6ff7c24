package com.zenbevio.secure.pay;

/** The gateway's result codes (ret_code) and their messages. */
public enum ResultCode {
	/**
	 * Success comes as "0000" or "000000"; PayService.end counts only "0000" as success.
	 */
	SUCCESS("0000", "交易成功"),
	SUCCESS_API("000000", "交易成功"),
	SUCCESS_SEND_SMS("0008", "短信已发送"),
	SYSTEM_ERROR("9999", "系统异常，请稍后再试"),
	RET_DATA_FORMATE_ERROR("9998", "返回数据格式错误"),
	/**
	 * Same message as TOKENPAY_KEY_INVALIDE, so only the code tells them apart.
	 */
	KEY_INVALIDE("1013", "公钥已更新"),
	TOKENPAY_KEY_INVALIDE("1014", "公钥已更新"),
	PAY_TIMEOUT("1020", "支付超时"),
	NOT_SUPPORT_BANKCARD("3001", "不支持该银行卡"),
	CODE_PAY_SIGN_INVALID("3002", "商户请求签名错误"),
	NETWORK_CONN_TIMEOUT("3003", "网络连接超时"),
	TRADER_APP_ID_ILLEGAL("3004", "应用未报备"),
	SIGN_CARD_UNSUPPORT("3005", "银行卡号无效");

	public final String code;
	public final String msg;
	/** The same text as msg, under the name BaseNetTask reads. */
	public final String desc;

	ResultCode(String code, String msg) {
		this.code = code;
		this.msg = msg;
		this.desc = msg;
	}
}
