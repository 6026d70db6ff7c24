// Stand-in for the device-fingerprint server (the manifest's BS_URL or the policy URL) that
// com.ralvetec's FRMS posts to: on 127.0.0.1 it checks the request's partner code and its
// HMAC-SHA256 signature (key: the partner's sign key) over "partnerCode&packageStr&platform",
// decodes the package (Base64 JSON of the device features) and answers a device id computed as
// SHA-256 of the device's stable features, with a fresh trace id and its ttl.
package stubs.ralvetec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class FingerprintServer {
    // features that identify the device and do not change between requests
    private static final String[] DEVICE_KEYS = {"bsId", "IMEI", "macAddress", "bluetoothAddress", "cpuNumber",
            "cpuABI", "board", "brand", "hardware", "manufacturer", "product", "totalMemory", "totalSystem"};

    private final HttpServer server;
    private final String partnerCode;
    private final String signKey;
    private final long ttl;
    private final AtomicInteger answered = new AtomicInteger();

    public FingerprintServer(int port, String partnerCode, String signKey, long ttl) throws IOException {
        this.partnerCode = partnerCode;
        this.signKey = signKey;
        this.ttl = ttl;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/fingerprint";
    }

    /** How many device ids this server has answered. */
    public int answered() {
        return answered.get();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        int code = 200;
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            String partner = request.optString("partnerCode");
            String pkg = request.optString("packageStr");
            String text = partner + "&" + pkg + "&" + request.optString("platform");
            if (!partnerCode.equals(partner) || !hmac(signKey, text).equals(request.optString("signature"))) {
                code = 403;
                answer.put("success", false).put("code", "403").put("message", "signature mismatch");
            } else {
                JSONObject features = new JSONObject(new String(Base64.getDecoder().decode(pkg), StandardCharsets.UTF_8));
                StringBuilder device = new StringBuilder();
                for (String key : DEVICE_KEYS) {
                    device.append(features.optString(key)).append('|');
                }
                answer.put("success", true).put("deviceId", sha256(device.toString()))
                        .put("traceId", UUID.randomUUID().toString().replace("-", "")).put("ttl", ttl);
                answered.incrementAndGet();
            }
        } catch (Exception e) {
            code = 400;
            answer = new JSONObject();
            try {
                answer.put("success", false).put("code", "400").put("message", "bad request");
            } catch (Exception ignored) {
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String hmac(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String sha256(String text) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
