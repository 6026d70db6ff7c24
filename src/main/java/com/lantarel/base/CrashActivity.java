/*
 * Base for the app's screens. onCreate sets the subclass's layout, registers the activity with
 * ActivityManager, initialises CrashHandler with it, then calls setHeader and initView in that
 * order, so the views exist before either hook runs. It also offers pick-list dialogs, a
 * non-cancelable loading dialog, error toasts, and back-button and title helpers that find fixed
 * IDs in the subclass layout.
 */
package com.lantarel.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.global.CrashHandler;
import com.lantarel.manager.ActivityManager;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;
import com.lantarel.view.LVCircularRing;
import com.lantarel.view.LoadingDialog;

public abstract class CrashActivity extends Activity {
    LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(initLayout());
        ActivityManager.getInstance().addActivity(this);
        CrashHandler.getInstance().init(this);
        setHeader();
        initView();
    }

    protected abstract int initLayout();

    protected abstract void initView();

    protected void setHeader() {

    }

    /**
     * Shows a titled list of datas; tapping entry which writes datas[which] into tv, so the shown
     * label is exactly the text set.
     */
    protected void showSelectDialog(final TextView tv, Context context, final String[] datas, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(datas, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv.setText(datas[which]);
            }
        });
        builder.show();
    }

    /**
     * Same list dialog, but the picked string goes to back.select instead of a view; back must be
     * non-null by the time an item is tapped.
     */
    protected void showSelectDialog(Context context, final String[] datas, String title, final SelectBack back) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(datas, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                back.select(datas[which]);
            }
        });
        builder.show();
    }

    public interface SelectBack {
        void select(String picked);
    }

    /**
     * Current loading dialog: showDialog sets it and dismissDialog clears it to null.
     */
    Dialog loadDialog;
    LVCircularRing mLoadingView;

    /**
     * Pair each call with dismissDialog: a second call replaces loadDialog, and only the newest
     * dialog can then be dismissed.
     */
    protected void showDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_view, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
        mLoadingView = (LVCircularRing) view.findViewById(R.id.lv_circularring);
        TextView tipTextView = (TextView) view.findViewById(R.id.loading_text);
        tipTextView.setText(getResources().getString(R.string.dialog_info));
        loadDialog = new Dialog(context, R.style.loading_dialog);
        // The back key does not close it; only dismissDialog removes it.
        loadDialog.setCancelable(false);
        loadDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        loadDialog.show();
        mLoadingView.startAnim();
    }

    public void dismissDialog() {
        // Does nothing visible when no dialog is showing; loadDialog is nulled either way, so a
        // later showDialog starts fresh.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();

        }
        loadDialog = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void checkNetWork() {
        NetUtil.netWorkStatus(this);
    }

    /** A request failed: the dialog goes, a toast tells of a timeout or a server error, the error is logged. */
    public void showNetError(Exception e) {
        dismissDialog();
        // The check is a case-sensitive substring match on the message, e.g. "Read timed out" has
        // no "timeout" and gets server_err; a null message throws here.
        showErr(this, e.getMessage().contains("timeout") ? R.string.network_timeout : R.string.server_err);
        LoggerUtils.getLog(getClass()).error(e.getMessage());
    }

    public void showErr(Context context, int desid) {
        Toast.makeText(context, desid, Toast.LENGTH_SHORT).show();
    }

    protected void showErr(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Requires iv_back in the current layout, or findViewById returns null and setOnClickListener
     * throws; the click is routed to ActivityManager.finishActivity.
     */
    protected void back() {
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(view -> ActivityManager.getInstance().finishActivity());
    }

    /**
     * hideBack and showBack toggle the same iv_back view; GONE also frees its layout space.
     */
    protected void hideBack() {
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        back.setVisibility(View.GONE);
    }

    protected void showBack() {
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        back.setVisibility(View.VISIBLE);
    }

    /**
     * Both overloads expect a tv_title TextView; the int form resolves a string resource first.
     */
    protected void setHeadTitle(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    protected void setHeadTitle(int resid) {
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(resid));
    }
}
