package com.lorritor.api;

/**
 * Receives the flow's result, one JSON string (ret_code, ret_msg and the flow's fields), on the
 * main thread.
 */
public interface OnResultListener {

    /**
     * Called at most once for each faceAuth.
     */
    void onResult(String result);
}
