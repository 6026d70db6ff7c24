package com.lorritor.ui;

import android.app.Activity;

import com.lorritor.api.AuthBuilder;
import com.lorritor.module.IDResponse;

/**
 * Base of the SDK's screens: the flow's token, and the end of the flow, which hands its result to
 * the caller's listener. Backing out cancels the flow (900001).
 */
public abstract class SuperActivity extends Activity {

    public String token;

    /** Shows the recognised identity for the user to confirm before the flow goes on. */
    public abstract void showIdConfirm(IDResponse response);

    /** Goes on to the flow's next step. */
    public abstract void jumpTo(String flowType);

    /**
     * Requests the close first, then hands the result to the caller, so the listener runs while
     * this screen is already finishing.
     */
    public void finishWithResult(String result) {
        finish();
        AuthBuilder.deliverResult(result);
    }

    @Override
    public void onBackPressed() {
        // Does not call super. The cancel result, with ret_code 900001, is what closes the screen.
        finishWithResult("{\"ret_code\":\"900001\",\"ret_msg\":\"用户取消\"}");
    }
}
