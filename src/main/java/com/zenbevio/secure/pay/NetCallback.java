package com.zenbevio.secure.pay;

import android.content.Context;

import com.zenbevio.secure.model.PayInfo;

import org.json.JSONObject;

/**
 * Checks the payer's ID number (params[0], as typed) with the gateway; a success is passed to
 * onSuccess.
 */
public class NetCallback extends UserPayTask {

	public NetCallback(Context context, PayInfo payInfo, String message) {
		super(context, payInfo, message);
	}

	/**
	 * Does nothing here; override it to act on a successful check.
	 */
	public void onSuccess(JSONObject response) {
	}

	@Override
	public void handleResult(JSONObject result) {
		onSuccess(result);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The typed ID number goes under "id_no", beside the user fields sendUserRequest adds.
		return sendUserRequest(params, PayTransaction.TRANS_CHECK_ID_NO, "id_no");
	}
}
