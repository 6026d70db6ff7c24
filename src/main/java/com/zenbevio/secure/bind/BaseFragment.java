package com.zenbevio.secure.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zenbevio.secure.activity.BaseActivity;

/**
 * A page of the SDK. BaseActivity hosts it (chosen by the "activity_proxy" extra) and hands it
 * its lifecycle, activity results, keys and Back.
 */
public abstract class BaseFragment {

	public BaseActivity activity;

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onPostCreate(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** True when the page took the key. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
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
}
