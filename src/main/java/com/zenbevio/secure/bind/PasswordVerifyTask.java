package com.zenbevio.secure.bind;

import android.content.Context;
import android.content.Intent;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.pay.BankCardPayTask;

import org.json.JSONObject;

/**
 * Pays with the bound card that the order's agreement names. boundCard is that card as bound;
 * the task pays with its copy completed from the order.
 */
class PasswordVerifyTask extends BankCardPayTask {

	final PayFlowPage page;
	final BankCard boundCard;

	PasswordVerifyTask(PayFlowPage page, Context context, PayInfo payInfo, BankCard card, String text,
			boolean skipCheck, BankCard boundCard) {
		super(context, payInfo, card, text, skipCheck);
		this.page = page;
		this.boundCard = boundCard;
	}

	@Override
	public void onPayResult(PayResult result) {
		// A plain result becomes the pay result directly.
		payInfo.setPayResult(result);
	}

	@Override
	public void onPayResultWithMsg(PayResult result, String retCode, String retMsg) {
		// A failure with a message opens the failure page with its return code. No pay result is
		// set here.
		openFailurePage(page.activity, result, retCode);
	}

	/** The gateway asks the pay password: the bound-card choice asks it and pays. */
	@Override
	public void onPasswordInput(String amtLimit) {
		openPage("PayBankList");
	}

	/**
	 * A timeout does nothing here.
	 */
	@Override
	public void onTimeout() {
	}

	/**
	 * A retry does nothing here.
	 */
	@Override
	public void onRetry() {
	}

	/** The card must be completed (777777): the card form takes its data. */
	@Override
	public void onNeedAuth(JSONObject info) {
		openPage("PayMain");
	}

	/**
	 * This opens BaseActivity with the named activity_proxy and finishes the current activity, so
	 * Back does not return here.
	 */
	private void openPage(String proxy) {
		Intent intent = new Intent(page.activity, BaseActivity.class);
		intent.putExtra("activity_proxy", proxy);
		page.startActivity(intent);
		page.activity.finish();
	}
}
