/*
 * Changes the user's password. The click handler reads and checks the three fields on the UI
 * thread, then posts the old and new passwords on a new thread. The anonymous callback posts each
 * outcome back to the UI thread, where a failure goes to showNetError and a success shows the
 * server's message.
 */
package com.lantarel.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.base.CrashActivity;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.NetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码界面
 */
public class ChangePassWordActivity extends CrashActivity {

    @Override
    protected int initLayout() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void setHeader() {
        back();
        setHeadTitle("修改密码");
    }

    @Override
    protected void initView() {
        findViewById(R.id.bt_change_pass).setOnClickListener(new ChangePassWordActivityLambda0(this));
    }

    void onChangePassClick(View view) {
        String oldPass = ((EditText) findViewById(R.id.et_old_pass)).getText().toString().trim();
        String newPass = ((EditText) findViewById(R.id.et_new_pass)).getText().toString().trim();
        String confirmPass = ((EditText) findViewById(R.id.et_confirm_pass)).getText().toString().trim();
        // Only the old and new passwords are tested for emptiness; an empty confirmation fails the
        // equality test below instead.
        if (TextUtils.isEmpty(oldPass) || TextUtils.isEmpty(newPass)) {
            Toast.makeText(this, R.string.pass_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // All three values are trimmed, so the comparison ignores surrounding spaces.
        if (!newPass.equals(confirmPass)) {
            Toast.makeText(this, R.string.pass_unlike, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("oldPassword", oldPass);
        params.put("password", newPass);
        showDialog(this);
        // Each tap starts its own thread; the lambda captures params, which is effectively final.
        new Thread(() -> NetUtil.postRequest("https://203.0.113.10:9001/lantarel/mobile/user/password/change", params, new NetUtil.NetCallBack() {
            @Override
            public void err(Exception e) {
                // Failures return to the UI thread before any view is touched.
                runOnUiThread(() -> showNetError(e));
            }

            @Override
            public void success(String s) {
                runOnUiThread(() -> {
                    dismissDialog();
                    // The server's message is shown for every answer, but only errCode "0" closes
                    // the screen, so a rejected change leaves the fields for another try.
                    Toast.makeText(ChangePassWordActivity.this, JsonUtil.getString(s, "message"), Toast.LENGTH_SHORT).show();
                    if ("0".equals(JsonUtil.getString(s, "errCode"))) {
                        finish();
                    }
                });
            }
        })).start();
    }
}
