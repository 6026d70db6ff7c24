package com.zenbevio.secure.model;

/** The token-sign init answer: the card it pays with. */
public class TokenSignInitDomain {
	public BankCard payCard;

	/**
	 * This is null until the card is set.
	 */
	public BankCard getPayCard() {
		return payCard;
	}
}
