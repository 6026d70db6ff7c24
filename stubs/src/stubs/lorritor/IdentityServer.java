// Stand-in for the identity/OCR service that com.lorritor talks to (UrlConfig, setting
// lorritor.server) and for the bank-card OCR server of BankCardOcr (setting lorritor.bankocr).
// In memory, on 127.0.0.1. It speaks the client's protocol: multipart photo upload (photoup),
// signed JSON requests answered with an encrypted payload (idcardinfopre, idcardinfoOcr), and the
// bank OCR's md5-signed path. It stores the photos it is sent and answers with their addresses
// (GET /photo/<name>); it cannot read a card, so it answers no card data.
package stubs.lorritor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class IdentityServer {

    private static final String BANK_OCR = "/dsp-front/4.1/dsp-front/default/";

    private final HttpServer server;
    private final String authKey;
    private final String securityKey;
    private final Map<String, byte[]> photos = new ConcurrentHashMap<>();
    /** oid_authorder -> {token, url_frontcard, url_backcard} */
    private final Map<String, String[]> orders = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger();
    private volatile String lastPhoto;

    /** authKey: the merchant's auth key; securityKey: the bank OCR's signing key. */
    public IdentityServer(int port, String authKey, String securityKey) throws IOException {
        this.authKey = authKey;
        this.securityKey = securityKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The photo stored last, as sent. */
    public byte[] lastPhoto() {
        return lastPhoto == null ? null : photos.get(lastPhoto);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (path.startsWith("/photo/") && photos.containsKey(path.substring(7))) {
                reply(exchange, 200, photos.get(path.substring(7)));
            } else if (path.equals("/photoup")) {
                reply(exchange, 200, upload(exchange.getRequestHeaders().getFirst("Content-Type"), body).toString());
            } else if (path.startsWith(BANK_OCR)) {
                reply(exchange, 200, bankOcr(path, new String(body, StandardCharsets.UTF_8)).toString());
            } else if (path.equals("/idcardinfopre") || path.equals("/idcardinfoOcr")) {
                reply(exchange, 200, service(path.substring(1), new String(body, StandardCharsets.UTF_8)).toString());
            } else {
                reply(exchange, 404, "");
            }
        } catch (Exception e) {
            reply(exchange, 500, String.valueOf(e));
        }
    }

    private JsonObject upload(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd > 0 && part.substring(0, headerEnd).contains("name=\"buf_photo\"")) {
                String content = part.substring(headerEnd + 4, part.lastIndexOf("\r\n"));
                JsonObject json = answer("000000", "上传成功");
                json.addProperty("filename", store(content.getBytes(StandardCharsets.ISO_8859_1)));
                return json;
            }
        }
        return answer("800002", "没有照片");
    }

    private String store(byte[] photo) {
        String name = "p" + sequence.incrementAndGet() + ".jpg";
        photos.put(name, photo);
        lastPhoto = name;
        return name;
    }

    /** A signed request: checks the sign, does the action and encrypts the answer. */
    private JsonObject service(String action, String body) throws Exception {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        JsonElement sign = request.remove("sign");
        Map<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : request.entrySet()) {
            sorted.put(entry.getKey(), entry.getValue().getAsString());
        }
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            content.append(content.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(authKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        if (sign == null || !hex(mac.doFinal(content.toString().getBytes(StandardCharsets.UTF_8))).equals(sign.getAsString())) {
            return answer("800001", "签名校验失败");
        }
        JsonObject result;
        if (action.equals("idcardinfopre")) {
            result = frontCard(request);
        } else {
            result = backCard(request);
        }
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(authKey.toCharArray(),
                request.get("salt").getAsString().getBytes(StandardCharsets.UTF_8), 1000, 128)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(unhex(request.get("iv").getAsString())));
        JsonObject answer = new JsonObject();
        answer.addProperty("payload", Base64.getEncoder().encodeToString(cipher.doFinal(result.toString().getBytes(StandardCharsets.UTF_8))));
        return answer;
    }

    /** Front of the card: opens an order for the stored photo. */
    private JsonObject frontCard(JsonObject request) {
        String photo = string(request, "front_card");
        if (photo == null || !photos.containsKey(photo)) {
            return answer("800002", "没有照片");
        }
        String oid = "A" + sequence.incrementAndGet();
        String token = UUID.randomUUID().toString();
        orders.put(oid, new String[]{token, url() + "photo/" + photo, null});
        JsonObject json = answer("000000", "识别成功");
        json.addProperty("oid_authorder", oid);
        json.addProperty("token", token);
        json.addProperty("url_frontcard", url() + "photo/" + photo);
        return json;
    }

    /** Back of the card: adds the stored photo to the order that the token opened. */
    private JsonObject backCard(JsonObject request) {
        String photo = string(request, "back_card");
        String oid = string(request, "oid_authorder");
        String[] order = oid == null ? null : orders.get(oid);
        if (order == null || !order[0].equals(string(request, "token"))) {
            return answer("800003", "订单不存在");
        }
        if (photo == null || !photos.containsKey(photo)) {
            return answer("800002", "没有照片");
        }
        order[2] = url() + "photo/" + photo;
        JsonObject json = answer("000000", "识别成功");
        json.addProperty("oid_authorder", oid);
        json.addProperty("url_backcard", order[2]);
        return json;
    }

    /** Bank-card OCR: .../signature/<md5(body|securityKey)>; stores the photo. */
    private JsonObject bankOcr(String path, String body) throws Exception {
        String[] segments = path.split("/");
        String signature = segments[segments.length - 1];
        String expected = hex(MessageDigest.getInstance("MD5").digest((body + "|" + securityKey).getBytes(StandardCharsets.UTF_8)));
        if (!expected.equals(signature)) {
            return answer("800001", "签名校验失败");
        }
        String photo = string(JsonParser.parseString(body).getAsJsonObject(), "bank_photo_base64");
        if (photo == null) {
            return answer("800002", "没有照片");
        }
        JsonObject json = answer("000000", "上传成功");
        json.addProperty("url_photo", url() + "photo/" + store(Base64.getDecoder().decode(photo)));
        return json;
    }

    private static String string(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] unhex(String text) {
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    private static JsonObject answer(String code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("ret_code", code);
        json.addProperty("ret_msg", message);
        return json;
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        reply(exchange, status, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] data) throws IOException {
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
