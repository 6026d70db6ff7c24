/*
 * Sends the user's feedback, and dials customer service from a number the server provides. Each
 * action shows the dialog, runs one request on a new thread, and posts the anonymous callback's
 * outcome back to the UI thread, where failures go to showNetError.
 */
package com.lantarel.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.base.CrashActivity;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈界面: sends the user's feedback; calls customer service.
 */
public class FeedbackActivity extends CrashActivity {

    @Override
    protected int initLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void setHeader() {
        back();
        setHeadTitle(R.string.feed_back);
    }

    @Override
    protected void initView() {
        findViewById(R.id.bt_submit).setOnClickListener(new FeedbackActivityLambda0(this));
        findViewById(R.id.tv_call).setOnClickListener(new FeedbackActivityLambda1(this));
    }

    void onSubmitClick(View view) {
        String content = ((EditText) findViewById(R.id.et_feedback)).getText().toString().trim();
        // The text is trimmed first, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        showDialog(this);
        // The content is the only parameter sent.
        new Thread(() -> NetUtil.postRequest("https://203.0.113.10:9001/lantarel/mobile/feedback", params, new NetUtil.NetCallBack() {
            @Override
            public void err(Exception e) {
                runOnUiThread(() -> showNetError(e));
            }

            @Override
            public void success(String s) {
                runOnUiThread(() -> {
                    dismissDialog();
                    LoggerUtils.getLog(FeedbackActivity.class).error(s);
                    Toast.makeText(FeedbackActivity.this, JsonUtil.getString(s, "message"), Toast.LENGTH_SHORT).show();
                    // The message is shown for every answer, but only errCode "0" closes the
                    // screen, so the text stays for a retry.
                    if ("0".equals(JsonUtil.getString(s, "errCode"))) {
                        finish();
                    }
                });
            }
        })).start();
    }

    void onCallClick(View view) {
        showDialog(this);
        // This is a GET with no parameters; the answer carries customerServicerNum.
        new Thread(() -> NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/customerservicer", null, new NetUtil.NetCallBack() {
            @Override
            public void err(Exception e) {
                runOnUiThread(() -> showNetError(e));
            }

            @Override
            public void success(String s) {
                runOnUiThread(() -> {
                    dismissDialog();
                    LoggerUtils.getLog(FeedbackActivity.class).error(s);
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // The number is appended to "tel:" as it arrives; for example, 4001234567
                    // becomes tel:4001234567.
                    intent.setData(Uri.parse("tel:" + JsonUtil.getString(s, "customerServicerNum")));
                    // ACTION_CALL needs CALL_PHONE, so without that permission the tap ends here,
                    // after the dialog has already closed.
                    if (ActivityCompat.checkSelfPermission(FeedbackActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                });
            }
        })).start();
    }
}
