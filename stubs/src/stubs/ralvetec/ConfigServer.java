// Stand-in for the config service (https://api.config-service.example) that com.ralvetec's
// LoadBankConfigApi / LoadFundConfigApi call: on 127.0.0.1 it serves the bank list and the fund
// city list from the data file it holds (config-service.json, keyed by path) to GET requests that
// carry "Authorization: apikey <its key>"; other keys get 401, unknown paths 404.
package stubs.ralvetec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ConfigServer {
    public static final String DATA_FILE = "stubs/src/stubs/ralvetec/config-service.json";

    private final HttpServer server;
    private final JSONObject data;
    private final String apiKey;

    public ConfigServer(int port, String apiKey) throws Exception {
        this.apiKey = apiKey;
        this.data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** The list this server serves at path, as JSON text, or null. */
    public String list(String path) {
        return data.has(path) ? data.optJSONArray(path).toString() : null;
    }

    public String url() {
        // Serves plain http on the loopback address, unlike the real config service, which is
        // reached over https.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"GET".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "{\"message\":\"method not allowed\"}");
        } else if (!("apikey " + apiKey).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            reply(exchange, 401, "{\"message\":\"invalid apikey\"}");
        } else if (list(path) == null) {
            reply(exchange, 404, "{\"message\":\"not found\"}");
        } else {
            reply(exchange, 200, list(path));
        }
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
