/*
 * The certification tab: rows for basic info, phone, bank and user details each open their screen
 * with request code 1. onCreateView also starts a background task on a new thread. getStatus runs
 * on every resume and after any certification screen returns result code 2, so statuses are
 * refetched in both cases. requestStatus hands its reply to CertificationFragment$1.
 * requestConsumptionSwitch hands its reply to CertificationFragment$3, which only sets
 * showConsumption. mContext, rootView and showConsumption are package-visible: the callback
 * classes read rootView, and showConsumption is written by one callback and read when rows are
 * bound.
 */
package com.lantarel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantarel.R;
import com.lantarel.activity.BankCertificationActivity;
import com.lantarel.activity.PersonBasicInfoActivity;
import com.lantarel.activity.PhoneCertificationActivity;
import com.lantarel.activity.UserInfoDetailActivity;
import com.lantarel.util.NetUtil;

/**
 * 认证中心Fragment: the certification statuses, each row opening its screen for a result.
 */
@SuppressLint("ValidFragment")
public class CertificationFragment extends Fragment {
    /**
     * Set by the constructor. The callback classes cast it to Activity to post work to the UI
     * thread.
     */
    Context mContext;
    /**
     * Set in onCreateView. The status callback and the row binding look up views through it.
     */
    View rootView;
    /** The consumption certification is offered only while the isopen switch is on. */
    boolean showConsumption;

    public CertificationFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_certification, container, false);
        rootView.findViewById(R.id.rl_basic_info).setOnClickListener(new CertificationFragmentClickListener1(this));
        rootView.findViewById(R.id.rl_phone).setOnClickListener(new CertificationFragmentClickListener2(this));
        rootView.findViewById(R.id.rl_bank).setOnClickListener(new CertificationFragmentClickListener3(this));
        rootView.findViewById(R.id.rl_user_info).setOnClickListener(new CertificationFragmentClickListener4(this));
        new Thread(new CertificationFragmentTask1(this)).start();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getStatus();
    }

    void getStatus() {
        // Each call starts a new thread, so calls made close together (a resume and a result) can
        // overlap.
        new Thread(new CertificationFragmentTask2(this)).start();
    }

    void requestStatus() {
        // The reply goes to CertificationFragment$1, which draws the statuses and binds the ID
        // card and consumption rows.
        NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/allauthstatus", null, new CertificationFragment$1(this));
    }

    void requestConsumptionSwitch() {
        // The reply goes to CertificationFragment$3. It changes no view itself; bind reads the
        // flag later.
        NetUtil.getRequest("https://203.0.113.10:9001/lantarel/appversion/isopenfunction/isopen", null, new CertificationFragment$3(this));
    }

    void onBasicInfoClick(View view) {
        // Every row uses request code 1, so onActivityResult cannot tell which screen returned and
        // refreshes all statuses.
        startActivityForResult(new Intent(mContext, PersonBasicInfoActivity.class), 1);
    }

    void onPhoneClick(View view) {
        startActivityForResult(new Intent(mContext, PhoneCertificationActivity.class), 1);
    }

    void onBankClick(View view) {
        startActivityForResult(new Intent(mContext, BankCertificationActivity.class), 1);
    }

    void onUserInfoClick(View view) {
        startActivityForResult(new Intent(mContext, UserInfoDetailActivity.class), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 认证页面提交成功后刷新状态
        if (requestCode == 1 && resultCode == 2) {
            // onResume also calls getStatus when the fragment comes back, so a successful submit
            // can start two fetches.
            getStatus();
        }
    }
}
