/*
 * Collects three identity-card photos and uploads them together. Each photo is either picked by
 * the user or filled from existing card image URLs. The files map is shared state: getPhoto with
 * onActivityResult, setImage and scanIDCard each add entries under fixed file-name keys, and
 * submitting needs three distinct entries. getPhoto records the target ImageView and file name in
 * fields, and onActivityResult reads them when the camera or gallery returns. When no card URLs
 * are passed in and isShow is set, a face/ID authentication flow runs. Its result URLs are
 * displayed, then downloaded as bytes and saved under external storage so they can be uploaded.
 */
package com.lantarel.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorritor.api.AuthBuilder;
import com.lorritor.api.OnResultListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lantarel.R;
import com.lantarel.base.CrashActivity;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * description：身份证认证证件Activity
 */

public class IDCardCertificationActivity extends CrashActivity {
    /**
     * Holds the file name of the photo currently being picked; getPhoto sets it and
     * onActivityResult uses it as both the camera file name and the files map key.
     */
    private String PHOTO_FILE_NAME = "";
    private ImageView imageView;
    /**
     * Keyed by "positive_idcard.jpg", "back_idcard.jpg" or "headheld_idcard.jpg", so picking the
     * same slot again replaces its entry instead of adding one. setImage and scanIDCard only fill
     * the first two keys, so the hand-held photo must always come from getPhoto.
     */
    private Map<String, File> files = new HashMap<>();
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int PHOTO_REQUEST_CAREMA = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;
    private File tempFile;

    private ImageView iv_idcard_positive, iv_idcard_back, iv_headheld;

    /**
     * Starts false. Within this code it is only read in setImage, where it decides whether
     * scanIDCard runs when no card URLs were supplied.
     */
    boolean isShow = false;

    @Override
    protected int initLayout() {
        return R.layout.activity_idcard_certification;
    }

    @Override
    protected void setHeader() {
        back();
        setHeadTitle("身份证认证");
    }

    @Override
    protected void initView() {
        // Starts work on a separate thread and does not wait for it, so setImage on the next line
        // reads isShow before that work can be relied on to have finished.
        getShow();
        // Runs before the ImageView fields below are assigned, which is why setImage and
        // scanIDCard look their views up with findViewById themselves.
        setImage(getIntent().getStringExtra("url_frontcard"), getIntent().getStringExtra("url_backcard"));
        iv_idcard_positive = (ImageView) findViewById(R.id.iv_idcard_positive);
        iv_idcard_back = (ImageView) findViewById(R.id.iv_idcard_back);
        iv_headheld = (ImageView) findViewById(R.id.iv_headheld);
        iv_idcard_positive.setOnClickListener(new IDCardCertificationActivityLambda0(this));
        iv_idcard_back.setOnClickListener(new IDCardCertificationActivityLambda1(this));
        iv_headheld.setOnClickListener(new IDCardCertificationActivityLambda2(this));

        ((Button) findViewById(R.id.bt_submit)).setOnClickListener(new IDCardCertificationActivityLambda3(this));
    }

    void onIdCardPositiveClick(View v) {
        getPhoto(iv_idcard_positive, "positive_idcard.jpg");
    }

    void onIdCardBackClick(View v) {
        getPhoto(iv_idcard_back, "back_idcard.jpg");
    }

    void onHeadheldClick(View v) {
        getPhoto(iv_headheld, "headheld_idcard.jpg");
    }

    /**
     * Requires three distinct entries in files, meaning the front, back and hand-held slots are
     * all filled, before it shows the dialog and starts the upload thread.
     */
    void onSubmitClick(View v) {
        if (files.size() < 3) {
            Toast.makeText(IDCardCertificationActivity.this, "请填写完整资料", Toast.LENGTH_SHORT).show();
            return;
        }
        showDialog(IDCardCertificationActivity.this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends every collected file in one request; the dialog opened above is dismissed
                // in both callbacks.
                NetUtil.uploadImages("https://203.0.113.10:9001/lantarel/mobile/upload/positiveIdentity", files, new NetUtil.NetCallBack() {
                    @Override
                    public void err(final Exception e) {
                        IDCardCertificationActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                LoggerUtils.getLog(IDCardCertificationActivity.class).error(e.getMessage());
                                // 错误处理
                                if (e.getMessage() == null || "".equals(e.getMessage())) {
                                    Toast.makeText(IDCardCertificationActivity.this, "异常为空", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (e.getMessage().contains("timeout")) {
                                        Toast.makeText(IDCardCertificationActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void success(final String ret) {
                        IDCardCertificationActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                String code = JsonUtil.getString(ret, "errCode");
                                String message = JsonUtil.getString(ret, "message");

                                if (!TextUtils.isEmpty(message)) {
                                    Toast.makeText(IDCardCertificationActivity.this, message, Toast.LENGTH_SHORT).show();
                                }

                                // Result code 2 tells the launching screen the upload succeeded;
                                // any other errCode leaves the user here with the server message
                                // already shown.
                                if ("0".equals(code)) {
                                    // 身份证认证成功
                                    setResult(2);
                                    finish();
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }

    private void getShow() {
        new Thread(new IDCardCertificationActivityTask4(this)).start();
    }

    void requestScanSwitch() {
        // No parameters are sent; the response is handled by the callback object, which is given
        // this activity.
        NetUtil.getRequest("https://203.0.113.10:9001/lantarel/appversion/isopenfunction/isopen", null, new IDCardCertificationActivity2(this));
    }

    /**
     * Needs both URLs non-empty. Each URL is loaded twice with Glide, once into its ImageView for
     * display and once as bytes that are saved to a file and put into files, so pre-filled cards
     * count toward the submit check without a re-pick.
     */
    private void setImage(String front_url, String back_url) {
        if (!TextUtils.isEmpty(front_url) && !TextUtils.isEmpty(back_url)) {
            ImageView image_front_url = (ImageView) findViewById(R.id.iv_idcard_positive);
            ImageView image_back_url = (ImageView) findViewById(R.id.iv_idcard_back);
            Glide.with(IDCardCertificationActivity.this).load(front_url).into(image_front_url);
            Glide.with(IDCardCertificationActivity.this).load(back_url).into(image_back_url);

            Glide.with(IDCardCertificationActivity.this)
                    .load(front_url)
                    .asBitmap().toBytes()
                    .into(new SimpleTarget<byte[]>() {
                        @Override
                        public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> animation) {
                            try {
                                //调用使用byte方法转化成的二进制数据
                                String pic_url = savaFileToSD("positive_idcard.jpg", resource);
                                File file = new File(pic_url);
                                files.put("positive_idcard.jpg", file);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            Glide.with(IDCardCertificationActivity.this).load(back_url)
                    .asBitmap().toBytes()
                    .into(new SimpleTarget<byte[]>() {
                        @Override
                        public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> animation) {
                            try {
                                //调用使用byte方法转化成的二进制数据
                                String pic_url = savaFileToSD("back_idcard.jpg", resource);
                                File file = new File(pic_url);
                                files.put("back_idcard.jpg", file);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            // With a missing URL nothing is pre-filled, and the authentication flow starts only
            // when isShow is true; otherwise the user fills all three slots by hand.
            if (isShow) {
                scanIDCard();
            }
        }
    }

    void scanIDCard() {
        // The current time in milliseconds is used as the user id, so each call passes a different
        // id.
        final String user_id = System.currentTimeMillis() + "";

        AuthBuilder build = new AuthBuilder(user_id, "YOUR_AUTH_KEY", "https://203.0.113.10:9001/lantarel/faceidentity", new OnResultListener() {
            @Override
            public void onResult(String ret) {
                LoggerUtils.getLog(CertificationCenterActivity.class).error(ret);
                // A ret_code of "900001" is handled as a user cancellation and closes the screen.
                // Any other result is treated as success, and its url_frontcard and url_backcard
                // are displayed and saved the same way setImage does.
                if ("900001".equals(JsonUtil.getString(ret, "ret_code"))) {

                    Toast.makeText(IDCardCertificationActivity.this, "用户取消验证！", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    ImageView front_url = (ImageView) findViewById(R.id.iv_idcard_positive);
                    ImageView back_url = (ImageView) findViewById(R.id.iv_idcard_back);
                    Glide.with(IDCardCertificationActivity.this).load(JsonUtil.getString(ret, "url_frontcard")).into(front_url);
                    Glide.with(IDCardCertificationActivity.this).load(JsonUtil.getString(ret, "url_backcard")).into(back_url);

                    Glide.with(IDCardCertificationActivity.this).load(JsonUtil.getString(ret, "url_frontcard"))
                            .asBitmap().toBytes()
                            .into(new SimpleTarget<byte[]>() {
                                @Override
                                public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> animation) {
                                    try {
                                        //调用使用byte方法转化成的二进制数据
                                        String pic_url = savaFileToSD("positive_idcard.jpg", resource);
                                        File file = new File(pic_url);
                                        files.put("positive_idcard.jpg", file);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    Glide.with(IDCardCertificationActivity.this).load(JsonUtil.getString(ret, "url_backcard"))
                            .asBitmap().toBytes()
                            .into(new SimpleTarget<byte[]>() {
                                @Override
                                public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> animation) {
                                    try {
                                        //调用使用byte方法转化成的二进制数据
                                        String pic_url = savaFileToSD("back_idcard.jpg", resource);
                                        File file = new File(pic_url);
                                        files.put("back_idcard.jpg", file);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });
        // Sets the same id that was passed to the constructor, then starts the flow with this
        // activity; the result comes back through onResult above.
        build.setUserId(user_id);
        build.faceAuth(this);
    }

    /**
     * 把byte数组保存为SD卡上的文件，返回文件路径
     */
    public String savaFileToSD(String filename, byte[] bytes) throws Exception {
        // Writes the bytes to a "budejie" directory under external storage, creating the directory
        // if needed, and returns the file's path. It returns null when storage is not mounted, so
        // callers that pass the result to new File get an exception, which their catch blocks
        // absorb, and no entry is added.
        String filePath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //设文件保存路径为SD卡目录+budejie文件夹（会自动创建）下
            String sdCardDir=Environment.getExternalStorageDirectory().getCanonicalPath()+"/budejie";
            File dir =new File(sdCardDir);
            if (!dir.exists()){
                dir.mkdirs();
            }
            filePath = sdCardDir+"/"+filename;
            FileOutputStream out = new FileOutputStream(filePath);
            out.write(bytes);
            out.close();
        }
        return filePath;
    }

    /**
     * Records the target view and file name in fields before showing the chooser, so only the most
     * recent getPhoto call is matched with the next onActivityResult.
     */
    private void getPhoto(final ImageView image, String fileName) {
        this.imageView = image;
        PHOTO_FILE_NAME = fileName;
        final String[] items = new String[]{"拍照", "相册"};
        AlertDialog.Builder builder = new AlertDialog.Builder(IDCardCertificationActivity.this);
        builder.setTitle("请选择上传方式");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    if (hasSdcard()) {
                        // The camera is told to write to this path only when storage is mounted;
                        // onActivityResult rebuilds the same path from PHOTO_FILE_NAME instead of
                        // using tempFile.
                        tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    }
                    startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                } else {
                    Intent intent;
                    // Below API 19 a generic image GET_CONTENT chooser is used; from API 19 on,
                    // the pick targets the external MediaStore images directly.
                    if (Build.VERSION.SDK_INT < 19) {// Android 4.4以下使用GET_CONTENT
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                    } else {
                        intent = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    }
                    startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                }
            }
        });
        builder.show();
    }

    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera or gallery screen leaves files and the
     * preview untouched. The superclass is still called at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera case has no break and falls into the gallery case, and the
                // requestCode check there keeps the gallery handling from running for camera
                // results.
                case PHOTO_REQUEST_CAREMA:
                    if (hasSdcard()) {
                        File file = new File(Environment.getExternalStorageDirectory() + "/" + PHOTO_FILE_NAME);
                        // The camera result is accepted only if the file actually exists at the
                        // expected path; then it is previewed and stored under the current slot's
                        // key.
                        if (file != null && file.exists()) {
                            Glide.with(this).load(Environment.getExternalStorageDirectory() + "/" + PHOTO_FILE_NAME).into(imageView);
                            files.put(PHOTO_FILE_NAME, file);
                        }
                    } else {
                        Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                case PHOTO_REQUEST_GALLERY:
                    if (requestCode == PHOTO_REQUEST_GALLERY) {
                        // A missing URI or an unresolved file path breaks out early, so the slot
                        // stays empty and the preview keeps its previous image.
                        Uri uri = getUri(data);
                        if (uri == null) {
                            break;
                        }
                        String filePath = getRealPathFromUri(this, uri);
                        if (filePath == null) {
                            break;
                        }
                        LoggerUtils.getLog(IDCardCertificationActivity.class).error(uri.toString());
                        File file = new File(filePath);
                        if (file != null) {
                            files.put(PHOTO_FILE_NAME, file);
                            Glide.with(this).load(filePath).into(imageView);
                        }
                    }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Doubles the sample size while half the width and half the height, divided by it, both still
     * exceed the request. Example: 4000x3000 with a 1000x750 request gives halves 2000 and 1500.
     * With size 1, 2000>1000 and 1500>750, so the size becomes 2. Then 1000>1000 fails and 2 is
     * returned, giving 2000x1500, which is not smaller than the request. Images already within
     * bounds return 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原始图片的宽高
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;

        if (width > reqWidth || height > reqHeight) {

            // 取实际宽高的一半
            final int widthRatio = width / 2;
            final int heightRatio = height / 2;
            // 宽和高都大于目标宽高时不断翻倍，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            while (widthRatio / inSampleSize > reqWidth
                    && heightRatio / inSampleSize > reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 根据Uri查询图片的真实路径
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        // Queries the URI for the MediaStore DATA column and returns its first row's value. It
        // returns null when the query gives no cursor, lacks the column or is empty, and the
        // cursor is closed in every case.
        Cursor cursor = null;
        try {
            String database = MediaStore.Images.Media.DATA;
            String[] projection = {database};
            cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
            int column_index = cursor == null ? -1 : cursor.getColumnIndex(database);
            if (column_index < 0 || !cursor.moveToFirst()) {
                return null;
            }

            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Non-file URIs, and a null URI, are returned as they are. A file URI with an image type is
     * looked up in external MediaStore images by its decoded path, and if a match is found a
     * content URI for that row's id is returned in its place.
     */
    public Uri getUri(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null || !"file".equals(uri.getScheme())) {
            return uri;
        } else {
            String type = intent.getType();
            if (type != null && type.contains("image/")) {
                String path = uri.getEncodedPath();
                if (path != null) {
                    path = Uri.decode(path);
                    ContentResolver cr = this.getContentResolver();
                    StringBuffer buff = new StringBuffer();
                    //获取本地存储卡的图片资源id
                    buff.append("(")
                            .append(MediaStore.Images.ImageColumns.DATA)
                            .append("=?")
                            .append(")");
                    Cursor cur = cr.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.ImageColumns._ID
                            },
                            buff.toString(), new String[]{path}, null);
                    // Zero doubles as "not found". When several rows match, the loop leaves the id
                    // of the last row.
                    int index = 0;
                    for (cur.moveToFirst(); !cur.isAfterLast(); cur
                            .moveToNext()) {
                        index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    }
                    if (index != 0) {
                        Uri u = Uri.parse("content://media/external/images/media/" + index);
                        if (u != null) {
                            return u;
                        }
                    }
                }
            }
            // Reached when the type is not an image, the path is null or no matching row was
            // found, so the original file URI is kept.
            return uri;
        }
    }


}
