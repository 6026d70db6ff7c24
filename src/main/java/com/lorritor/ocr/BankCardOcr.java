/*
 * Sends a bank card photo to an OCR HTTP endpoint and returns the parsed result to a callback on
 * the main thread. recognize calls onLoading(true), then moves to a worker thread. There it builds
 * a JSON body from the bitmap, posts it with postRequest and parses the reply into BankOcrResponse
 * with Gson. It then posts onLoading(false) and the result through a Handler bound to the main
 * Looper. The sign and buildRequest helpers feed postRequest and recognize.
 */
package com.lorritor.ocr;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorritor.module.BankOcrResponse;
import com.lorritor.ui.SuperActivity;
import com.lorritor.util.BitmapEncoder;
import com.face.bsdk.crypt.Md5;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardOcr {

    private int failCount = 0;
    private SuperActivity activity;
    private Handler mainHandler;
    private int retryCount = 0;
    private BankCardCallback callback;
    private String flowType;

    public BankCardOcr(BankCardCallback callback, SuperActivity activity, String flowType) {
        this.callback = callback;
        this.activity = activity;
        this.flowType = flowType;
        // Bound to the main Looper, so callback calls posted from the worker thread in recognize
        // run on the UI thread, whichever thread built this object.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The URL is built from the lorritor.bankocr system property (or the default base), a fixed
     * path, an order id of "adr_" plus the current epoch milliseconds, and the MD5 signature of
     * the request. Only an HTTP 200 yields the body. Any other status, or any exception (printed
     * and swallowed), yields "".
     */
    private String postRequest(String addrUrl, JSONObject request) {
        try {
            //建立连接
            String addr = String.format(System.getProperty("lorritor.bankocr", "https://10.1.30.51:8000/") +
                    "dsp-front/4.1/dsp-front/default/" +
                    "channel_test/true/" +
                    "pubkey/YOUR_PUB_KEY/" +
                    "product_code/BBOCR/" +
                    "out_order_id/%s/" +
                    "signature/%s",
                    "adr_" + (new Date().getTime()),sign(request));
            URL url = new URL(addr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            //设置参数
            conn.setReadTimeout(1500); //设置超时时间
            // A server slower than 2000 ms to connect or 1500 ms between reads throws
            // SocketTimeoutException, which the catch below turns into "".
            conn.setConnectTimeout(2000);
            conn.setDoInput(true);  //设置输入输出流
            conn.setDoOutput(true);
            conn.setRequestMethod("POST"); //设置请求方法
            conn.setUseCaches(false); //设置缓存
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream os = conn.getOutputStream(); //获得一个输出流,向服务器写数据
            // With no argument, getBytes uses the platform default charset, which is UTF-8 on
            // Android.
            os.write(request.toString().getBytes()); //写入utf-8字节流
            Log.e("MainActivity", "request.toString().getBytes():" + request.toString().getBytes().length);
            os.flush();
            conn.getOutputStream().flush();
            //接收反馈
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                int len = 0;
                byte[] buffer = new byte[1024];
                // Copies the body in 1024-byte chunks until read returns -1 at end of stream; the
                // bytes are then decoded with the default charset.
                while ((len = is.read(buffer)) != -1) {
                    stream.write(buffer, 0, len);
                }
                return new String(stream.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * The MD5 covers the JSON text plus a "|"-separated suffix, so it matches the body only if
     * toString gives the same text here and in postRequest, which holds because the object is not
     * changed between the two calls.
     */
    private String sign(JSONObject request) {
        return Md5.encrypt(request.toString() + "|YOUR_SECURITY_KEY");
    }

    /**
     * If put throws JSONException, the partly filled object is still returned and sent.
     */
    private JSONObject buildRequest(Bitmap bitmap) {
        JSONObject request = new JSONObject();
        try {
            request.put("bank_photo_base64", BitmapEncoder.encode(bitmap));
            request.put("RET_CARD_BIN", "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    public String getFlowType() {
        return flowType;
    }

    public void recognize(final Bitmap front, final Bitmap back) {
        callback.onLoading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Network I/O must run off the main thread on Android; only the front bitmap is
                // encoded into the request.
                final String responseText = postRequest("", buildRequest(front));
                Log.e("BankCardResponse", "" + responseText);
                BankOcrResponse parsed = null;
                try {
                    // Gson returns null for the "" that postRequest gives on failure, so response
                    // may be null either from that or from a syntax error, and onResult must
                    // accept null.
                    parsed = new Gson().fromJson(responseText, BankOcrResponse.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Copied into a final local because the anonymous Runnable below can capture only
                // effectively final variables.
                final BankOcrResponse response = parsed;
                if (response != null) {
                    response.isSuccess();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoading(false);
                        callback.onResult(response);
                    }
                });
            }
        }).start();
    }

    /**
     * onLoading(true) runs on the thread that calls recognize; onLoading(false) and then onResult
     * always follow on the main thread.
     */
    public interface BankCardCallback {

        void onResult(BankOcrResponse response);

        void onLoading(boolean isShow);
    }
}
