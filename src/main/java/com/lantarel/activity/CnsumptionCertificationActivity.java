/*
 * Runs the consumption certification in three network steps, each started on its own worker thread
 * with a callback class of its own. First the current status and account are loaded. Then the
 * submitted account and password return a task token. Finally the SMS code is sent with that
 * token, and the CnsumptionCertificationActivity3 callback keeps checking the task. params and
 * token are the state that links these steps.
 */
package com.lantarel.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.base.CrashActivity;
import com.lantarel.util.NetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 消费认证界面: the user's shopping account and password start a check task at the back end; the
 * SMS code it sends is entered here, then the task is checked again until it is done.
 */
public class CnsumptionCertificationActivity extends CrashActivity {
    /**
     * Built by onSubmitClick and read by submitAccount on the worker thread; it is null until the
     * first valid submission.
     */
    Map<String, String> params;
    /** The check task the back end started for the submitted account. */
    String token;

    @Override
    protected int initLayout() {
        return R.layout.activity_consumption_certification;
    }

    @Override
    protected void setHeader() {
        back();
        setHeadTitle(R.string.consumption_certification);
    }

    @Override
    protected void initView() {
        findViewById(R.id.bt_submit).setOnClickListener(new CnsumptionCertificationActivityLambda2(this));
        findViewById(R.id.bt_code).setOnClickListener(new CnsumptionCertificationActivityLambda3(this));
        // The status is fetched as soon as the screen opens; the dialog stays up until the status
        // callback closes it.
        showDialog(this);
        new Thread(new CnsumptionCertificationActivityTask0(this)).start();
    }

    void requestStatus() {
        NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/consumptionauth", null, new CnsumptionCertificationActivity1(this));
    }

    void submitAccount() {
        // Same path as requestStatus, but sent as a POST with the account and password.
        NetUtil.postRequest("https://203.0.113.10:9001/lantarel/mobile/consumptionauth", params, new CnsumptionCertificationActivity2(this));
    }

    void onSubmitClick(View view) {
        String account = ((EditText) findViewById(R.id.et_account)).getText().toString().trim();
        // The account is checked before the password; the first empty value shows its own message
        // and stops the submission.
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, R.string.account_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        String password = ((EditText) findViewById(R.id.et_password)).getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.pass_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        showDialog(this);
        new Thread(new CnsumptionCertificationActivityTask1(this)).start();
    }

    void onSendCodeClick(View view) {
        String code = ((EditText) findViewById(R.id.et_code)).getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, R.string.code_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        showDialog(this);
        // The code is read here on the UI thread and handed to the task, so the worker never
        // touches the view.
        new Thread(new CnsumptionCertificationActivityMessage4Task(this, code)).start();
    }

    void sendCode(String code) {
        // The code and the token are joined into the path as they are; the code row is made
        // visible only after CnsumptionCertificationActivity2 has stored token.
        NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/sendinput/consumptionauth/" + code + "/" + token, null, new CnsumptionCertificationActivity3(this));
    }

}
