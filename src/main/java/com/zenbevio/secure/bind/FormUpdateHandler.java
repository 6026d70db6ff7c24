/*
 * Runs BankCardPayPage form refreshes on the thread whose looper it was created with:
 * FORM_NEXT_BUTTON calls updateNextButton, FORM_SMS_BUTTON calls updateSmsButton, and any other
 * message code is ignored.
 */
package com.zenbevio.secure.bind;

import android.os.Handler;
import android.os.Message;

class FormUpdateHandler extends Handler {

	/**
	 * 卡输入状态发生变化
	 */
	public static final int FORM_NEXT_BUTTON = 0x1;
	/**
	 * 短信验证码有效状态发生变化
	 */
	public static final int FORM_SMS_BUTTON = 0x2;

	final BankCardPayPage page;

	FormUpdateHandler(BankCardPayPage bankCardPayPage) {
		page = bankCardPayPage;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case FORM_NEXT_BUTTON:
			page.updateNextButton();
			break;
		case FORM_SMS_BUTTON:
			page.updateSmsButton();
			break;
		}
	}
}
