package com.zenbevio.secure.constant;

/** The product channel (prod_id) that the agreement list is asked for. */
public enum PayChannel {
	/**
	 * The value is the string sent as prod_id, not the ordinal.
	 */
	PHONE_CHNL("1"),
	PAY_CHNL_REPAYMENT("6"),
	PAY_CHNL_FUND("7");

	private final String value;

	PayChannel(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
