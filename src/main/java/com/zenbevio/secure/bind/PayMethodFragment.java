/*
 * Has no layout of its own. On create it reads the cached payment data and opens either the
 * sign-code dialog or a payment dialog chosen by the password mode. Dialogs are dismissed on
 * pause. On resume it re-shows one of them, or restarts the main pay screen when no usable bound
 * card remains; a cache miss leaves basicInfo null, so create and resume then do nothing.
 */
package com.zenbevio.secure.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.crypto.BankCardUtils;
import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.widget.dialog.PaySelectDialog;
import com.zenbevio.secure.widget.dialog.PaySelectSmsDialog;
import com.zenbevio.secure.widget.dialog.SetSignCodeDialog;

import java.util.List;

public class PayMethodFragment extends BaseFragment {

	private PayInfo payInfo;
	private BasicInfo basicInfo;
	/**
	 * Each dialog field keeps the last dialog of its kind; a new one dismisses the old one first,
	 * so at most one of each kind is open.
	 */
	private PaySelectSmsDialog smsDialog = null;
	private PaySelectDialog payDialog = null;
	private SetSignCodeDialog signCodeDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// 这里可以不setContentView的。

		payInfo = PayInfoCache.get(activity.cacheKey);
		if (payInfo != null) {
			basicInfo = payInfo.getBasicInfo();
			// basicInfo is dereferenced, so a cached PayInfo must carry it; the flag matches
			// "true" in any case.
			if ("true".equalsIgnoreCase(basicInfo.need_signcode)) {
				showSignCodeDialog();
			} else {
				showPayDialog();
			}
		}
	}

	/**
	 * 设置签约验证码，每次都是新的。
	 */
	private void showSignCodeDialog() {
		if (signCodeDialog != null) {
			signCodeDialog.dismiss();
		}
		signCodeDialog = new SetSignCodeDialog(activity, payInfo);
		signCodeDialog.show();
	}

	private void showPayDialog() {
		String pwdType = basicInfo.mod_passwd;
		// Modes "2", "5" and "1" all open PaySelectDialog and "4" opens the SMS dialog; any other
		// mode opens nothing, and a null mode throws.
		if (pwdType.equalsIgnoreCase("2") || pwdType.equalsIgnoreCase("5")) {
			if (payDialog != null) {
				payDialog.dismiss();
			}
			payDialog = new PaySelectDialog(activity, payInfo);
			payDialog.show();
		} else if (pwdType.equalsIgnoreCase("1")) {
			if (payDialog != null) {
				payDialog.dismiss();
			}
			payDialog = new PaySelectDialog(activity, payInfo);
			payDialog.show();
		} else if (pwdType.equalsIgnoreCase("4")) {
			if (smsDialog != null) {
				smsDialog.dismiss();
			}
			smsDialog = new PaySelectSmsDialog(activity, payInfo);
			smsDialog.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onResume() {
		if (basicInfo != null) {
			List bindCards = basicInfo.bindcards;
			// A missing or empty card list, or no card that BankCardUtils accepts, sends the user
			// back to the main pay screen.
			if (bindCards == null || bindCards.isEmpty() || !BankCardUtils.hasUsableCard(basicInfo, bindCards)) {
				// 没有可用的银行卡，则重新打开支付主界面
				Intent intent = new Intent(activity, BaseActivity.class);
				// Relaunches BaseActivity with "activity_proxy" set to "PayMain", then finishes
				// this page.
				intent.putExtra("activity_proxy", "PayMain");
				startActivity(intent);
				finish();
			} else {
				// The page's dialog, dismissed by onPause or on opening the gesture page, is shown again.
				if (payDialog != null) {
					// Only the first existing dialog is re-shown, checked in the order payment,
					// SMS, sign code; the two select dialogs also receive onResume.
					payDialog.show();
					payDialog.onResume();
				} else if (smsDialog != null) {
					smsDialog.show();
					smsDialog.onResume();
				} else if (signCodeDialog != null) {
					signCodeDialog.show();
				}
			}
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onPause() {
		// 清除所有的弹出框
		if (smsDialog != null) {
			smsDialog.dismiss();
		}
		if (payDialog != null) {
			payDialog.dismiss();
		}
		if (signCodeDialog != null) {
			signCodeDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false, so no key is consumed here.
		return false;
	}
}
