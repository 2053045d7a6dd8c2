/*
 * STAND-IN for the biometrics API the fingerprint library enrolls and identifies citizens with,
 * on loopback. Enroll keeps the citizen and the templates sent; Identify answers the enrolled
 * citizen whose templates all match the ones sent (same finger position, same template), or 404.
 * Point the library at it with the system property "faceoff.biometrics.url" set to url().
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BiometricsApiServer implements AutoCloseable {

    private final HttpServer mServer;
    private final List<JsonObject> mCitizens = new ArrayList<>();

    public BiometricsApiServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/api/v1.0/Biometrics/Enroll", exchange -> {
            JsonObject citizen = readJson(exchange);
            if (!citizen.has("citizenNumber") || !citizen.has("citizenName") || templates(citizen).isEmpty()) {
                answer(exchange, 400, "{\"message\":\"citizenName, citizenNumber and fingerprints are required\"}");
                return;
            }
            synchronized (mCitizens) {
                mCitizens.removeIf(known -> known.get("citizenNumber").equals(citizen.get("citizenNumber")));
                mCitizens.add(citizen);
            }
            answer(exchange, 200, "{\"citizenNumber\":" + citizen.get("citizenNumber") + "}");
        });
        mServer.createContext("/api/v1.0/Biometrics/Identify", exchange -> {
            Map<String, String> probe = templates(readJson(exchange));
            synchronized (mCitizens) {
                for (JsonObject citizen : mCitizens) {
                    Map<String, String> enrolled = templates(citizen);
                    if (!probe.isEmpty() && enrolled.entrySet().containsAll(probe.entrySet())) {
                        JsonObject found = new JsonObject();
                        found.add("citizenName", citizen.get("citizenName"));
                        found.add("citizenNumber", citizen.get("citizenNumber"));
                        answer(exchange, 200, found.toString());
                        return;
                    }
                }
            }
            answer(exchange, 404, "{\"message\":\"No enrolled citizen matches\"}");
        });
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/api/v1.0/Biometrics/";
    }

    /**
     * Finger position code to template; a finger sent without a template is left out.
     */
    static Map<String, String> templates(JsonObject request) {
        Map<String, String> templates = new HashMap<>();
        JsonArray fingerprints = request.has("fingerprints") ? request.getAsJsonArray("fingerprints") : new JsonArray();
        for (JsonElement fingerprint : fingerprints) {
            JsonObject finger = fingerprint.getAsJsonObject();
            if (finger.has("template") && !finger.get("template").isJsonNull()) {
                templates.put(finger.get("index").getAsString(), finger.get("template").getAsString());
            }
        }
        return templates;
    }

    static JsonObject readJson(HttpExchange exchange) throws IOException {
        return JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
