package com.zenbevio.secure.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.crypto.idcard.IdNumberInfo;
import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.resource.Res;

/**
 * A page of the SDK. BaseActivity hosts it (chosen by the "activity_proxy" extra) and hands it
 * its lifecycle, activity results, keys and Back.
 */
public abstract class BaseFragment {

	public BaseActivity activity;

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onPostCreate(Bundle savedInstanceState) {
		onViewReady(savedInstanceState);
	}

	public void onStart() {
	}

	public void onResume() {
		onShow();
	}

	public void onDestroy() {
		dismissDialogs();
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** True when the page took the key. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return onKey(keyCode, event);
	}

	/** Back (key or title button): closes the page unless the page does otherwise. */
	public void onBack() {
		closePage();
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
	}

	public void onHide() {
	}

	public void onPause() {
		onHide();
	}

	public void onStop() {
	}

	public void dismissDialogs() {
	}

	/** Asks the page to refresh its buttons (1 the next/pay button, 2 the submit button). */
	public void sendUiMessage(int what) {
	}

	// Text-change callbacks of the form widgets: CVVEdit calls onCardNoChanged (as the sign-card
	// page reads it), PhoneNumberEdit onPhoneChanged, IDValidEdit onValidityChanged.
	public void onCardNoChanged(Editable editable) {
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
		if (bar instanceof android.widget.TextView) {
			((android.widget.TextView) bar).setText(title);
		}
	}

	public void setTitleBarVisibility(int visibility) {
		View bar = findView(Res.Id.titleBar);
		if (bar != null) {
			bar.setVisibility(visibility);
		}
	}
}
