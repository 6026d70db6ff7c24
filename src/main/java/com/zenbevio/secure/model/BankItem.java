package com.zenbevio.secure.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/** A supported bank and card type, from the bank list or the card-number lookup. */
public class BankItem implements Parcelable {
	public String bankcode;
	public String cardtype;
	public String bankname;
	public String bank_para;
	public String cardlength;
	public String card_no;
	public String state;
	public String acct_name;
	public String id_no;
	public String id_type;
	public HashMap<String, String> idtype_list;

	public BankItem() {
	}

	/** Card type "1" is a credit card, anything else a debit card. */
	public String getCardTypeString() {
		return "1".equals(cardtype) ? "信用卡" : "储蓄卡";
	}

	/** The key of this bank and card type in BasicInfo.mAddParams. */
	public String additionParamCardKey() {
		// This is plain concatenation: bank code "0102" with card type "1" gives "01021". A null
		// part becomes "null".
		return bankcode + cardtype;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads indexes 0 to 9 in this order.
		dest.writeStringArray(new String[] { bankcode, cardtype, bankname, bank_para, cardlength, card_no,
				state, acct_name, id_no, id_type });
		// The map follows the array and must be read back after it.
		dest.writeSerializable(idtype_list);
	}

	public static final Creator<BankItem> CREATOR = new Creator<BankItem>() {
		@SuppressWarnings("unchecked")
		@Override
		public BankItem createFromParcel(Parcel in) {
			String[] v = in.createStringArray();
			BankItem b = new BankItem();
			b.bankcode = v[0]; b.cardtype = v[1]; b.bankname = v[2]; b.bank_para = v[3];
			b.cardlength = v[4]; b.card_no = v[5]; b.state = v[6]; b.acct_name = v[7];
			b.id_no = v[8]; b.id_type = v[9];
			// A null map comes back null.
			b.idtype_list = (HashMap<String, String>) in.readSerializable();
			return b;
		}

		@Override
		public BankItem[] newArray(int size) {
			return new BankItem[size];
		}
	};
}
