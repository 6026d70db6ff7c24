/*
 * Builds its layout in code: a hint, two photo slots, a disabled submit button and a hidden
 * progress bar. Tapping a slot opens a picker, and onActivityResult loads the chosen image into
 * that slot, enabling submit once both slots are filled. Submit hands both bitmaps to IdCardOcr,
 * whose callbacks drive the rest: onLoading toggles progress and submit, a successful front step
 * starts the back step, and a successful back step calls navigateNext. Each failure shows a toast
 * and leaves the photos in place.
 */
package com.lorritor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritor.module.BaseResponse;
import com.lorritor.module.IDResponse;
import com.lorritor.ocr.IdCardOcr;

import java.io.InputStream;

/**
 * The ID-card scan that faceAuth opens: the user takes or picks the front and back photos, IdCardOcr
 * sends them (front step, then back step), and the screen ends with the recognised result.
 */
public class IdCardScanActivity extends SuperActivity implements IdCardOcr.IdCardCallback {

    /**
     * The request codes tell onActivityResult which slot the returned image fills.
     */
    private static final int REQUEST_FRONT = 1;
    private static final int REQUEST_BACK = 2;

    private IdCardOcr ocr;
    private Bitmap front;
    private Bitmap back;
    ImageView frontView;
    ImageView backView;
    Button submitView;
    private ProgressBar progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is passed both as the context and as the IdCardCallback that receives every
        // step's result.
        ocr = new IdCardOcr(this, this, "recognize");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView hint = new TextView(this);
        hint.setText("请拍摄或选择身份证正面和反面照片");
        layout.addView(hint);
        frontView = addPhotoView(layout, REQUEST_FRONT, "身份证正面");
        backView = addPhotoView(layout, REQUEST_BACK, "身份证反面");
        submitView = new Button(this);
        submitView.setText("提交");
        // Stays disabled until both photos are set.
        submitView.setEnabled(false);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ocr.submitCardImages(front, back);
            }
        });
        layout.addView(submitView);
        progressView = new ProgressBar(this);
        progressView.setVisibility(View.GONE);
        layout.addView(progressView);
        setContentView(layout);
    }

    private ImageView addPhotoView(LinearLayout layout, final int requestCode, final String title) {
        ImageView view = new ImageView(this);
        view.setBackgroundColor(0xFFDDE3EA);
        view.setContentDescription(title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser offers image picking and, as an extra entry, the camera; the request
                // code routes the result back to this slot.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                Intent chooser = Intent.createChooser(pick, title);
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
                startActivityForResult(chooser, requestCode);
            }
        });
        // Each slot fills the width and is 400 pixels high.
        layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no data, keeps the slot's previous photo.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        // A picker answers with a content Uri, while a camera capture without an output file
        // answers with a thumbnail bitmap in the "data" extra.
        if (data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                // decodeStream returns null for data it cannot decode, which falls through to the
                // toast below.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (data.getExtras() != null) {
            // the camera's picture
            bitmap = (Bitmap) data.getExtras().get("data");
        }
        if (bitmap == null) {
            Toast.makeText(this, "无法读取照片", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any request code other than REQUEST_FRONT fills the back slot.
        if (requestCode == REQUEST_FRONT) {
            front = bitmap;
            frontView.setImageBitmap(bitmap);
        } else {
            back = bitmap;
            backView.setImageBitmap(bitmap);
        }
        submitView.setEnabled(front != null && back != null);
    }

    @Override
    public void onFailure(BaseResponse response) {
        Toast.makeText(this, "照片上传失败:" + response.getRet_msg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoading(boolean isShow) {
        progressView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // Submit is off while a step runs so a second tap cannot start another upload, and it
        // comes back on afterwards.
        submitView.setEnabled(!isShow);
    }

    @Override
    public void onFrontResult(BaseResponse response) {
        if (response.isSuccess()) {
            // submitBackCard recycles what it is given; the screen keeps its own photo
            ocr.submitBackCard(back.copy(back.getConfig(), false));
        } else {
            Toast.makeText(this, "正面识别失败:" + response.getRet_msg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackResult(BaseResponse response) {
        if (response.isSuccess()) {
            // The flow moves on only after both sides have succeeded.
            ocr.navigateNext();
        } else {
            Toast.makeText(this, "反面识别失败:" + response.getRet_msg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAuthFailure(BaseResponse response) {
        Toast.makeText(this, "认证失败:" + response.getRet_msg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConfigResult(BaseResponse response) {
        // the scan does not ask for the service's configuration
    }

    /** The scan runs the recognise flow, which ends on this screen: it has no confirm step. */
    @Override
    public void showIdConfirm(IDResponse response) {
        throw new UnsupportedOperationException("no confirm step in the recognise flow");
    }

    /** The scan runs the recognise flow, which ends on this screen: it has no next step. */
    @Override
    public void jumpTo(String flowType) {
        throw new UnsupportedOperationException("no step " + flowType + " after the recognise flow");
    }
}
