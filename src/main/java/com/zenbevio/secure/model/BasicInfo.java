/*
 * Holds the init answer's values in public fields set from outside. Flags and amounts alike are
 * kept as strings, the bound cards and supported banks as lists.
 */
package com.zenbevio.secure.model;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** The init answer: the payer, the merchant, the bound cards and the supported banks. */
public class BasicInfo {
	public String amt_balance;
	public String flag_nopasswd;
	public String flag_paypasswd;
	public String flag_signcode;
	public String grid_input;
	public String mob_bind;
	/**
	 * After a sign-code check, VerifyPatternTask passes this as the first pay parameter.
	 */
	public String mod_passwd;
	public String name_trader;
	public String name_user;
	public String need_paypasswd;
	public String need_signcode;
	public String no_idcard;
	public String oid_paybill;
	public String oid_traderno;
	public String oid_userno;
	public String pre_card_agreeno;
	public String service_phone;
	public String token;
	public String url_download;
	public String user_login;
	public List<BankCard> bindcards;
	public List<BankItem> credits;
	public List<BankItem> debits;
	public Set<String> credits_suspend;
	public Set<String> debits_suspend;
	/**
	 * Keyed by bank code followed by card type, as BankItem.additionParamCardKey builds the key.
	 */
	public Map<String, String> mAddParams;
	public BankCard firstcard_bind;
}
