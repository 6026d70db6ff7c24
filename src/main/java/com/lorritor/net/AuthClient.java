/*
 * Sends identity and face verification requests to a server over HTTPS POST and turns each reply
 * into a BaseResponse. Each public action method pairs a service type code (fixed, or supplied by
 * the caller) with an action name and hands both to sendRequest. sendRequest has CommonParams
 * build a RequestData, then post signs the body, writes it, and readHttpResponse and parseResponse
 * read the reply, decrypting a "payload" field with the key, IV and salt carried in that
 * RequestData. uploadPhoto takes a separate multipart path whose reply is never decrypted. Both
 * paths replace the process-wide default HTTPS socket factory on every call.
 */
package com.lorritor.net;

import android.content.Context;

import com.lorritor.crypto.Decryptor;
import com.lorritor.crypto.Signer;
import com.lorritor.module.BaseResponse;
import com.lorritor.util.CommonParams;
import com.lorritor.util.Logger;
import com.lorritor.util.UrlConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single-constant enum, so INSTANCE is the one shared client and the class holds no per-request
 * state.
 */
public enum AuthClient {
    INSTANCE;

    /**
     * Both timeouts are in milliseconds, so 150000 allows 150 seconds to connect and another 150
     * seconds for each read.
     */
    private final int CONNECT_TIMEOUT = 150000;
    private final int READ_TIMEOUT = 150000;

    /**
     * Each wrapper like this one only fixes the service type and action name, and passes them with
     * the body to CommonParams.buildRequest through sendRequest.
     */
    public BaseResponse superRealAuth(Context context, String body) {
        String serviceType = "1008";//超级认证
        return sendRequest(context, body, serviceType, "superrealauth");
    }

    public BaseResponse identityAuthQuery(Context context, String body) {
        String serviceType = "1016";
        return sendRequest(context, body, serviceType, "identityauthquery");
    }

    public BaseResponse videoFaceAuth(Context context, String body) {
        String serviceType = "1023";//视频活体比对
        return sendRequest(context, body, serviceType, "video_faceauth");
    }

    public BaseResponse videoUpload(Context context, String body) {
        String serviceType = "1024";
        return sendRequest(context, body, serviceType, "video_upload");
    }

    public BaseResponse idCardSingleOcr(Context context, String body) {
        String serviceType = "1021";
        return sendRequest(context, body, serviceType, "idcardsingleocr");
    }

    public BaseResponse sectionalChargeSimpleAuth(Context context, String body) {
        String serviceType = "1012";
        return sendRequest(context, body, serviceType, "sectionalchargesimpleauth");
    }


    public BaseResponse queryConfig(Context context, String body) {
        String serviceType = "1021";
        return sendRequest(context, body, serviceType, "queryconfig");
    }

    /**
     * Failures come back as BaseResponse objects instead of exceptions. An IOException gives code
     * 900002 and a JSONException gives 900006, with the exception message passed as a second
     * argument.
     */
    private BaseResponse sendRequest(Context context, String body, String serviceType, String action) {
        try {
            RequestData reqData = CommonParams.INSTANCE.buildRequest(context, body, serviceType, action);
            // INSTANCE is this same object, so this is the signing post overload.
            return INSTANCE.post(reqData);
        } catch (IOException e) {
            Logger.log("error : " + e.getMessage());
            return BaseResponse.createResponse("{\"ret_code\":\"900002\",\"ret_msg\":\"服务器连接失败!\"}", 
            		!(e instanceof SocketTimeoutException) ? e.getMessage() : "读取响应超时");
        } catch (JSONException e) {
            Logger.log("error : " + e.getMessage());
            return BaseResponse.createResponse("{\"ret_code\":\"900006\",\"ret_msg\":\"商户请求参数校验错误[%s]\"}", e.getMessage());
        }
    }

    public BaseResponse simpleSuperRealAuth(Context context, String body) {
        String serviceType = "1012";
        return sendRequest(context, body, serviceType, "simplesuperrealauth");
    }

    public BaseResponse simpleSuperAuthPhoto(Context context, String body) {
        String serviceType = "1013";
        return sendRequest(context, body, serviceType, "simplesuperauthphoto");
    }

    public BaseResponse simpleFaceCompare(Context context, String body) {
        String serviceType = "1018";
        return sendRequest(context, body, serviceType, "simplefacecompare");
    }

    public BaseResponse livingFaceRealAuth(Context context, String body) {
        String serviceType = "1011";
        return sendRequest(context, body, serviceType, "livingfacerealauth");
    }

    public BaseResponse singleCompareRealAuth(Context context, String body) {
        String serviceType = "1007";
        return sendRequest(context, body, serviceType, "singlecomparerealauth");
    }

    /**
     * Unlike the fixed wrappers, the caller chooses the service type here and in idCardInfoPre.
     */
    public BaseResponse idCardInfoOcr(Context context, String body, String serviceType) {
        return sendRequest(context, body, serviceType, "idcardinfoOcr");
    }

    public BaseResponse idCardInfoPre(Context context, String body, String serviceType) {
        return sendRequest(context, body, serviceType, "idcardinfopre");
    }


    /**
     * Requests made through this overload are always signed.
     */
    public BaseResponse post(RequestData reqData) throws IOException {
        return this.post(reqData, true);
    }

    public BaseResponse post(RequestData reqData, boolean needSign) throws IOException {

        Logger.log("reqBody:" + reqData.body);
        String signedBody = reqData.body;
        // If Signer.sign throws, the stack trace is printed and signedBody keeps the unsigned
        // body, so the request is still sent.
        if (needSign) {
            try {
                signedBody = Signer.sign(reqData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.log("signedBody:" + signedBody);

        }
        Logger.log("url:" + reqData.url);
        // A malformed URL throws MalformedURLException, which is an IOException, so it reaches
        // sendRequest as a 900002 response.
        URL url = new URL(reqData.url);

        try {
            // Passing null to init selects the default key managers, trust managers and random
            // source.
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, null, null);
            TlsSocketFactory sf = new TlsSocketFactory(ctx.getSocketFactory());
            // The default factory only applies to HttpsURLConnection objects created afterwards,
            // so it has to be set before openConnection. It stays in place for the rest of the
            // process.
            HttpsURLConnection.setDefaultSSLSocketFactory(sf);


            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            //  设置连接超时时间和读取超时时间
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setDoInput(true);
            // setDoOutput(true) is needed before getOutputStream can be called on the connection.
            conn.setDoOutput(true);

            conn.setRequestMethod("POST");

            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type",
                    "application/json;"
                            + "boundary="
                            + UUID.randomUUID().toString());
            conn.setRequestProperty("Content-Type",
                    "application/json");
            // The body goes out as UTF-8, its fixed length the count of those bytes.
            byte[] body = signedBody.getBytes("UTF-8");
            // In fixed-length mode the request must carry exactly body.length bytes. Writing more
            // or fewer bytes makes the connection fail instead of sending.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream output = conn.getOutputStream();
            output.write(body);
            output.flush();

            return readHttpResponse(conn, reqData);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return BaseResponse.createResponse("{\"ret_code\":\"900002\",\"ret_msg\":\"服务器连接失败!\"}", e.getMessage());
        } catch (KeyManagementException e) {
            e.printStackTrace();
            return BaseResponse.createResponse("{\"ret_code\":\"900002\",\"ret_msg\":\"服务器连接失败!\"}", e.getMessage());
        }
    }

    private BaseResponse readHttpResponse(HttpURLConnection conn, RequestData reqData) throws IOException {
        // getResponseCode completes the request and reads the status line, so it blocks for up to
        // READ_TIMEOUT.
        int httpCode = conn.getResponseCode();
        // Any status other than 200, including other 2xx codes, gives a BaseResponse with an empty
        // body. The error body is not read.
        if (httpCode != 200) {
            BaseResponse response = new BaseResponse("");

            Logger.log("http_code : " + httpCode + " -- " + conn.getResponseMessage());

            return response;
        }
        return parseResponse(conn.getInputStream(), reqData);
    }

    /**
     * Reads the whole stream in 1024-byte chunks. An IOException partway through stops the loop
     * and keeps the bytes already gathered.
     */
    public BaseResponse parseResponse(InputStream inputStream, RequestData reqData) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        try {
            while ((length = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // new String(bytes) uses the platform default charset, which is UTF-8 on Android.
        String resultData = new String(baos.toByteArray());
        Logger.log("resultData:" + resultData);

        // With a RequestData, the reply is checked for encryption. For example, {"payload":"..."}
        // is decrypted, {"ret_code":"0"} is passed on unchanged, and non-JSON text such as a plain
        // error page becomes an empty body.
        if (reqData != null) {
            String body = resultData;
            try {
                JSONObject json = new JSONObject(resultData);
                String payload = null;
                if (json.has("payload")) {
                    payload = json.optString("payload");
                    // The key, IV and salt come from the same RequestData that built the request,
                    // so a reply can only be decrypted with the request object that produced it.
                    body = Decryptor.decrypt(payload, reqData.decryptKey, reqData.decryptIv, reqData.decryptSalt);
                    Logger.log("decryptData:" + body);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                body = "";
            }

            return new BaseResponse(body);
        } else {
            // A null RequestData, as uploadPhoto passes, returns the raw reply text.
            return new BaseResponse(resultData);
        }

    }

    /**
     * 上传照片
     */
    public BaseResponse uploadPhoto(byte[] photo, Map<String, String> params) {

        // Using a random UUID as the boundary makes it unlikely that the photo bytes or field
        // values contain the delimiter.
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
        String PREFIX = "--";
        String LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型

        URL url = null;
        try {
            url = new URL(UrlConfig.getUrl("photoup"));
            Logger.log("url:" + url);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, null, null);
            TlsSocketFactory sf = new TlsSocketFactory(ctx.getSocketFactory());
            HttpsURLConnection.setDefaultSSLSocketFactory(sf);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Chunked mode streams the body in 64 KB chunks without a Content-Length, so the photo
            // size never has to be known up front.
            conn.setChunkedStreamingMode(64 * 1024);
            //  设置连接超时时间和读取超时时间
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setUseCaches(false);// 不允许使用缓存

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("connection", "keep-alive");
            //兼容文件上传 Content-Type:multipart/form-data
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

            StringBuilder sb = new StringBuilder();
            // Each entry becomes its own text part: "--boundary", the headers, a blank line, the
            // value, then CRLF. An empty map sends only the photo part.
            for (Map.Entry<String, String> entry : params.entrySet()) {//构建表单字段内容

                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                sb.append("Content-Disposition: form-data; name=\"");
                sb.append(entry.getKey()).append("\"").append(LINE_END);
                sb.append("Content-Type: text/plain; charset=").append("utf-8").append(LINE_END);
                sb.append("Content-Transfer-Encoding: 8bit").append(LINE_END);
                sb.append(LINE_END);
                sb.append(entry.getValue());
                sb.append(LINE_END);
            }

            DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
            // The field text is encoded with the platform default charset, and the text parts go
            // out before the photo part.
            outStream.write(sb.toString().getBytes());// 发送表单字段数据

            OutputStream out = conn.getOutputStream();
            DataOutputStream dos = new DataOutputStream(out);
            sb = new StringBuilder();
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINE_END);

            sb.append("Content-Disposition: form-data; name=\"buf_photo\"; filename=\""
                    + "buf_photo" + "\"" +LINE_END);
            sb.append("Content-Type: application/octet-stream; charset=utf-8" + LINE_END);
            sb.append(LINE_END);
            dos.write(sb.toString().getBytes());
            // A null photo throws NullPointerException here, and none of the catch blocks below
            // handles it.
            dos.write(photo, 0, photo.length);
            dos.write(LINE_END.getBytes());

            // The closing delimiter "--boundary--" followed by CRLF marks the end of the multipart
            // body.
            dos.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes()); // 请求结束标志
            dos.flush();

            // Passing null for reqData means parseResponse returns the reply unchanged, without
            // decryption.
            return readHttpResponse(conn, null);

        } catch (IOException e) {
            Logger.log(e.toString());
            return new BaseResponse("{\"ret_code\":\"900002\",\"ret_msg\":\"服务器连接失败!\"}");
        } catch (NoSuchAlgorithmException e) {
            Logger.log(e.toString());
            return new BaseResponse("{\"ret_code\":\"900002\",\"ret_msg\":\"服务器连接失败!\"}");
        } catch (KeyManagementException e) {
            Logger.log(e.toString());
            return new BaseResponse("{\"ret_code\":\"900002\",\"ret_msg\":\"服务器连接失败!\"}");
        }
    }

}
