/*
 * Callback for a request whose JSON answer carries a coupon count and the user id. NetUtil calls
 * back on whichever thread made the request, so err and success each hand their argument to a task
 * run on the fragment's activity UI thread. That task runs before any toast or view is touched, so
 * fragment.mContext must be an Activity.
 */
package com.lantarel.fragment;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.global.GlobalParams;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.NetUtil;

/**
 * PersonFragment's answer to the coupon count, which also gives the user id.
 */
class PersonFragment$4 implements NetUtil.NetCallBack {
    private final PersonFragment fragment;

    PersonFragment$4(PersonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void err(Exception e) {
        ((Activity) fragment.mContext).runOnUiThread(new PersonFragment4ExceptionTask(this, e));
    }

    @Override
    public void success(String response) {
        ((Activity) fragment.mContext).runOnUiThread(new PersonFragment4StringTask(this, response));
    }

    void handleFailure(Exception e) {
        //错误信息
        Toast.makeText(fragment.mContext, e.getMessage().contains("timeout") ? R.string.network_timeout : R.string.server_err, Toast.LENGTH_SHORT).show();
    }

    void handleResponse(String response) {
                            String couponAmount = JsonUtil.getString(response, "num");
                        // Overwrites the shared GlobalParams.userId on every answer, so other
                        // screens read the id set here.
                        GlobalParams.userId =  JsonUtil.getString(response, "userId");
                        ((TextView) fragment.rootView.findViewById(R.id.tv_coupons_count)).setText(couponAmount + "张");
    }
}
