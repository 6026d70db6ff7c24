package com.zenbevio.secure.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.pay.BankCardPayTask;

import org.json.JSONObject;

/**
 * Pays with a bound card chosen in a dialog. A result ends the payment; a result with a message
 * opens the failure page; a request for the password or for more card data leaves the dialog open.
 */
public class BoundCardPayTask extends BankCardPayTask {

	private final Runnable onSmsSent;

	public BoundCardPayTask(Context context, PayInfo payInfo, BankCard card, String text, Runnable onSmsSent) {
		super(context, payInfo, card, text);
		this.onSmsSent = onSmsSent;
	}

	@Override
	public void onPayResult(PayResult payResult) {
		if (onSmsSent != null) {
			onSmsSent.run();
		} else {
			payInfo.setPayResult(payResult);
		}
	}

	@Override
	public void onPayResultWithMsg(PayResult result, String retCode, String retMsg) {
		Intent intent = new Intent(context, BaseActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("PAY_RESULT_FAILURE", result);
		intent.putExtra("PAY_RESULT_RETCODE", retCode);
		intent.putExtra("PAY_RESULT_RETMSG", result.getRet_msg());
		intent.putExtra("activity_proxy", "PayFailure");
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public void onPasswordInput(String amtLimit) {
	}

	@Override
	public void onTimeout() {
	}

	@Override
	public void onRetry() {
	}

	@Override
	public void onNeedAuth(JSONObject info) {
	}
}
