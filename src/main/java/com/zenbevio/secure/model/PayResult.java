/*
 * Wraps a gateway pay result in a JSONObject that the constructor parses once; the getters read it
 * with optString, so a missing key gives an empty string. Across a Parcel it travels as its JSON
 * text and is parsed again on the other side.
 */
package com.zenbevio.secure.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/** A payment's result: the JSON that PayService returns (single-quoted JSON is accepted). */
public class PayResult implements Parcelable {
	private JSONObject json;

	public PayResult(String text) {
		try {
			json = new JSONObject(text);
		} catch (JSONException e) {
			// Text that does not parse leaves an empty object, so both getters then return empty
			// strings.
			json = new JSONObject();
		}
	}

	public String getRet_code() {
		return json.optString("ret_code");
	}

	public String getRet_msg() {
		return json.optString("ret_msg");
	}

	/** The result as JSON text (double-quoted). */
	public String toJson() {
		return json.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(json.toString());
	}

	public static final Creator<PayResult> CREATOR = new Creator<PayResult>() {
		@Override
		public PayResult createFromParcel(Parcel in) {
			return new PayResult(in.readString());
		}

		@Override
		public PayResult[] newArray(int size) {
			return new PayResult[size];
		}
	};
}
