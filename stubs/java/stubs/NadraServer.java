/*
 * STAND-IN for the NADRA verification middleware, on loopback. /token issues a bearer token to
 * the one client it was made for (client-credentials form); /verify checks that token when auth is
 * on, then compares the WSQ templates sent with those its data file holds for the CNIC:
 * "100" when every one sent matches, "101" when one does not, "102" for an unknown CNIC.
 * The caller's NadraConfig points at it: Endpoints(tokenUrl(), verificationUrl()).
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NadraServer implements AutoCloseable {

    private static final Pattern FORM_FIELD = Pattern.compile("name=\"([^\"]+)\"\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n([^\\r\\n]*)");

    private final HttpServer mServer;
    private final Map<String, Map<String, String>> mCitizens = new HashMap<>();
    private final Set<String> mTokens = new HashSet<>();

    /**
     * citizens is a JSON file: an array of {"citizenNumber", "fingerprints": [{"index", "template"}]}.
     */
    public NadraServer(int port, String clientId, String clientSecret, boolean authEnabled, Path citizens) throws IOException {
        try (Reader reader = Files.newBufferedReader(citizens)) {
            for (JsonElement citizen : JsonParser.parseReader(reader).getAsJsonArray()) {
                mCitizens.put(citizen.getAsJsonObject().get("citizenNumber").getAsString(),
                        BiometricsApiServer.templates(citizen.getAsJsonObject()));
            }
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/token", exchange -> {
            Map<String, String> form = form(exchange);
            if (!"client_credentials".equals(form.get("grant_type")) || !clientId.equals(form.get("client_id"))
                    || !clientSecret.equals(form.get("client_secret"))) {
                BiometricsApiServer.answer(exchange, 401, "{\"error\":\"invalid_client\"}");
                return;
            }
            String token = UUID.randomUUID().toString();
            synchronized (mTokens) {
                mTokens.add(token);
            }
            BiometricsApiServer.answer(exchange, 200, "{\"access_token\":\"" + token + "\",\"expires_in\":3600,\"token_type\":\"Bearer\"}");
        });
        mServer.createContext("/verify", exchange -> {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            synchronized (mTokens) {
                if (authEnabled && (authorization == null || !mTokens.contains(authorization.replaceFirst("^Bearer ", "")))) {
                    BiometricsApiServer.answer(exchange, 401, "{\"error\":\"invalid_token\"}");
                    return;
                }
            }
            JsonObject request = BiometricsApiServer.readJson(exchange);
            String cnic = request.get("citizenNumber").getAsString();
            Map<String, String> held = mCitizens.get(cnic);
            Map<String, String> sent = BiometricsApiServer.templates(request);
            JsonObject reply = new JsonObject();
            reply.addProperty("citizenNumber", cnic);
            if (held == null) {
                reply.addProperty("responseCode", "102");
                reply.addProperty("responseMessage", "Citizen not found");
            } else if (!sent.isEmpty() && held.entrySet().containsAll(sent.entrySet())) {
                reply.addProperty("responseCode", "100");
                reply.addProperty("responseMessage", "Fingerprints verified");
            } else {
                reply.addProperty("responseCode", "101");
                reply.addProperty("responseMessage", "Fingerprints do not match");
            }
            BiometricsApiServer.answer(exchange, 200, reply.toString());
        });
        mServer.start();
    }

    private String base() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public String tokenUrl() {
        return base() + "/token";
    }

    public String verificationUrl() {
        return base() + "/verify";
    }

    /**
     * The fields of a multipart/form-data body.
     */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        Matcher field = FORM_FIELD.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        while (field.find()) {
            fields.put(field.group(1), field.group(2));
        }
        return fields;
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
