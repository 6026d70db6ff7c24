/*
 * Every screen runs the same sequence: onCreate takes the payment key, builds the page named by
 * the intent, joins the payment's group and hands control to the page. The later lifecycle calls,
 * key presses and results are forwarded to that page. Without a known page name the screen
 * finishes at once and never joins a group.
 */
package com.zenbevio.secure.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zenbevio.secure.bind.AgreementFragment;
import com.zenbevio.secure.bind.BankCardListPage;
import com.zenbevio.secure.bind.BankCardPayPage;
import com.zenbevio.secure.bind.BankListPage;
import com.zenbevio.secure.bind.BankServicePage;
import com.zenbevio.secure.bind.BaseFragment;
import com.zenbevio.secure.bind.CardConfirmFragment;
import com.zenbevio.secure.bind.CardPayActivity;
import com.zenbevio.secure.bind.GesturePatternPage;
import com.zenbevio.secure.bind.PayFailurePage;
import com.zenbevio.secure.bind.PayFlowPage;
import com.zenbevio.secure.bind.PayMethodFragment;
import com.zenbevio.secure.bind.SignCardFragment;
import com.zenbevio.secure.bind.SmsVerifyFragment;
import com.zenbevio.secure.bind.SmsVerifyPage;
import com.zenbevio.secure.bind.TokenSignPage;
import com.zenbevio.secure.bind.WebPayPage;
import com.zenbevio.secure.crypto.ActivityGroups;
import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.model.PayResult;

/**
 * Hosts every page of the SDK: the "activity_proxy" extra names the page. The PayInfoCache key
 * of the payment comes with the first screen as "CallingPid" and is kept for the screens the
 * pages open; the pages read it as payInfoKey, cacheKey, payId or payKey. Each screen joins
 * the payment's ActivityGroups group, so PayService can close them all.
 */
public class BaseActivity extends Activity {

	/**
	 * Static and shared by every screen, so a screen started without "CallingPid" reuses the key
	 * of the last one created; before any key arrives it is 0.
	 */
	private static int currentKey;

	/**
	 * The four fields always hold the same key; they are separate names for the pages' use.
	 */
	public int payInfoKey;
	public int cacheKey;
	public int payId;
	public int payKey;

	private BaseFragment page;

	/** The page registered under a proxy name, or null. */
	static BaseFragment createPage(String proxy) {
		// Checked first because a switch on a null String throws NullPointerException.
		if (proxy == null) {
			return null;
		}
		switch (proxy) {
			case "PayFlow":
				return new PayFlowPage();
			case "PayFailure":
				return new PayFailurePage();
			case "MobileBankProxy":
				return new BankServicePage();
			case "PayMain":
				return new CardPayActivity();
			case "Agreement":
				return new AgreementFragment();
			case "PayBankList":
				return new PayMethodFragment();
			case "GesturePattern":
				return new GesturePatternPage();
			case "PayAuthIdCard":
				return new CardConfirmFragment();
			case "PayAuthSms":
				return new SmsVerifyFragment();
			case "SmsVerify":
				return new SmsVerifyPage();
			case "PayIntro":
				return new WebPayPage();
			case "BankList":
				return new BankListPage();
			case "BankCardList":
				return new BankCardListPage();
			case "SignCard":
				return new SignCardFragment();
			case "SignQuickCard":
				return new BankCardPayPage();
			case "TokenSign":
				return new TokenSignPage();
			// An unknown name gives null, which makes onCreate close the screen.
			default:
				return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The previous key is the default, so only the first screen of a payment needs to pass the
		// extra.
		currentKey = getIntent().getIntExtra("CallingPid", currentKey);
		payInfoKey = cacheKey = payId = payKey = currentKey;
		page = createPage(getIntent().getStringExtra("activity_proxy"));
		// The early return skips joining the group, and each later callback checks page for null.
		if (page == null) {
			finish();
			return;
		}
		ActivityGroups.addActivity(cacheKey, this);
		// The page gets its activity before its own onCreate runs, so it can use it there.
		page.activity = this;
		page.onCreate(savedInstanceState);
	}

	/** Ends the payment with result and closes this screen. */
	public void finishWithResult(PayResult result) {
		// The result is stored under the payment's key before the screen closes.
		PayInfoCache.get(cacheKey).setPayResult(result);
		finish();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (page != null) {
			page.onPostCreate(savedInstanceState);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (page != null) {
			page.onStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (page != null) {
			page.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		// The screen is removed from its group only when a page exists, which matches onCreate
		// adding it only in that case.
		if (page != null) {
			page.onDestroy();
			ActivityGroups.removeActivity(cacheKey, this);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (page != null) {
			page.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A page returning true consumes the key, and the default handling is skipped.
		if (page != null && page.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Back is left entirely to the page, which decides whether to close; super runs only when
		// there is no page.
		if (page != null) {
			page.onBack();
		} else {
			super.onBackPressed();
		}
	}
}
