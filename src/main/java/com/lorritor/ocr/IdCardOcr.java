/*
 * Uploads ID card photos and runs the recognition and authorization requests of an identity flow
 * chosen by the flowType string, reporting to an IdCardCallback. Each network method starts a
 * worker thread, calls AuthClient synchronously and posts the outcome through mainHandler to the
 * main thread. submitCardImages uploads the front and then the back image, sends their file names
 * for recognition, and stores the result in idResponse, activity.token and AuthBuilder statics.
 * submitBackCard writes into idResponse, and navigateNext reads it, so both depend on a successful
 * front submission first. Failure counters are sent with later requests.
 */
package com.lorritor.ocr;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorritor.api.AuthBuilder;
import com.lorritor.module.BaseResponse;
import com.lorritor.module.IDBean;
import com.lorritor.module.IDResponse;
import com.lorritor.module.IDSingleBean;
import com.lorritor.module.SendFileResponse;
import com.lorritor.net.AuthClient;
import com.lorritor.ui.SuperActivity;
import com.lorritor.util.CommonParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class IdCardOcr {

    private SuperActivity activity;
    private Handler mainHandler;
    /**
     * Counts front recognitions that failed with any ret_code except "700002"; the next front
     * request sends it as numocr_frontfail.
     */
    private int frontFailCount = 0;
    /**
     * Same as frontFailCount but for back recognitions; it is sent as numocr_backfail.
     */
    private int backFailCount = 0;
    private IdCardCallback callback;
    /**
     * Holds the last successful front recognition and stays null until submitCardImages succeeds;
     * submitBackCard merges back-side fields into it.
     */
    private IDResponse idResponse;
    private String flowType;

    public IdCardOcr(IdCardCallback callback, SuperActivity activity, String flowType) {
        this.callback = callback;
        this.activity = activity;
        this.flowType = flowType;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Encodes as JPEG at quality 80 in memory and uploads it with the order id and common params.
     * The call blocks, so callers run it on a worker thread; bitmap must be non-null or compress
     * throws.
     */
    private BaseResponse uploadImage(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        Map<String, String> map = new HashMap<>();
        map.put("no_order", AuthBuilder.OUT_ORDER_ID);
        CommonParams.INSTANCE.addCommonParams(map, activity);
        return AuthClient.INSTANCE.uploadPhoto(outputStream.toByteArray(), map);
    }

    /**
     * Uses the device model as config_key. The result goes to onConfigResult without any onLoading
     * calls.
     */
    public void fetchAuthConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("config_key", Build.MODEL);
                map.put("auth_key", AuthBuilder.AUTH_KEY);
                CommonParams.INSTANCE.addCommonParams(map, activity);
                final String requestParams = new Gson().toJson(map);
                final BaseResponse response = AuthClient.INSTANCE.queryConfig(activity, requestParams);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onConfigResult(response);
                    }
                });
            }
        }).start();
    }

    public void submitBackCard(final Bitmap backImage) {
        callback.onLoading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BaseResponse response = uploadImage(backImage);
                if (backImage != null) {
                    // Recycled as soon as it is uploaded, because its pixels are already in the
                    // JPEG; the caller must not draw or reuse this bitmap afterwards.
                    backImage.recycle();
                }
                if (response.isSuccess()) {
                    // The upload response is serialized back to JSON and re-parsed as
                    // SendFileResponse to extract the stored file name.
                    final String photoBack = new Gson().fromJson(response.toJson(), SendFileResponse.class).filename;
                    final BaseResponse baseResponse;
                    // Every flowType except "idcardsingleocr" uses idCardInfoOcr. If flowType
                    // matches none of the four names below, type_order is not assigned.
                    if (!"idcardsingleocr".equals(flowType)) {
                        IDBean idBean = new IDBean();
                        idBean.user_id = AuthBuilder.USER_ID;
                        idBean.back_card = photoBack;
                        idBean.numocr_backfail = backFailCount;
                        idBean.token = activity.token;
                        idBean.oid_authorder = AuthBuilder.OID_AUTHORDER;
                        if ("auth".equals(flowType)) {
                            //收权授权的流程标识
                            idBean.type_order = "1008";// 收权授权
                        } else if ("single_auth".equals(flowType)) {
                            //单独收权的流程标识
                            idBean.type_order = "1007";// 单独收权
                        } else if ("auth_simple".equals(flowType)) {
                            //收权期限
                            idBean.type_order = "1012";// 授权期限
                        } else if ("recognize".equals(flowType)) {
                            //单独识别的流程标识
                            idBean.type_order = "1022";
                        }
                        String request = new Gson().toJson(idBean);
                        baseResponse = AuthClient.INSTANCE.idCardInfoOcr(activity, request, idBean.type_order);
                    } else {
                        IDSingleBean singleBean = new IDSingleBean();
                        singleBean.photo_card = photoBack;
                        singleBean.side_card = "back";
                        singleBean.oid_authorder = AuthBuilder.OID_AUTHORDER;
                        singleBean.user_id = AuthBuilder.USER_ID;
                        final String request = new Gson().toJson(singleBean);
                        baseResponse = AuthClient.INSTANCE.idCardSingleOcr(activity, request);
                    }
                    // Only three back-side fields are copied. idResponse must already hold a front
                    // result, or this throws NullPointerException on the worker thread and no
                    // callback fires.
                    if (baseResponse.isSuccess()) {
                        IDResponse backResponse = new Gson().fromJson(baseResponse.toJson(), IDResponse.class);
                        idResponse.branch_issued = backResponse.branch_issued;
                        idResponse.start_card = backResponse.start_card;
                        idResponse.url_backcard = backResponse.url_backcard;
                    } else {
                        // A "700002" result is not counted as a failure, so it does not raise
                        // numocr_backfail on the next try.
                        if (!"700002".equals(baseResponse.getRet_code())) {
                            backFailCount++;
                        }
                    }
                    // onBackResult gets the recognition response whether it succeeded or not;
                    // onFailure is used only when the upload itself failed.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoading(false);
                            callback.onBackResult(baseResponse);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoading(false);
                            callback.onFailure(response);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The back image is uploaded only after the front upload succeeds. The first failing upload
     * goes to onFailure, and no recognition request is made.
     */
    public void submitCardImages(final Bitmap frontImage, final Bitmap backImage) {
        callback.onLoading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BaseResponse frontUpload = uploadImage(frontImage);
                if (frontUpload.isSuccess()) {
                    final String photoCard = new Gson().fromJson(frontUpload.toJson(), SendFileResponse.class).filename;
                    final BaseResponse backUpload = uploadImage(backImage);
                    if (backUpload.isSuccess()) {
                        final String photoGet = new Gson().fromJson(backUpload.toJson(), SendFileResponse.class).filename;
                        final BaseResponse baseResponse;
                        if (!"idcardsingleocr".equals(flowType)) {
                            IDBean idBean = new IDBean();
                            idBean.user_id = AuthBuilder.USER_ID;
                            idBean.front_card = photoCard;
                            idBean.photo_get = photoGet;
                            //sdk内识别失败次数
                            idBean.numsdk_frontfail = 0;
                            //识别接口调用失败次数
                            idBean.numocr_frontfail = frontFailCount;
                            idBean.url_notify = AuthBuilder.URL_NOTIFY;
                            idBean.token = activity.token;
                            idBean.bankcard_no = AuthBuilder.BANKCARD_NO;
                            idBean.info_ext = AuthBuilder.INFO_EXT;
                            idBean.mobile_auth = AuthBuilder.MOBILE_AUTH;
                            idBean.info_order = AuthBuilder.INFO_ORDER;
                            idBean.oid_authorder = AuthBuilder.OID_AUTHORDER;
                            idBean.no_order = AuthBuilder.OUT_ORDER_ID;
                            if ("auth".equals(flowType)) {
                                //收权授权的流程标识
                                idBean.type_order = "1008";// 收权授权
                            } else if ("single_auth".equals(flowType)) {
                                //单独收权的流程标识
                                idBean.type_order = "1007";// 单独收权
                            } else if ("auth_simple".equals(flowType)) {
                                //收权期限
                                idBean.type_order = "1012";// 授权期限
                            } else if ("recognize".equals(flowType)) {
                                //单独识别的流程标识
                                idBean.type_order = "1022";
                            }
                            String request = new Gson().toJson(idBean);
                            baseResponse = AuthClient.INSTANCE.idCardInfoPre(activity, request, idBean.type_order);
                        } else {
                            IDSingleBean singleBean = new IDSingleBean();
                            singleBean.photo_get = photoGet;
                            singleBean.photo_card = photoCard;
                            singleBean.side_card = "front";
                            singleBean.no_order = AuthBuilder.OUT_ORDER_ID;
                            singleBean.oid_authorder = AuthBuilder.OID_AUTHORDER;
                            final String request = new Gson().toJson(singleBean);
                            baseResponse = AuthClient.INSTANCE.idCardSingleOcr(activity, request);
                        }
                        if (baseResponse.isSuccess()) {
                            // Replaces any earlier idResponse and swaps activity.token for the
                            // returned token, which submitBackCard and submitAuthInfo send next.
                            idResponse = new Gson().fromJson(baseResponse.toJson(), IDResponse.class);
                            activity.token = idResponse.token;
                            //收权接口会返回新的oid
                            if (!"auth_simple".equals(flowType)) {
                                // In every flow except auth_simple, the returned order id replaces
                                // AuthBuilder.OID_AUTHORDER, which all later requests send.
                                AuthBuilder.OID_AUTHORDER = idResponse.oid_authorder;
                            }
                            AuthBuilder.ID_NO = idResponse.id_no;
                            AuthBuilder.ID_NAME = idResponse.id_name;
                        } else if (!"700002".equals(baseResponse.getRet_code())) {
                            frontFailCount++;
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoading(false);
                                callback.onFrontResult(baseResponse);
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoading(false);
                                callback.onFailure(backUpload);
                            }
                        });
                    }
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoading(false);
                            callback.onFailure(frontUpload);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Runs on the calling thread and picks the next step by flowType; an unrecognized flowType
     * does nothing.
     */
    public void navigateNext() {
        if ("auth".equals(flowType)) {
            //收权授权的流程标识
            if (AuthBuilder.SHOW_CONFIRM) {
                //终审结果确认页
                activity.showIdConfirm(idResponse);
            } else {
                activity.jumpTo("auth");
            }
        } else if ("single_auth".equals(flowType)) {
            //单独收权的流程标识
            if (TextUtils.isEmpty(AuthBuilder.ID_NO) || AuthBuilder.SHOW_CONFIRM) {
                //终审结果确认页
                idResponse.mode = "single_auth";
                activity.showIdConfirm(idResponse);
            } else {
                //直接跳转
                activity.jumpTo("single_auth");
            }
        } else if ("auth_simple".equals(flowType)) {
            //收权期限
            submitAuthInfo();
        } else if ("recognize".equals(flowType) || "idcardsingleocr".equals(flowType)) {
            //单独识别的流程标识
            activity.finishWithResult(new GsonBuilder().disableHtmlEscaping().create().toJson(idResponse));
        }
    }

    /**
     * Called from navigateNext in the auth_simple flow and sends the token and order id set by the
     * front recognition. On success, the activity finishes with the response JSON; otherwise
     * onAuthFailure is called after loading ends.
     */
    public void submitAuthInfo() {
        callback.onLoading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                IDBean idBean = new IDBean();
                idBean.user_id = AuthBuilder.USER_ID;
                idBean.url_notify = AuthBuilder.URL_NOTIFY;
                idBean.token = activity.token;
                idBean.oid_authorder = AuthBuilder.OID_AUTHORDER;
                idBean.mobile_auth = AuthBuilder.MOBILE_AUTH;
                idBean.bankcard_no = AuthBuilder.BANKCARD_NO;
                idBean.info_ext = AuthBuilder.INFO_EXT;

                final String request = new Gson().toJson(idBean);
                final BaseResponse response = AuthClient.INSTANCE.simpleSuperAuthPhoto(activity, request);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoading(false);
                        if (!response.isSuccess()) {
                            callback.onAuthFailure(response);
                        } else {
                            activity.finishWithResult(response.toJson());
                        }
                    }
                });
            }
        }).start();
    }

    public String getFlowType() {
        return flowType;
    }

    /**
     * Number of back recognitions that failed with a code other than "700002".
     */
    public int getBackFailCount() {
        return backFailCount;
    }

    /**
     * All result methods run on the main thread through mainHandler. onLoading(true) runs on the
     * thread that calls a submit method. fetchAuthConfig never triggers onLoading.
     */
    public interface IdCardCallback {

        void onFailure(BaseResponse response);

        void onLoading(boolean isShow);

        void onFrontResult(BaseResponse response);

        void onBackResult(BaseResponse response);

        void onAuthFailure(BaseResponse baseResponse);

        void onConfigResult(BaseResponse response);
    }
}
