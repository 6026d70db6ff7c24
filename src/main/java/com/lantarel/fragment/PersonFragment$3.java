/*
 * Handles the reply to PersonFragment's invite count request. err and success each post a task to
 * the UI thread through the fragment's context cast to an Activity. handleResponse writes the
 * count into tv_invite_count, and handleFailure shows a timeout or server toast.
 */
package com.lantarel.fragment;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.NetUtil;

/**
 * PersonFragment's answer to the invite count.
 */
class PersonFragment$3 implements NetUtil.NetCallBack {
    private final PersonFragment fragment;

    PersonFragment$3(PersonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void err(Exception e) {
        ((Activity) fragment.mContext).runOnUiThread(new PersonFragment3ExceptionTask(this, e));
    }

    @Override
    public void success(String response) {
        ((Activity) fragment.mContext).runOnUiThread(new PersonFragment3StringTask(this, response));
    }

    void handleFailure(Exception e) {
        //错误信息
        Toast.makeText(fragment.mContext, e.getMessage().contains("timeout") ? R.string.network_timeout : R.string.server_err, Toast.LENGTH_SHORT).show();
    }

    void handleResponse(String response) {
                        // num is placed in the text exactly as returned, without parsing. For
                        // example, "5" gives "已邀5位".
                        String count = JsonUtil.getString(response, "num");
                        ((TextView) fragment.rootView.findViewById(R.id.tv_invite_count)).setText("已邀" + count + "位");
    }
}
