package com.zenbevio.secure.bind;

import android.content.Intent;
import android.os.Bundle;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.crypto.ActivityGroups;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.crypto.idcard.IdNumberInfo;
import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.resource.Res;

/**
 * A page of the SDK. BaseActivity hosts it (chosen by the "activity_proxy" extra) and hands it
 * its lifecycle, activity results, keys and Back.
 */
public abstract class BaseFragment {

	public BaseActivity activity;

	/** Pages that set themselves up in onSetup (the sign-card page) get it from here. */
	public void onCreate(Bundle savedInstanceState) {
		// Pages that override onCreate without calling super skip onSetup.
		onSetup(savedInstanceState);
	}

	public void onSetup(Bundle savedInstanceState) {
	}

	public void onPostCreate(Bundle savedInstanceState) {
		// By default, onPostCreate calls onViewReady.
		onViewReady(savedInstanceState);
	}

	public void onStart() {
	}

	public void onResume() {
		// onResume leads to onShow and then onShown.
		onShow();
	}

	public void onDestroy() {
		// By default, dismissing dialogs is the only cleanup.
		dismissDialogs();
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** True when the page took the key. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// By default, the key goes to onKey, which takes none.
		return onKey(keyCode, event);
	}

	/**
	 * Back (key or title button), unless the page does otherwise: on the payment's last screen it
	 * cancels the payment, as the SDK's own cancel does; on a screen opened over another it closes
	 * the page.
	 */
	public void onBack() {
		// The last screen of the payment cancels with LE0001 and closes. Any other screen just
		// closes.
		if (ActivityGroups.hasSingleActivity(activity.cacheKey)) {
			activity.finishWithResult(new PayResult("{'ret_code':'LE0001','ret_msg':'用户中途取消支付操作'}"));
		} else {
			closePage();
		}
	}

	public View findView(int id) {
		return activity.findViewById(id);
	}

	public void startActivity(Intent intent) {
		activity.startActivity(intent);
	}

	public void closePage() {
		activity.finish();
	}

	// Hooks and helpers of the card form and the agreement page (the other names delegate).

	public boolean onKey(int keyCode, KeyEvent event) {
		return false;
	}

	public void onViewReady(Bundle savedInstanceState) {
	}

	public void onShow() {
		onShown();
	}

	public void onHide() {
		onHidden();
	}

	public void onShown() {
	}

	public void onHidden() {
	}

	public void onPause() {
		onHide();
	}

	public void onStop() {
	}

	public void dismissDialogs() {
	}

	/** Asks the page to refresh its buttons (1 the next/pay or confirm button, 2 the submit or send button). */
	public void sendUiMessage(int what) {
		// Does nothing unless the page overrides sendMessage.
		sendMessage(what);
	}

	public void sendMessage(int what) {
	}

	// Text-change callbacks of the form widgets: CVVEdit calls onCvvChanged, PhoneNumberEdit
	// onPhoneChanged, IDValidEdit onValidityChanged.
	public void onCvvChanged(Editable editable) {
	}

	public void onPhoneChanged(Editable editable) {
	}

	public void onValidityChanged(Editable editable) {
	}

	public void onIdNumberChanged(IdNumberInfo idInfo) {
	}

	/** The card number changed (BankCardNoEdit). */
	public void refreshBankInfo() {
	}

	/** The card number is done (its field lost the focus or the keyboard closed). */
	public void queryBankOnInput() {
	}

	public void selectBank(BankItem bankItem) {
	}

	public void appendInput(String text, boolean programmatic) {
	}

	public void recordInputTrace(String key) {
	}

	public void focusEmptyField() {
	}

	public BankItem getSelectedBank() {
		return null;
	}

	public View findViewById(int id) {
		return findView(id);
	}

	public void setContentView(View view) {
		activity.setContentView(view);
	}

	public void setTitle(String title) {
		activity.setTitle(title);
		View bar = findView(Res.Id.titleBar);
		// Sets the text only when titleBar is a TextView.
		if (bar instanceof android.widget.TextView) {
			((android.widget.TextView) bar).setText(title);
		}
	}

	public void setTitleBarVisibility(int visibility) {
		View bar = findView(Res.Id.titleBar);
		// Does nothing when the layout has no titleBar.
		if (bar != null) {
			bar.setVisibility(visibility);
		}
	}

	// Hooks and helpers of the bound-card, sign-code and card-signing pages.

	public void setContentPage(View view) {
		setContentView(view);
	}


	public void setContentLayout(View view) {
		setContentView(view);
	}


	/** The icon before the title in the title bar. */
	public void setTitleIcon(Drawable icon) {
		View bar = findView(Res.Id.titleBar);
		// The icon goes on the left; the other sides are cleared.
		if (bar instanceof TextView) {
			((TextView) bar).setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		}
	}


	/** Style 0 is the SDK's blue title bar with white text; any other a white bar with dark text. */
	public void setTitleStyle(int style) {
		View bar = findView(Res.Id.titleBar);
		if (bar instanceof TextView) {
			// Style 0 gives the blue bar with white text; any other value gives a white bar with
			// dark gray text.
			bar.setBackgroundColor(style == 0 ? ResourceHelper.getColorByKey(activity, "ll_stand_blue_color") : Color.WHITE);
			((TextView) bar).setTextColor(style == 0 ? Color.WHITE : Color.DKGRAY);
		}
	}


	/** Shows or hides the title bar's right-hand button. */
	public void setTitleRightVisible(boolean visible) {
		View right = findView(Res.Id.TITLE_RIGHT);
		// GONE, not INVISIBLE, so the button frees its space.
		if (right != null) {
			right.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}


	/** Opens another page of the SDK; its result comes back to onActivityResult. */
	public void startPageForResult(Intent intent, int requestCode) {
		// The result reaches BaseActivity.onActivityResult, which hands it to this page.
		activity.startActivityForResult(intent, requestCode);
	}


	public void finish() {
		activity.finish();
	}


	public void cancelSmsTimer() {
	}


	public void focusPhoneInput() {
	}


	public void focusNextInput() {
	}


	public BankItem getBankItem() {
		return null;
	}


	public void hideTitle(Bundle savedInstanceState) {
	}

}
