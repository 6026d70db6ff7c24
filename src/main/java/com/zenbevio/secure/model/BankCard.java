package com.zenbevio.secure.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A card: a bound one from the init answer, or the one being paid with. */
public class BankCard implements Parcelable {
	public String acctname;
	public String agreementno;
	public String bankcode;
	public String bankname;
	public String bind_mob;
	public String cardno;
	public String cardtype;
	public String certificate_validity;
	public String cvv2;
	public String flag_vdate;
	public String idCard;
	public String idtype;
	public String recently_used;
	public String validate;

	public BankCard() {
	}

	/** Card type "1" is a credit card, anything else a debit card. */
	public String getCardTypeString() {
		// Any value but "1", null included, reads as a debit card.
		return "1".equals(cardtype) ? "信用卡" : "储蓄卡";
	}

	/** Takes the bank and card type that the card-number lookup found. */
	public void parseCardbinItemInfo(BankItem item) {
		// A null item leaves the card as it is. Only bank code, bank name and card type are
		// overwritten.
		if (item != null) {
			bankcode = item.bankcode;
			bankname = item.bankname;
			cardtype = item.cardtype;
		}
	}

	private String[] values() {
		// This order is the parcel format. createFromParcel reads indexes 0 to 13 in it, so a new
		// field must go into both.
		return new String[] { acctname, agreementno, bankcode, bankname, bind_mob, cardno, cardtype,
				certificate_validity, cvv2, flag_vdate, idCard, idtype, recently_used, validate };
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(values());
	}

	public static final Creator<BankCard> CREATOR = new Creator<BankCard>() {
		@Override
		public BankCard createFromParcel(Parcel in) {
			// Null fields come back as null.
			String[] v = in.createStringArray();
			BankCard c = new BankCard();
			c.acctname = v[0]; c.agreementno = v[1]; c.bankcode = v[2]; c.bankname = v[3];
			c.bind_mob = v[4]; c.cardno = v[5]; c.cardtype = v[6]; c.certificate_validity = v[7];
			c.cvv2 = v[8]; c.flag_vdate = v[9]; c.idCard = v[10]; c.idtype = v[11];
			c.recently_used = v[12]; c.validate = v[13];
			return c;
		}

		@Override
		public BankCard[] newArray(int size) {
			return new BankCard[size];
		}
	};
}
