/*
 * Handles the reply to PersonFragment's isopen check. err and success each post a task to the UI
 * thread through the fragment's context cast to an Activity. handleResponse shows
 * ll_consumption_show when errCode is "0" and hides it otherwise. handleFailure shows a timeout or
 * server toast chosen from the exception message.
 */
package com.lantarel.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.NetUtil;

/**
 * PersonFragment's answer to the isopen switch: shows the consumption row while it is on.
 */
class PersonFragment$2 implements NetUtil.NetCallBack {
    private final PersonFragment fragment;

    PersonFragment$2(PersonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void err(Exception e) {
        ((Activity) fragment.mContext).runOnUiThread(new PersonFragment2ExceptionTask(this, e));
    }

    @Override
    public void success(String response) {
        ((Activity) fragment.mContext).runOnUiThread(new PersonFragment2StringTask(this, response));
    }

    void handleFailure(Exception e) {
        //错误信息
        Toast.makeText(fragment.mContext, e.getMessage().contains("timeout") ? R.string.network_timeout : R.string.server_err, Toast.LENGTH_SHORT).show();
    }

    void handleResponse(String response) {
                        // Only the exact string "0" shows the consumption row. Any other errCode
                        // hides it, so the row follows the latest reply in both directions.
                        String errCode = JsonUtil.getString(response, "errCode");
                        if ("0".equals(errCode)) {
                            ((LinearLayout)fragment.rootView.findViewById(R.id.ll_consumption_show)).setVisibility(View.VISIBLE);
                        } else {
                            ((LinearLayout)fragment.rootView.findViewById(R.id.ll_consumption_show)).setVisibility(View.GONE);
                        }
    }
}
