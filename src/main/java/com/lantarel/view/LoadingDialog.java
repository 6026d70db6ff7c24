/*
 * Wraps a non-cancelable dialog built from a layout holding the ring and a text. show starts the
 * ring's spin, and only close takes the dialog away.
 */
package com.lantarel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lantarel.R;

/**
 * The loading dialog with its spinning ring and a message.
 */
public class LoadingDialog {
    private final Dialog dialog;
    private final LVCircularRing ring;

    public LoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_view, null);
        ring = (LVCircularRing) view.findViewById(R.id.lv_circularring);
        ((TextView) view.findViewById(R.id.loading_text)).setText(msg);
        dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCancelable(false);
        dialog.setContentView(view);
    }

    public void show() {
        dialog.show();
        ring.startAnim();
    }

    public void close() {
        // The isShowing check makes repeated close calls harmless. Dismissal detaches the ring,
        // whose onDetachedFromWindow stops its animation.
        if (dialog.isShowing()) dialog.dismiss();
    }
}
