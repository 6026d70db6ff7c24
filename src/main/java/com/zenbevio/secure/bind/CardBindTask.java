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

	final CardConfirmFragment outer;
	final String idNo;

	CardBindTask(CardConfirmFragment f, Context context, PayInfo payInfo, String text, String idNo) {
		super(context, payInfo, text);
		outer = f;
		this.idNo = idNo;
	}

	@Override
	public void onSuccess(JSONObject response) {
		super.onSuccess(response);
		if (outer.payInfo != null) {
			BasicInfo basicInfo = outer.payInfo.getBasicInfo();
			if (basicInfo != null) {
				BankCard card = basicInfo.firstcard_bind;
				if (card != null) {
					card.idCard = idNo;
				}
			}
		}
		if (!payInfo.isAuthPayType()) {
			outer.activity.setResult(Activity.RESULT_OK);
		} else {
			Intent retData = new Intent();
			retData.putExtra("intent_id_no", idNo);
			outer.activity.setResult(Activity.RESULT_OK, retData);
		}
		outer.finish();
	}
}
