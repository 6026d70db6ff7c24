/*
 * Base for tasks that call the payment server and dispatch its JSON reply. doPost passes the
 * background result to handleResponse, which closes any progress dialog and then calls
 * handleResult for one of the three success codes or handleFailure for any other code. The default
 * failure handling shows the message as a toast. showProgress opens a dialog only when a message
 * was supplied, and the put helpers copy only non-empty strings.
 */
package com.zenbevio.secure.pay;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.network.PayNetworkClient;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class BaseNetTask extends BaseAsyncTask {
	public abstract void handleResult(JSONObject result);

	public void handleFailure(JSONObject result, String retCode, String retMsg) {
		ResourceHelper.showCenteredToast(context, retMsg,
				Toast.LENGTH_SHORT);
	}

	@Override
	protected void doPost(Object result) {
		handleResponse((JSONObject) result);

	}

	public BaseNetTask(Context context) {
		this.context = context;
	}

	/**
	 * A resource id of 0 means no message, which leaves message empty so showProgress opens no
	 * dialog.
	 */
	public BaseNetTask(Context context, int message) {
		this.context = context;
		if (message != 0)
			this.message = this.context.getString(message);
	}

	public BaseNetTask(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	public Context context;

	/**
	 * Concatenates SYSTEM_ERROR's code and description and parses the result into the reply that
	 * tasks return when they cannot build a request.
	 */
	protected JSONObject systemErrorJson() {
		return PayNetworkClient.parseJson("" + ResultCode.SYSTEM_ERROR.code
				+ "" + ResultCode.SYSTEM_ERROR.desc + "");
	}

	String message = "";
	private Dialog progressDialog;

	@Override
	protected void showProgress() {
		super.showProgress();
		if (!ResourceHelper.isEmpty(message)) {
			try {
				// Any exception while showing is swallowed and progressDialog stays as it was, so
				// handleResponse finds nothing new to close.
				progressDialog = ProgressDialog.show(context, "", message);
			} catch (Exception e) {

			}
		}
	}

	@Override
	protected void hideProgress() {
		super.hideProgress();
	}

	protected void handleResponse(JSONObject result) {
		// The parent's post step runs first, then the dialog is closed; dismiss is guarded because
		// it can throw once the dialog's window is gone.
		super.doPost(result);
		if (progressDialog != null) {
			progressDialog.hide();
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
		}
		if (result == null) {
			try {
				result = new JSONObject("");
				handleFailure(result,
						result.optString(""), "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			String retCode = result.optString("", "");
			String retMsg = result.optString("", "");
			// Only these three codes count as success; every other code goes to handleFailure with
			// the reply's message.
			if (ResultCode.SUCCESS.code.equals(retCode)
					|| ResultCode.SUCCESS_API.code.equals(retCode)
					|| ResultCode.SUCCESS_SEND_SMS.code.equals(retCode)) {
				handleResult(result);
			} else {
				handleFailure(result, retCode, retMsg);
			}

		}
	}

	/**
	 * Each source value is copied as a string and empty values are skipped, so a target entry
	 * stays unchanged wherever the source value is empty.
	 */
	protected void putAll(JSONObject target, JSONObject source) {
		if (source != null) {
			Iterator<String> it = source.keys();
			String key = "";
			while (it.hasNext()) {
				key = it.next();
				try {
					putIfNotEmpty(target, key, source.optString(key, ""));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected void putIfNotEmpty(JSONObject target, String key, String value)
			throws JSONException {
		if (!TextUtils.isEmpty(value)) {
			target.put(key, value);
		}
	}
}
