/*
 * Handles sign-up. A phone number, a password with its confirmation and an SMS code are checked
 * locally, then posted to the users endpoint on a background thread. Requesting a code validates
 * the phone and calls the send-code endpoint. On success it disables the code label and starts a
 * thread that sends 61 one-second ticks to mHandler, which counts ms down and re-enables the label
 * at zero. Every network callback is moved to the UI thread before touching views or the dialog. A
 * successful registration stores the phone in GlobalParams.userName and finishes with result code
 * 2.
 */
package com.lantarel.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.base.CrashActivity;
import com.lantarel.global.GlobalParams;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;
import com.lantarel.util.PatternUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：注册
 * 
 */

public class RegisterActivity extends CrashActivity {

	private EditText et_confirm_pass;
	private EditText et_pass;
	private EditText et_phone;
	private TextView tv_get_code;

	/**
	 * Starts false to match the masked field and flips on each tap of the eye icon.
	 */
	private boolean showPass = false;
	private String code = "";

	private Messenger mMessenger;

	@Override
	protected int initLayout() {
		return R.layout.activity_register;
	}

	@Override
	protected void initView() {
		et_confirm_pass = (EditText) findViewById(R.id.et_confirm_pass);
		et_pass = (EditText) findViewById(R.id.et_pass);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_get_code = (TextView) findViewById(R.id.tv_get_code);
		// 点击密码框右侧图标切换明文/密文显示
		et_pass.setOnTouchListener(new RegisterOnTouch0(this));
		findViewById(R.id.bt_register).setOnClickListener(v -> registerCheck());
		// sendStatus is still false here, but the setOnClickListener call below makes the view
		// clickable again, as Android does for any view given a click listener.
		tv_get_code.setClickable(sendStatus);
		tv_get_code.setOnClickListener(v -> getVerificationCode());
	}

	/**
	 * Returns false in every case, so the EditText still handles the touch for its cursor and
	 * keyboard. The toggle fires only on ACTION_UP inside the right icon. For a 600px field with
	 * 20px right padding and a 48px icon, x must exceed 532.
	 */
	boolean onPasswordTouch(View v, MotionEvent event) {
		Drawable noShowDra = getResources().getDrawable(R.drawable.eye_off);
		Drawable showDra = getResources().getDrawable(R.drawable.eye_open);
		noShowDra.setBounds(0,0,noShowDra.getMinimumWidth(),noShowDra.getMinimumHeight());
		// Both icons get noShowDra's size, so the field does not change layout when they swap.
		showDra.setBounds(0,0,noShowDra.getMinimumWidth(),noShowDra.getMinimumHeight());
		// Index 2 of getCompoundDrawables is the right-hand drawable; with none there is no icon
		// to tap.
		Drawable right = et_pass.getCompoundDrawables()[2];
		if (right == null){
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP){
			if (event.getX() > et_pass.getWidth()-et_pass.getPaddingRight()-right.getIntrinsicWidth()){
				if (!showPass){
					et_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					et_pass.setCompoundDrawables(null,null,showDra,null);
				}else {
					et_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
					et_pass.setCompoundDrawables(null,null,noShowDra,null);
				}
				showPass = !showPass;
			}
		}
		return false;
	}

	/**
	 * An empty phone focuses the field; a phone that fails the mobile pattern only shows a toast.
	 * Neither case sends a request.
	 */
	private void getVerificationCode() {
		String phone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, R.string.phone_empty, Toast.LENGTH_SHORT).show();
			et_phone.requestFocus();
			return;
		}
		if(!PatternUtil.isMobile(phone)) {
			Toast.makeText(this, R.string.phone_err, Toast.LENGTH_SHORT).show();
			return;
		}

		showDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/sendCheckCode/"+phone, null, new NetUtil.NetCallBack() {
					@Override
					public void err(Exception e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								LoggerUtils.getLog(LoginActivity.class).error(e.getMessage());
								dismissDialog();
								showErr(RegisterActivity.this,
										e.getMessage().contains("timeout")
												?R.string.network_timeout
												:R.string.server_err);
							}
						});
					}

					@Override
					public void success(String s) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissDialog();
								LoggerUtils.getLog(RegisterActivity.class).error(s);
								// Only errCode "0" counts as sent; any other value shows the
								// failure toast.
								if ("0".equals(JsonUtil.getString(s, "errCode"))) {
									Toast.makeText(RegisterActivity.this,"短信发送成功",Toast.LENGTH_SHORT).show();
									// Disabling clicks first keeps a second request from starting
									// while the countdown runs.
									tv_get_code.setClickable(false);
									tv_get_code.setText(ms + "s后重新获取");
									new Thread(new Runnable() {
										public void run() {
											// i runs from 60 down to 0, so 61 ticks are sent.
											// Ticks 1 to 60 take ms from 60 to 0, and tick 61
											// re-enables the label.
											for (int i = 60; i >= 0; i--) {
												mHandler.sendEmptyMessage(0);
												SystemClock.sleep(1000);
											}
										}
									}).start();
								}else {
									Toast.makeText(RegisterActivity.this,"短信发送失败",Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				});
			}
		}).start();
	}

	private boolean sendStatus = false;
	/**
	 * Seconds left in the resend countdown. It is reset to 60 on reaching zero, so the next
	 * countdown starts full.
	 */
	private int ms = 60;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Example: at ms 1 the label shows "1s" and ms drops to 0; the next tick lands here
			// and shows the retry text.
			if (ms ==0) {
				tv_get_code.setClickable(true);
				tv_get_code.setText("再次获取");
				ms = 60;
			}else{
				tv_get_code.setText(ms + "s后重新获取");
				ms--;
			}
		}
	};

	/**
	 * Checks run in order and stop at the first failure: empty phone, empty password or
	 * confirmation, a mismatch, then an empty code.
	 */
	private void registerCheck() {
		String phone = et_phone.getText().toString().trim();
		// Both passwords are trimmed, so leading and trailing spaces are dropped from the
		// comparison and from the posted value.
		String password = et_pass.getText().toString().trim();
		String confirmPass = et_confirm_pass.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, R.string.phone_empty, Toast.LENGTH_SHORT).show();
			et_phone.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPass)) {
			Toast.makeText(this, R.string.pass_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!password.equals(confirmPass)) {
			Toast.makeText(this, R.string.pass_unlike, Toast.LENGTH_SHORT).show();
			return;
		}
		String check_code = ((EditText) findViewById(R.id.et_check_code)).getText().toString().trim();
		if (TextUtils.isEmpty(check_code)) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		showDialog(this);
		Map<String,String> params = new HashMap<>();
		params.put("mobile",phone);
		params.put("password",password);
		params.put("checkcode",check_code);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Posts mobile, password and checkcode. The server's message is shown whether or
				// not errCode is "0".
				NetUtil.postRequest("https://203.0.113.10:9001/org/mobile/users",params, new NetUtil.NetCallBack() {
					@Override
					public void err(Exception e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showErr(RegisterActivity.this,
										e.getMessage().contains("timeout")
												?R.string.network_timeout
												:R.string.server_err);
								dismissDialog();
							}
						});
					}

					@Override
					public void success(String s) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissDialog();
								LoggerUtils.getLog(RegisterActivity.class).error(s);
								if ("0".equals(JsonUtil.getString(s, "errCode"))) {
									Toast.makeText(RegisterActivity.this,JsonUtil.getString(s, "message"),Toast.LENGTH_SHORT).show();
									// The caller receives result code 2 and finds the new phone in
									// GlobalParams.userName.
									GlobalParams.userName = phone;
									setResult(2);
									finish();
								}else {
									Toast.makeText(RegisterActivity.this,JsonUtil.getString(s, "message"),Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				});
			}
		}).start();
	}

	@Override
	protected void setHeader() {
		back();
		setHeadTitle(R.string.register);
	}

}
