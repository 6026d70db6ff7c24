package com.zenbevio.secure.crypto;

import com.zenbevio.secure.model.BankItem;

import java.util.List;

/** Picks the bank of a card number among the banks that the card-number lookup returned. */
public class BankFinder {

	/** The bank whose BIN the number starts with and whose card length it has; null if none. */
	public static BankItem findByCardNo(List list, String cardNo) {
		// A null list or number finds nothing.
		if (list == null || cardNo == null) {
			return null;
		}
		for (Object o : list) {
			// Every element must be a BankItem, or this throws ClassCastException.
			BankItem item = (BankItem) o;
			// An empty BIN or card length matches any number on that count. The first match in
			// list order wins.
			boolean binMatches = ResourceHelper.isEmpty(item.card_no) || cardNo.startsWith(item.card_no);
			boolean lengthMatches = ResourceHelper.isEmpty(item.cardlength) || hasLength(item, cardNo.length());
			if (binMatches && lengthMatches) {
				return item;
			}
		}
		return null;
	}

	/**
	 * This is the same as findByCardNo.
	 */
	public static BankItem matchBankItem(List list, String cardNo) {
		return findByCardNo(list, cardNo);
	}

	/** The first bank whose card length (one length, or several separated by commas) is this one. */
	public static BankItem findByLength(List list, int length) {
		if (list == null) {
			return null;
		}
		for (Object o : list) {
			BankItem item = (BankItem) o;
			if (hasLength(item, length)) {
				return item;
			}
		}
		return null;
	}

	public static boolean isSameBank(List list) {
		if (list == null || list.isEmpty()) {
			return false;
		}
		String code = ((BankItem) list.get(0)).bankcode;
		for (Object o : list) {
			// The check is null-aware, so two null codes count as the same bank.
			if (code == null ? ((BankItem) o).bankcode != null : !code.equals(((BankItem) o).bankcode)) {
				return false;
			}
		}
		return true;
	}

	public static boolean isSameCardType(List list) {
		if (list == null || list.isEmpty()) {
			return false;
		}
		String type = ((BankItem) list.get(0)).cardtype;
		for (Object o : list) {
			if (type == null ? ((BankItem) o).cardtype != null : !type.equals(((BankItem) o).cardtype)) {
				return false;
			}
		}
		return true;
	}

	private static boolean hasLength(BankItem item, int length) {
		if (item.cardlength == null) {
			return false;
		}
		// Any run of non-digits separates lengths, so "16,19" and "16 / 19" both give 16 and 19.
		for (String s : item.cardlength.split("[^0-9]+")) {
			if (s.equals(String.valueOf(length))) {
				return true;
			}
		}
		return false;
	}
}
