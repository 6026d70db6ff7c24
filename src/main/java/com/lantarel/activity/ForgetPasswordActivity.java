/*
 * Lets the user reset a password in two network steps: request an SMS code for a phone number,
 * then submit the phone, the code and a new password. Each request runs on a new worker thread.
 * Its callbacks switch back to the UI thread with runOnUiThread before they touch dialogs, toasts
 * or views. A successful code request disables the code button and starts a 60-second countdown,
 * driven by a worker thread posting ticks to mHandler, which rewrites the button text through the
 * shared secondsLeft counter.
 */
package com.lantarel.activity;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.base.CrashActivity;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;
import com.lantarel.util.PatternUtil;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends CrashActivity {
    EditText et_phone;
    TextView tv_get_code;

    @Override
    protected int initLayout() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initView() {
        et_phone = findViewById(R.id.et_phone);
        tv_get_code = findViewById(R.id.tv_get_code);

        // The code button is kept in a field because the countdown handler later changes its
        // clickability and text; the find-password button is only looked up here.
        tv_get_code.setOnClickListener(new ForgetPasswordActivityLambda0(this));
        findViewById(R.id.bt_find_pass).setOnClickListener(new ForgetPasswordActivityLambda1(this));
    }

    void onGetCodeClick(View v) {
        getCode();
    }

    void onFindPassClick(View v) {
        findPass();
    }

    @Override
    protected void setHeader() {
        back();
        setHeadTitle("找回密码");
    }

    /**
     * Checks the inputs in a fixed order (phone present, phone matches PatternUtil.isMobile, new
     * password present, check code present), and the first failure shows a toast and returns
     * before any dialog or request starts.
     */
    void findPass(){
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.phone_empty, Toast.LENGTH_SHORT).show();
            et_phone.requestFocus();
            return;
        }
        if (!PatternUtil.isMobile(phone)) {
            Toast.makeText(this, R.string.phone_err, Toast.LENGTH_SHORT).show();
            return;
        }
        String newPass = ((EditText) findViewById(R.id.et_new_pass)).getText().toString().trim();
        if (TextUtils.isEmpty(newPass)){
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String checkCode = ((EditText) findViewById(R.id.et_check_code)).getText().toString().trim();
        if (TextUtils.isEmpty(checkCode)){
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // These keys are the form field names posted to the server, so renaming one changes the
        // request itself.
        Map<String, String> params = new HashMap<>();
        params.put("Mobile", phone);
        params.put("checkcode", checkCode);
        params.put("password", newPass);

        // The progress dialog opened here is dismissed in both the err and success callbacks, so
        // any new exit path from the request must also call dismissDialog.
        showDialog(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtil.postRequest("https://203.0.113.10:9001/lantarel/mobile/user/password/find", params, new NetUtil.NetCallBack() {
                    @Override
                    public void err(final Exception e) {
                        ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoggerUtils.getLog(ForgetPasswordActivity.class).error(e.getMessage());
                                // The exception message picks the text: a message containing
                                // "timeout" shows network_timeout, and any other message shows
                                // server_err.
                                showErr(ForgetPasswordActivity.this, (e.getMessage().contains("timeout") ?

                                        // 网络连接超时时的提示信息
                                        R.string.network_timeout :
                                        // 服务器返回的异常信息
                                        R.string.server_err));
                                dismissDialog();
                            }
                        });
                    }

                    @Override
                    public void success(final String ret) {

                        ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                LoggerUtils.getLog(ForgetPasswordActivity.class).error(ret);
                                // The server's message is shown whatever the outcome; only errCode
                                // equal to "0" closes the screen, otherwise the user stays here
                                // and can correct the input.
                                Toast.makeText(ForgetPasswordActivity.this, JsonUtil.getString(ret, "message"), Toast.LENGTH_SHORT).show();
                                if ("0".equals(JsonUtil.getString(ret, "errCode"))) {
                                    // 找回密码成功，关闭当前界面
                                    finish();
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Counts from 60 down to 0, and the handler puts it back to 60 when it reaches 0, so the next
     * successful code request starts from a full minute.
     */
    private int secondsLeft = 60;
    /**
     * Built with the no-argument Handler constructor during activity construction, so it is bound
     * to the main thread's Looper and handleMessage may touch tv_get_code directly. Each empty
     * message is one tick. For example, with secondsLeft at 60 the first tick shows "60s后重新获取" and
     * lowers the counter to 59. The tick that finds 0 re-enables the button and shows "再次获取".
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (secondsLeft == 0) {
                secondsLeft = 60;
                tv_get_code.setClickable(true);
                tv_get_code.setText("再次获取");
            } else {
                tv_get_code.setText(secondsLeft + "s后重新获取");
                secondsLeft--;
            }
        }
    };
    /**
     * Runs the same phone checks as findPass, without the password and code checks, then requests
     * an SMS code for that number.
     */
    private void getCode() {
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.phone_empty, Toast.LENGTH_SHORT).show();
            et_phone.requestFocus();
            return;
        }
        if (!PatternUtil.isMobile(phone)) {
            Toast.makeText(this, R.string.phone_err, Toast.LENGTH_SHORT).show();
            return;
        }
        showDialog(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The phone number is appended to the path as its last segment, and no query
                // parameters are sent.
                NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/sendCheckCode/" + phone, null, new NetUtil.NetCallBack() {
                    @Override
                    public void err(final Exception e) {
                        ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoggerUtils.getLog(LoginActivity.class).error(e.getMessage());
                                dismissDialog();
                                showErr(ForgetPasswordActivity.this, (e.getMessage().contains("timeout") ?

                                        // 网络连接超时时的提示信息
                                        R.string.network_timeout :
                                        // 服务器返回的异常信息
                                        R.string.server_err));
                            }
                        });
                    }

                    @Override
                    public void success(final String ret) {

                        ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                LoggerUtils.getLog(RegisterActivity.class).error(ret);
                                if ("0".equals(JsonUtil.getString(ret, "errCode"))) {
                                    Toast.makeText(ForgetPasswordActivity.this, "短信发送成功", Toast.LENGTH_SHORT).show();
                                    // The button is made unclickable before the countdown starts,
                                    // so taps during the countdown cannot send another code
                                    // request.
                                    tv_get_code.setClickable(false);
                                    tv_get_code.setText(secondsLeft + "s后重新获取");
                                    // 重新获取验证码的倒计时
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs 61 iterations, one second apart. The first 60
                                            // ticks show 60 down to 1 while secondsLeft drops to
                                            // 0, and the 61st tick finds 0 and restores the
                                            // button.
                                            for (int i = 60; i >= 0; i--) {
                                                mHandler.sendEmptyMessage(0);
                                                SystemClock.sleep(1000);
                                            }
                                        }
                                    }).start();

                                } else {
                                    Toast.makeText(ForgetPasswordActivity.this, "短信发送失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }
}
