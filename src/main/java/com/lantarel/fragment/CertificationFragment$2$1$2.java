/*
 * Binds CertificationFragment's ID card row and consumption row in its root view, showing the
 * consumption row only while showConsumption is true. The ID card screen is opened for a result
 * with request code 1, so a result code 2 from it makes the fragment refetch statuses. The
 * consumption screen is opened without a request code, so only onResume refreshes after it.
 */
package com.lantarel.fragment;

import android.content.Intent;
import android.view.View;

import com.lantarel.R;
import com.lantarel.activity.CnsumptionCertificationActivity;
import com.lantarel.activity.IDCardCertificationActivity;

/**
 * Binds CertificationFragment's two further rows: the ID card, and the consumption certification
 * shown while the isopen switch is on.
 */
class CertificationFragment$2$1$2 {
    private final CertificationFragment fragment;

    CertificationFragment$2$1$2(CertificationFragment fragment) {
        this.fragment = fragment;
    }

    void bind() {
        fragment.rootView.findViewById(R.id.rl_idcard).setOnClickListener(new CertificationInnerClickListener1(this));
        View consumption = fragment.rootView.findViewById(R.id.rl_consumption);
        // showConsumption is set by CertificationFragment$3 on the network thread. The row follows
        // that value only when bind runs again after a status reply.
        consumption.setVisibility(fragment.showConsumption ? View.VISIBLE : View.GONE);
        consumption.setOnClickListener(new CertificationInnerClickListener2(this));
    }

    void onIdCardClick(View view) {
        // Started through the fragment, so the result reaches
        // CertificationFragment.onActivityResult with request code 1.
        fragment.startActivityForResult(new Intent(fragment.mContext, IDCardCertificationActivity.class), 1);
    }

    void onConsumptionClick(View view) {
        fragment.startActivity(new Intent(fragment.mContext, CnsumptionCertificationActivity.class));
    }
}
