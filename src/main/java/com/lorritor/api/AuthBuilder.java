package com.lorritor.api;

import android.app.Activity;
import android.content.Intent;

import com.lorritor.ui.IdCardScanActivity;

/**
 * Entry of the SDK: holds the order's settings, which the SDK's screens and requests read, and the
 * listener that gets the flow's result.
 */
public class AuthBuilder {

    /**
     * Static settings: a new builder overwrites the previous order's values, so only one order is
     * in effect at a time.
     */
    public static String OUT_ORDER_ID;
    public static String AUTH_KEY;
    public static String USER_ID;
    public static String URL_NOTIFY;
    public static String OID_AUTHORDER;
    public static String BANKCARD_NO;
    public static String INFO_EXT;
    public static String MOBILE_AUTH;
    public static String INFO_ORDER;
    public static String ID_NO;
    public static String ID_NAME;
    public static boolean SHOW_CONFIRM;

    /**
     * Static so the result can reach it from the SDK's other screens. It is set only when faceAuth
     * starts a flow.
     */
    private static OnResultListener resultListener;
    private final OnResultListener listener;

    public AuthBuilder(String outOrderId, String authKey, String notifyUrl, OnResultListener listener) {
        OUT_ORDER_ID = outOrderId;
        AUTH_KEY = authKey;
        URL_NOTIFY = notifyUrl;
        this.listener = listener;
    }

    public void setUserId(String userId) {
        USER_ID = userId;
    }

    /**
     * Opens the ID-card scan; its result goes to the listener.
     */
    public void faceAuth(Activity activity) {
        // The latest faceAuth's listener replaces any earlier one.
        resultListener = listener;
        activity.startActivity(new Intent(activity, IdCardScanActivity.class));
    }

    /**
     * Hands a finished flow's result to the listener, once.
     */
    public static void deliverResult(String result) {
        // Cleared before the call, so a second deliverResult does nothing. A faceAuth started
        // inside onResult keeps its own listener.
        OnResultListener listener = resultListener;
        resultListener = null;
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
