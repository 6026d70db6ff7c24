/*
 * Handles a successful card-binding request for CardConfirmFragment. It records the entered ID
 * number on the first bound card, returns RESULT_OK to the calling activity and closes the page.
 * For the auth pay type the number also goes back in the result data.
 */
package com.zenbevio.secure.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.pay.NetCallback;

import org.json.JSONObject;

class CardBindTask extends NetCallback {

	final CardConfirmFragment page;
	final String idNo;

	CardBindTask(CardConfirmFragment page, Context context, PayInfo payInfo, String text, String idNo) {
		super(context, payInfo, text);
		this.page = page;
		this.idNo = idNo;
	}

	@Override
	public void onSuccess(JSONObject response) {
		super.onSuccess(response);
		// Any level may be null; a missing card skips the update, but the result is still set and
		// the page still finishes.
		if (page.payInfo != null) {
			BasicInfo basicInfo = page.payInfo.getBasicInfo();
			if (basicInfo != null) {
				BankCard card = basicInfo.firstcard_bind;
				if (card != null) {
					card.idCard = idNo;
				}
			}
		}
		// This payInfo is the one given to the super constructor; only the auth pay type sends
		// "intent_id_no" back.
		if (!payInfo.isAuthPayType()) {
			page.activity.setResult(Activity.RESULT_OK);
		} else {
			Intent retData = new Intent();
			retData.putExtra("intent_id_no", idNo);
			page.activity.setResult(Activity.RESULT_OK, retData);
		}
		// The result is set before finishing so the caller receives it.
		page.finish();
	}
}
