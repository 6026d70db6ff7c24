/*
 * Carries the card-sign init answer as plain public fields with no logic, so whoever fills it sets
 * them directly, and any field may stay null.
 */
package com.zenbevio.secure.model;

import java.util.HashMap;

/** The card-sign init answer. */
public class SignCardMode {
	public String ret_code;
	public String ret_msg;
	public String transcode;
	public String token;
	public String oid_userno;
	public String name_trader;
	public String bank_para;
	public String bankcode;
	public String bankname;
	public String cardtype;
	public String cardlength;
	public String bankmemo;
	public String service_phone;
	public HashMap<String, String> idtype_list;
}
