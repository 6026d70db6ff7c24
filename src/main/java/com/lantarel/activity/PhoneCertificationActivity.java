/*
 * Shows the user's stored mobile number and operator and submits a mobile-phone certification for
 * them. On start it fills both fields from the server, and getShow starts a background task; the
 * switch answer handled by RealJsonHttpResponseHandler sets isShow. Submit then either posts
 * number, operator and service password at once (sendInfo), or first checks the service password,
 * gets a token and polls its status in queryByToken before posting. Every request runs on a fresh
 * thread, and each callback goes back through runOnUiThread before it touches views, toasts or the
 * progress dialog.
 */
package com.lantarel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.base.CrashActivity;
import com.lantarel.service.TimerService;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *  功能描述: 手机认证界面
 */
public class PhoneCertificationActivity extends CrashActivity {

	private String mUserId = "YOUR_USER_ID";
	private String mApiKey = "YOUR_API_KEY";
	private String mBannerColor = "#000000";
	private String mTextColor = "#ffffff";
	private String mThemeColor = "#ff9500";
	private String mAgreementUrl = "https://api.51datakey.com/h5/agreement.html";
	/**
	 * Starts false, so until updateShowFlag sets it, a submit goes straight to sendInfo without
	 * the token check.
	 */
	boolean isShow = false;

	@Override
	protected int initLayout() {
		return R.layout.activity_phone_certification;
	}

	@Override
	protected void setHeader() {
		back();
		setHeadTitle(R.string.phone_certification);
	}

	@Override
	protected void initView() {
		// Runs in parallel with getPhoneInfo below; neither waits for the other, so an early tap
		// uses whatever isShow holds at that moment.
		getShow();	//检测是否显示该功能
		/*
		  添加提交按钮点击事件
		 */
		findViewById(R.id.bt_submit).setOnClickListener(v -> {
			if (isShow) savePhoneInfo(); else sendInfo();
		});
		// Fills tv_phone and tv_operator, which both submit paths read back as their input.
		getPhoneInfo();
	}

	private void getShow() {
		// Hands this activity to PhoneCertificationActivityTask1 on a new thread, keeping this
		// work off the UI thread.
		new Thread(new PhoneCertificationActivityTask1(this)).start();
	}

	void loadFunctionSwitch() {
		checkFunctionOpen();
	}

	void checkFunctionOpen() {
		// Sends no parameters; the answer goes to RealJsonHttpResponseHandler.
		NetUtil.getRequest("https://203.0.113.10:9001/lantarel/appversion/isopenfunction/isopen", null, new RealJsonHttpResponseHandler());
	}

	/**
	 * The answer to the switch request: isShow picks the operator check before submitting.
	 */
	class RealJsonHttpResponseHandler implements NetUtil.NetCallBack {
			@Override
			public void success(String s) {
				// Posts to the UI thread with this handler and the response body.
				runOnUiThread(new PhoneCertificationActivity1Lambda1(this, s));
			}

			void handleResponse(String s) {
				updateShowFlag(s);
			}

			@Override
			public void err(Exception e) {
				runOnUiThread(new PhoneCertificationActivity1Lambda0(this, e));
			}

			void handleFailure(Exception e) {
				showErrorToast(e);
			}
			/**
			 * Only errCode "0" turns the switch on; any other value, including a missing errCode,
			 * turns it off.
			 */
			void updateShowFlag(String json) {
				if ("0".equals(JsonUtil.getString(json, "errCode"))) {
					//开关开
					isShow = true;
				} else {
					//开关关
					isShow = false;
				}
			}

			void showErrorToast(Exception e) {
				// Chooses the timeout text only when the exception message contains "timeout";
				// every other failure shows the generic server error.
				Toast.makeText(PhoneCertificationActivity.this, e.getMessage().contains("timeout") ? R.string.network_timeout : R.string.server_err, Toast.LENGTH_SHORT).show();
			}
	}

	/**
	 * Checks phone, operator and service password in that order and stops at the first empty one
	 * with its own toast.
	 */
	private void savePhoneInfo() {
		String phone = ((TextView) findViewById(R.id.tv_phone)).getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, R.string.dis_phone, Toast.LENGTH_SHORT).show();
			return;
		}
		String op = ((TextView) findViewById(R.id.tv_operator)).getText().toString().trim();
		if (TextUtils.isEmpty(op)) {
			Toast.makeText(this, R.string.dis_phone_server, Toast.LENGTH_SHORT).show();
			return;
		}
		String[] ops = op.split(" ");
		String serPass = ((EditText) findViewById(R.id.et_ser_password)).getText().toString().trim();
		if (TextUtils.isEmpty(serPass)) {
			Toast.makeText(this, R.string.input_server_pass, Toast.LENGTH_SHORT).show();
			return;
		}
		showDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The service password is appended to the request path, not sent as a parameter.
				NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/authcheck/mobilephoneinfoauth/" + serPass,null, new NetUtil.NetCallBack() {
					@Override
					public void success(String s) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								LoggerUtils.getLog(PhoneCertificationActivity.class).error(s);
								// On errCode "0" the data field is a token, and the dialog stays
								// open while queryByToken polls with it.
								if ("0".equals(JsonUtil.getString(s, "errCode"))) {
									String token = JsonUtil.getString(s, "data");
									queryByToken(token);
								} else {
									Toast.makeText(PhoneCertificationActivity.this, R.string.server_pass_err, Toast.LENGTH_SHORT).show();
									// Any other errCode is shown as a wrong service password and
									// ends the chain.
									dismissDialog();
								}
							}
						});
					}

					@Override
					public void err(Exception e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(PhoneCertificationActivity.this, e.getMessage().contains("timeout") ? R.string.network_timeout : R.string.server_err, Toast.LENGTH_SHORT).show();
								dismissDialog();
							}
						});
					}
				});
			}
		}).start();
	}

	private void sendInfo() {
		String phone = ((TextView) findViewById(R.id.tv_phone)).getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, R.string.dis_phone, Toast.LENGTH_SHORT).show();
			return;
		}
		String op = ((TextView) findViewById(R.id.tv_operator)).getText().toString().trim();
		if (TextUtils.isEmpty(op)) {
			Toast.makeText(this, R.string.dis_phone_server, Toast.LENGTH_SHORT).show();
			return;
		}
		// tv_operator holds the label, a space and the operator, as written by getPhoneInfo, so
		// index 1 is the operator. If the stored operator is empty, trim removes the trailing
		// space, the split gives one element and the else branch asks for the operator.
		String[] ops = op.split(" ");
		if (ops.length > 1) {
			String operator = ops[1];
			String serPass = ((EditText) findViewById(R.id.et_ser_password)).getText().toString().trim();
			if (TextUtils.isEmpty(serPass)) {
				Toast.makeText(this, R.string.input_server_pass, Toast.LENGTH_SHORT).show();
				return;
			}
			// Key names, including the capital O in Operator, are what the server receives.
			Map params = new HashMap<>();
			params.put("mobile", phone);
			params.put("Operator", operator);
			params.put("servicePassword", serPass);
			showDialog(this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					NetUtil.postRequest("https://203.0.113.10:9001/lantarel/mobile/mobilephoneinfoauth",
							params, new NetUtil.NetCallBack() {
						@Override
						public void success(String s) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissDialog();
									LoggerUtils.getLog(PhoneCertificationActivity.class).error(s);
									// Shows the server's message field whatever the errCode, so
									// failures are reported by the same toast.
									Toast.makeText(PhoneCertificationActivity.this, JsonUtil.getString(s, "message"), Toast.LENGTH_SHORT).show();
									if ("0".equals(JsonUtil.getString(s, "errCode"))) {
										// Result code 2 tells the calling screen that
										// certification succeeded; on any other errCode the screen
										// stays open.
										setResult(2);
										finish();
									}
								}
							});
						}

						@Override
						public void err(Exception e) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showErr(PhoneCertificationActivity.this, e.getMessage().contains("timeout") ? R.string.network_timeout : R.string.server_err);
									dismissDialog();
								}
							});
						}
					});
				}
			}).start();
		} else {
			Toast.makeText(this, R.string.dis_phone_server, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Polls the token's status and acts on errCode: "0" posts via sendInfo, "1" asks the user for
	 * a verification code, "10001" retries after five seconds, and anything else fails as a wrong
	 * service password.
	 */
	private void queryByToken(String token) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/checkstatus/mobilephoneinfoauth/" + token, null, new NetUtil.NetCallBack() {
					@Override
					public void success(String s) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								LoggerUtils.getLog(TimerService.class).error(s);
								String errCode = JsonUtil.getString(s, "errCode");
								if ("0".equals(errCode)) {
									// The check is done, so the final submission goes through
									// sendInfo, which reads the fields again.
									sendInfo();
									dismissDialog();
								} else if ("1".equals(errCode)) {
									dismissDialog();
									// Built per prompt; its text is read when the user taps the
									// positive button.
									final EditText et = new EditText(PhoneCertificationActivity.this);
									new AlertDialog.Builder(PhoneCertificationActivity.this).setTitle(getResources().getString(R.string.input_verification_code))
											.setIcon(android.R.drawable.ic_dialog_info).setView(et)
											.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													String input = et.getText().toString();
													// An empty code shows a toast and sends nothing, but
													// the dialog still closes, so the chain stops here.
													if (input.equals("")) {
														Toast.makeText(getApplicationContext(), R.string.code_empty, Toast.LENGTH_LONG).show();
													} else {
														new Thread(new Runnable() {
															@Override
															public void run() {
																// Code and token are sent as path segments, code
																// first.
																NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/sendinput/mobilephoneinfoauth/"+input+"/"+token,null, new NetUtil.NetCallBack() {
																	@Override
																	public void success(String s) {
																		runOnUiThread(new Runnable() {
																			@Override
																			public void run() {
																				LoggerUtils.getLog(PhoneCertificationActivity.class).error(s);
																				// errCode "0009" means the code was accepted: the
																				// dialog is shown again and polling resumes with the
																				// same token.
																				if ("0009".equals(JsonUtil.getString(s, "errCode"))) {
																					showDialog(PhoneCertificationActivity.this);
																					// Each retry calls queryByToken again, so one chain
																					// can run several polls and code prompts before it
																					// ends.
																					queryByToken(token);
																				} else {
																					dismissDialog();
																					Toast.makeText(PhoneCertificationActivity.this, R.string.server_pass_err, Toast.LENGTH_SHORT).show();
																				}
																			}
																		});
																	}

																	@Override
																	public void err(Exception e) {
																		runOnUiThread(new Runnable() {
																			@Override
																			public void run() {
																				Toast.makeText(PhoneCertificationActivity.this, e.getMessage().contains("timeout") ? R.string.network_timeout : R.string.server_err, Toast.LENGTH_SHORT).show();
																				dismissDialog();
																			}
																		});
																	}
																});
															}
														}).start();
													}
												}
											}).setNegativeButton(getResources().getString(R.string.cancel), null).show();
								} else if ("10001".equals(errCode)) {
									//等待
									new Thread(new Runnable() {
										@Override
										public void run() {
											// Sleeps on its own thread so the UI stays responsive;
											// the poll then starts yet another thread. Nothing
											// caps the number of retries.
											SystemClock.sleep(5 * 1000);
											queryByToken(token);
										}
									}).start();
								} else {
									Toast.makeText(PhoneCertificationActivity.this, R.string.server_pass_err, Toast.LENGTH_SHORT).show();
									dismissDialog();
								}
							}
						});
					}

					@Override
					public void err(Exception e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A failed poll closes the dialog and ends the chain.
								dismissDialog();
								Toast.makeText(PhoneCertificationActivity.this, e.getMessage().contains("timeout") ? R.string.network_timeout : R.string.server_err, Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
			}
		}).start();
	}

	/**
	 * Loads the stored number and operator with a blocking progress dialog that either callback
	 * closes.
	 */
	private void getPhoneInfo() {
		showDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/mobilephoneinfoauth", null,new NetUtil.NetCallBack() {
					@Override
					public void success(String s) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissDialog();
								// The operator view gets the mobile_server label, a space and the
								// Operator value, the form sendInfo splits on a space.
								LoggerUtils.getLog(PhoneCertificationActivity.class).error(s);
								((TextView) findViewById(R.id.tv_phone)).setText(JsonUtil.getString(s, "mobile"));
								((TextView) findViewById(R.id.tv_operator)).setText(getResources().getString(R.string.mobile_server) + " " + JsonUtil.getString(s, "Operator"));
							}
						});
					}
					@Override
					public void err(Exception e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Uses the same timeout check as the other callbacks but shows it
								// through showErr rather than a toast.
								showErr(PhoneCertificationActivity.this, e.getMessage().contains("timeout") ? R.string.network_timeout : R.string.server_err);
								dismissDialog();
							}
						});
					}
				});
			}
		}).start();
	}
}
