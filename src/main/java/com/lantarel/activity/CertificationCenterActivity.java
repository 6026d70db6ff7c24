/*
 * Shows whether each certification is done and opens the screen for a row when it is tapped. The
 * statuses are fetched on a worker thread, and CertificationCenterActivity1 hands the JSON back to
 * the UI thread, where showStatus writes it into the rows. Every row is opened with request code
 * 1, and a result code of 2 triggers a fresh fetch. A skip button appears only while the global
 * GlobalParams.showJump flag is set.
 */
package com.lantarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lantarel.R;
import com.lantarel.base.CrashActivity;
import com.lantarel.global.GlobalParams;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.NetUtil;

/**
 * 认证中心: the certification statuses, each row opening its screen for a result.
 */
public class CertificationCenterActivity extends CrashActivity {

    @Override
    protected int initLayout() {
        return R.layout.activity_certification_center;
    }

    @Override
    protected void setHeader() {
        back();
        setHeadTitle(R.string.certification_center);
    }

    @Override
    protected void initView() {
        // All five rows start their screens with request code 1, so onActivityResult can treat
        // them alike.
        findViewById(R.id.rl_idcard).setOnClickListener(new CertificationCenterOnClick0(this));
        findViewById(R.id.rl_basic_info).setOnClickListener(new CertificationCenterActivityClick1Listener(this));
        findViewById(R.id.rl_phone).setOnClickListener(new CertificationCenterActivityClick2Listener(this));
        findViewById(R.id.rl_bank).setOnClickListener(new CertificationCenterActivity3Click3Listener(this));
        findViewById(R.id.rl_user_info).setOnClickListener(new CertificationCenterActivityClick4Listener(this));
        // 从借款页面跳转过来时可跳过认证
        View jump = findViewById(R.id.tv_jump);
        // The visibility is read once, when the view is built.
        jump.setVisibility(GlobalParams.showJump ? View.VISIBLE : View.GONE);
        jump.setOnClickListener(new CertificationCenterActivityClick6Listener());
        // The statuses load as soon as the view exists.
        getStatus();
    }

    private void getStatus() {
        showDialog(this);
        // The dialog is shown on the UI thread before the worker starts; the success callback
        // dismisses it.
        new Thread(new CertificationCenterRunnable5(this)).start();
    }

    void requestStatus() {
        // This runs on the worker thread, and CertificationCenterActivity1 moves the answer back
        // to the UI thread.
        NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/allauthstatus", null, new CertificationCenterActivity1(this));
    }

    void onIdCardClick(View view) {
        startActivityForResult(new Intent(this, IDCardCertificationActivity.class), 1);
    }

    void onBasicInfoClick(View view) {
        startActivityForResult(new Intent(this, PersonBasicInfoActivity.class), 1);
    }

    void onPhoneClick(View view) {
        startActivityForResult(new Intent(this, PhoneCertificationActivity.class), 1);
    }

    void onBankClick(View view) {
        startActivityForResult(new Intent(this, BankCertificationActivity.class), 1);
    }

    void onUserInfoClick(View view) {
        startActivityForResult(new Intent(this, UserInfoDetailActivity.class), 1);
    }

    static void onJumpClick(View view) {
        // Clearing the global flag keeps the skip button hidden on later visits until something
        // sets it again; the clicked view's context is taken as the activity to finish.
        GlobalParams.showJump = false;
        ((Activity) view.getContext()).finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 认证页面提交成功后刷新状态
        if (requestCode == 1 && resultCode == 2) {
            // The consumption screen sets result 2 when it succeeds; any other result leaves the
            // rows as they are.
            getStatus();
        }
    }

    /**
     * Writes the statuses of allauthstatus into the certification rows under root.
     */
    public static void showStatus(View root, String json) {
        // views and keys are parallel arrays in which index i of each names the same
        // certification, so both must keep the same order and length.
        int[] views = {R.id.tv_basic_info_status, R.id.tv_idcard_status, R.id.tv_phone_status, R.id.tv_bank_status,
                R.id.tv_user_info_status, R.id.tv_consumption_status};
        String[] keys = {"baseInfoAuth", "idCardAuth", "mobilePhoneInfoAuth", "bankCardInfoAuth", "userInfoAuth", "consumptionAuth"};
        for (int i = 0; i < views.length; i++) {
            // For index 0 the field read is baseInfoAuth_authStatus; "2" shows 已认证, "1" shows 认证中,
            // and any other value shows 未认证.
            String status = JsonUtil.getString(json, keys[i] + "_authStatus");
            ((TextView) root.findViewById(views[i])).setText("2".equals(status) ? "已认证" : "1".equals(status) ? "认证中" : "未认证");
        }
    }
}
