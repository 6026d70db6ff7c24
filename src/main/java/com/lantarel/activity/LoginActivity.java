/*
 * Signs the user in with a phone number and password, and links to registration, password recovery
 * and the service agreement. login checks the input in order: empty phone, then a phone that is
 * not a mobile number, then an empty password. It stops with a toast at the first failure,
 * otherwise it posts both values on a background thread. If the reply's isSuccess is set, it
 * stores the phone in GlobalParams.userName, opens MainActivity and closes itself; otherwise it
 * shows the reply's message. Registration is started with request code 1 so that onActivityResult
 * can copy GlobalParams.userName into the phone field when that screen returns result code 2.
 */
package com.lantarel.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.base.CrashActivity;
import com.lantarel.entity.LoginEntity;
import com.lantarel.global.GlobalParams;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.NetUtil;
import com.lantarel.util.PatternUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivity extends CrashActivity {
    private EditText et_phone;
    private EditText et_pass;

    @Override
    protected int initLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void setHeader() {
        setHeadTitle(R.string.login);
        hideBack();
    }

    @Override
    protected void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pass = (EditText) findViewById(R.id.et_pass);
        findViewById(R.id.bt_login).setOnClickListener(v -> login());
        // Request code 1 is the one onActivityResult matches when it fills in the registered phone
        // number.
        findViewById(R.id.tv_register).setOnClickListener(v -> startActivityForResult(new Intent(this, RegisterActivity.class), 1));
        findViewById(R.id.tv_forget_pass).setOnClickListener(v -> startActivity(new Intent(this, ForgetPasswordActivity.class)));
        findViewById(R.id.tv_agreement).setOnClickListener(v -> startActivity(new Intent(this, ServerContractActivity.class)));
    }

    private void login() {
        // Both inputs are trimmed, so a password made only of spaces counts as empty, and
        // surrounding spaces are never sent.
        String phone = et_phone.getText().toString().trim();
        String pass = et_pass.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.phone_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PatternUtil.isMobile(phone)) {
            Toast.makeText(this, R.string.phone_err, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            Toast.makeText(this, R.string.pass_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("password", pass);
        showDialog(this);
        // The post runs on a new thread. phone and params are effectively final, so the callback
        // can still use them after login returns.
        new Thread(() -> NetUtil.postRequest("https://203.0.113.10:9001/sso/login", params, new NetUtil.NetCallBack() {
            @Override
            public void err(Exception e) {
                runOnUiThread(() -> showNetError(e));
            }

            @Override
            public void success(String s) {
                runOnUiThread(() -> {
                    dismissDialog();
                    // The isSuccess flag alone picks the branch. The server's message is shown
                    // only when sign-in fails.
                    LoginEntity entity = JsonUtil.jsonToBean(s, LoginEntity.class);
                    if (entity.isSuccess) {
                        // Saves the phone number in the same global field that onActivityResult
                        // reads back after registration.
                        GlobalParams.userName = phone;
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // finish removes the login screen from the back stack, so going back from
                        // MainActivity does not return here.
                        finish();
                    } else {
                        showErr(LoginActivity.this, entity.message);
                    }
                });
            }
        })).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注册成功后填入注册的手机号
        if (requestCode == 1 && resultCode == 2) {
            et_phone.setText(GlobalParams.userName);
        }
    }
}
