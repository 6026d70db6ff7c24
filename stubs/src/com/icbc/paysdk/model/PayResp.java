/* Stand-in for the ICBC pay SDK (outside code): the bank's answer; none is made here. */
package com.icbc.paysdk.model;

public class PayResp {
	private String tranCode;

	public String getTranCode() {
		return tranCode;
	}
}
