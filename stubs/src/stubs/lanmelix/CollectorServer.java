// Stand-in for the device-fingerprint collector that com.lanmelix.client.Fingerprint posts to
// (<urlprefix>/collect/platform/android, plus /signature/<md5> on 4.1 addresses). It checks both
// signatures, registers the device and answers a deviceid and accesskey computed from the request.
package stubs.lanmelix;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectorServer {
    private static final String PATH = "/collect/platform/android";

    private final HttpServer server;
    private final String signatureKey;
    /** deviceid -> the last registration body received for it */
    public final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    /** deviceid -> the accesskey issued last */
    public final Map<String, String> accessKeys = new ConcurrentHashMap<>();
    /** Content-Type values of the last request */
    public volatile List<String> lastContentType;

    public CollectorServer(int port, String signatureKey) throws IOException {
        this.signatureKey = signatureKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int at = path.indexOf(PATH);
        String rest = at < 0 ? null : path.substring(at + PATH.length());
        if (!"POST".equals(exchange.getRequestMethod()) || rest == null
                || !(rest.isEmpty() || rest.startsWith("/signature/"))) {
            send(exchange, 404, "not found");
            return;
        }
        lastContentType = exchange.getRequestHeaders().get("Content-Type");
        String body = read(exchange.getRequestBody());
        JSONObject reply;
        try {
            reply = register(path.substring(0, at), rest, new JSONObject(body), body);
        } catch (JSONException e) {
            send(exchange, 400, "bad json: " + e.getMessage());
            return;
        }
        send(exchange, 200, reply.toString());
    }

    private JSONObject register(String prefix, String rest, JSONObject req, String body) throws JSONException {
        String appkey = req.optString("appkey");
        String uuid = req.optString("uuid");
        String data = req.optString("data");
        String deviceid = req.optString("deviceid");
        String accesskey = req.optString("accesskey");
        String text = appkey + "&" + uuid + "&" + data + "&" + req.optString("sdkversion")
                + (deviceid.isEmpty() ? "" : "&" + deviceid) + (accesskey.isEmpty() ? "" : "&" + accesskey);
        if (appkey.isEmpty() || uuid.isEmpty() || !md5(text).equals(req.optString("signature"))) {
            return refuse("1001", "request signature mismatch");
        }
        if (prefix.contains("4.1") && !rest.equals("/signature/" + md5(body + "|" + signatureKey))) {
            return refuse("1002", "url signature mismatch");
        }
        String expectedId = md5(appkey + "|" + uuid);
        if (!deviceid.isEmpty() && (!deviceid.equals(expectedId) || !accesskey.equals(accessKeys.get(deviceid)))) {
            return refuse("1003", "unknown device");
        }
        new JSONObject(data); // the features must be JSON
        String newKey = md5(expectedId + "|" + req.optString("signature"));
        devices.put(expectedId, req);
        accessKeys.put(expectedId, newKey);
        JSONObject result = new JSONObject().put("success", true).put("errorcode", "0").put("message", "ok");
        JSONObject out = new JSONObject().put("deviceid", expectedId).put("accesskey", newKey);
        return new JSONObject().put("result", result).put("data", out);
    }

    private static JSONObject refuse(String code, String message) throws JSONException {
        JSONObject result = new JSONObject().put("success", false).put("errorcode", code).put("message", message);
        return new JSONObject().put("result", result);
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
