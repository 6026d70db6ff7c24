/*
 * Home tab with two buttons. Borrow opens LoanCenterActivity. Repay opens LoanRecordActivity,
 * where a lend is chosen for repayment. The Context passed to the constructor is kept and used to
 * build both intents. The ValidFragment suppression covers this constructor that takes an
 * argument.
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
import com.lantarel.activity.LoanCenterActivity;
import com.lantarel.activity.LoanRecordActivity;

/**
 * 我要借款Fragment: towards the loan centre, or the loan records to repay.
 */
@SuppressLint("ValidFragment")
public class BorrowingFragment extends Fragment {
    private Context mContext;

    public BorrowingFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_borrowing, container, false);
        view.findViewById(R.id.bt_borrow).setOnClickListener(new BorrowingFragmentClickListener1(this));
        view.findViewById(R.id.bt_repay).setOnClickListener(new BorrowingFragmentClickListener2(this));
        return view;
    }

    void onBorrowClick(View view) {
        // Opened without a request code, so nothing comes back to this fragment when the screen
        // closes.
        startActivity(new Intent(mContext, LoanCenterActivity.class));
    }

    void onRepayClick(View view) {
        startActivity(new Intent(mContext, LoanRecordActivity.class));
    }
}
