/*
 * Runs the SMS verification screen for a bank card. On create it picks the card, binds views and
 * listeners, and joins a shared countdown, sending a code at once only when that countdown has
 * finished. Resend restarts the countdown and requests a new code, and next submits the typed code
 * through SmsSubmitTask. Both requests carry the card's bound mobile and the last four card
 * digits.
 */
package com.zenbevio.secure.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.layout.SmsVerifyView;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.pay.SmsRequest;
import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.widget.InputSmsEditText;
import com.zenbevio.secure.widget.SendSmsTimeCount;

import java.util.List;
import java.util.Locale;

public class SmsVerifyFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Package-private so helpers in this package, such as SmsCodeTextWatcher, can reach the
	 * buttons.
	 */
	Button nextButton;
	Button resendButton;

	private InputSmsEditText smsInput;

	private TextView hintView;
	private PayInfo payInfo;
	private SendSmsTimeCount timeCounter;
	private BankCard bankCard;
	private List bindCards;

	/**
	 * Created with this fragment and attached to the countdown in onCreate.
	 */
	private SendSmsTimeCount.OnTimeTick tickListener = new SmsTimeTickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		SmsVerifyView view = new SmsVerifyView(activity);
		setContentView(view);
		payInfo = PayInfoCache.get(activity.cacheKey);
		// A cached PayInfo is required here; it is dereferenced without a check.
		BasicInfo info = payInfo.getBasicInfo();
		if (info != null) {
			bankCard = info.firstcard_bind;
		}

		// With no first bound card and product "1", "6" or "7", the last entry of bindcards is
		// used, so that list must then be non-empty.
		if (bankCard == null && (payInfo.getPayRequest().pay_product.equals("1") || payInfo.getPayRequest().pay_product.equals("6") || payInfo.getPayRequest().pay_product.equals("7"))) {
			bindCards = payInfo.getBasicInfo().bindcards;
			bankCard = (BankCard) bindCards.get(bindCards.size() - 1);
		}

		bindViews();
		setListeners();

		// The countdown comes from SendSmsTimeCount rather than being created here, so one still
		// running from an earlier visit is reused and no code is sent on entry.
		timeCounter = SendSmsTimeCount.getTimeCount(2);
		timeCounter.setTimeTickListener(tickListener);
		if (timeCounter.isFinish()) {
			resendSms();
		}
	}

	private void resendSms() {
		// Starts the countdown, then requests a code with the bound mobile, the last four card
		// digits and the literal "find_signs"; "12345678" gives "5678", and a number of four or
		// fewer characters is sent whole.
		timeCounter.start();
		String cardno = bankCard.cardno;
		String last;
		if (cardno.length() > 4) { // 至少大于4
			last = cardno.substring(cardno.length() - 4);
		} else {
			last = cardno;
		}
		new SmsRequest(activity, payInfo, 0).sendRequest(new String[]{bankCard.bind_mob, last, "find_signs"});
	}

	private void submitSms() {
		String sms = smsInput.getText().toString();
		// Spaces are removed, so "123 456" is sent as "123456"; the card digits follow the same
		// last-four rule as resendSms.
		sms = sms.replaceAll(" ", "");

		String cardno = bankCard.cardno;
		String last = "";
		if (cardno.length() > 4) { // 至少大于4
			last = cardno.substring(cardno.length() - 4);
		} else {
			last = cardno;
		}
		new SmsSubmitTask(this, activity, payInfo, Res.Strings.smsSubmitMessage).sendRequest(new String[]{bankCard.bind_mob, last, sms});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void bindViews() {
		nextButton = (Button) findViewById(Res.Id.smsNextButton);
		smsInput = (InputSmsEditText) findViewById(Res.Id.smsCodeInput);
		resendButton = (Button) findViewById(Res.Id.smsResendButton);
		hintView = (TextView) findViewById(Res.Id.smsHintText);
		// The hint is parsed as HTML, so markup in the hint string is rendered.
		hintView.setText(Html.fromHtml(maskedMobile()));
	}

	private void setListeners() {
		nextButton.setOnClickListener(this);
		smsInput.addTextChangedListener(new SmsCodeTextWatcher(this));
		resendButton.setOnClickListener(this);
	}

	private String maskedMobile() {
		if (bankCard == null) {
			return "";
		}
		String mobile = bankCard.bind_mob;
		String displayedMobile = mobile;
		// A number of 11 or more characters keeps its first three characters and everything from
		// index 7, so "12345678901" shows as "123****8901"; shorter numbers show unmasked, and a
		// missing card returns an empty string without the hint text.
		if (!ResourceHelper.isEmpty(mobile) && mobile.length() >= 11) {
			displayedMobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
		}
		return String.format(Locale.getDefault(), Res.Strings.smsSentHint, displayedMobile);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Dispatches by view id: next submits the code and resend requests a new one.
		if (id == Res.Id.smsNextButton) {
			submitSms();
		} else if (id == Res.Id.smsResendButton) {
			resendSms();
		}
	}
}
