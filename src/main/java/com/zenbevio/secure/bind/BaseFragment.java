package com.zenbevio.secure.bind;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

	public void onPause() {
	}

	public void onStop() {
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

	public View findViewById(int id) {
		return findView(id);
	}

	public void setContentView(View view) {
		activity.setContentView(view);
	}

	public void setContentPage(View view) {
		setContentView(view);
	}

	public void setContentLayout(View view) {
		setContentView(view);
	}

	/** The page's title, shown in the screen's title bar. */
	public void setTitle(String title) {
		activity.setTitle(title);
	}

	public void setTitleBarVisibility(int visibility) {
		ActionBar bar = activity.getActionBar();
		if (bar != null) {
			if (visibility == View.VISIBLE) {
				bar.show();
			} else {
				bar.hide();
			}
		}
	}

	public void setTitleIcon(Drawable icon) {
		ActionBar bar = activity.getActionBar();
		if (bar != null && icon != null) {
			bar.setIcon(icon);
		}
	}

	/** Opens another page of the SDK; its result comes back to onActivityResult. */
	public void startPageForResult(Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public void finish() {
		activity.finish();
	}

	public void startActivity(Intent intent) {
		activity.startActivity(intent);
	}

	public void closePage() {
		activity.finish();
	}
}
