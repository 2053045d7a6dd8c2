/*
 * STAND-IN for the bank, wallet and J Ace back ends the app talks to, one server on loopback for
 * all their paths. It decrypts each request with the key the app uses (the md5 hex of the seeds
 * in its data file, AES as the app does it), finds the customer by CNIC in that file, answers in
 * the models the app reads (encrypted where the app decrypts), keeps the verification results and
 * failures it is sent, acknowledging only those that name a customer it holds (a bank result: under
 * that customer's IV, with its CNIC and record id), and for FingerprintVerificationMobile compares
 * the submitted templates, declared PNG as those it holds are, with those it holds for the CNIC.
 * Point every API client at url() with the system properties bvs.api.url, mobile.api.url,
 * wallet.api.url and gateway.api.url.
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
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BankBackendServer implements AutoCloseable {

    public static final String[] URL_PROPERTIES = {"bvs.api.url", "mobile.api.url", "wallet.api.url", "gateway.api.url"};

    private final HttpServer mServer;
    private final String mBankKey;
    private final String mWalletKey;
    private final Map<String, JsonObject> mCustomers = new HashMap<>();
    private final List<String> mKept = new ArrayList<>();

    public BankBackendServer(int port, Path customers) throws Exception {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(customers)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        mBankKey = md5(data.get("bankKeySeed").getAsString());
        mWalletKey = md5(data.get("walletKeySeed").getAsString());
        for (JsonElement customer : data.getAsJsonArray("customers")) {
            mCustomers.put(customer.getAsJsonObject().get("cnic").getAsString(), customer.getAsJsonObject());
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        lookup("/BVS/BlinkFetchAccounts", "Text", mBankKey, "bank", "cnic");
        lookup("/BVS/CNIC", "Text", mWalletKey, "wallet", "CNIC");
        lookup("/bvs/verify", "text", mBankKey, "jace", "CNIC");
        mServer.createContext("/FingerprintVerificationMobile", exchange -> handle(exchange, () -> {
            JsonObject request = BiometricsApiServer.readJson(exchange);
            JsonObject customer = mCustomers.get(string(request, "citizenNumber"));
            JsonObject reply = new JsonObject();
            if (customer == null) {
                reply.addProperty("responseCode", "101");
                reply.addProperty("responseDescription", "Citizen not found");
            } else if ("PNG".equals(string(request, "templateType")) && templatesMatch(customer.getAsJsonObject("fingerprints"), request)) {
                reply.addProperty("responseCode", "100");
                reply.addProperty("responseDescription", "Fingerprints matched");
            } else {
                reply.addProperty("responseCode", "118");
                reply.addProperty("responseDescription", "Fingerprints did not match");
            }
            BiometricsApiServer.answer(exchange, 200, reply.toString());
        }));
        mServer.createContext("/BVS/Blink", exchange -> handle(exchange, () -> {
            String text = text(exchange, "Text");
            for (JsonObject customer : mCustomers.values()) {
                String iv = customer.get("iv").getAsString();
                String json;
                JsonObject result;
                try {
                    json = decrypt(text, mBankKey, iv);
                    result = JsonParser.parseString(json).getAsJsonObject();
                } catch (Exception notThisIv) {
                    continue;
                }
                if (!string(result, "CNIC").equals(customer.get("cnic").getAsString())
                        || !string(result, "id").equals(customer.get("recordId").getAsString())) {
                    continue;
                }
                keep("result " + json);
                answer(exchange, "Text", encrypt("{\"responseCode\":\"00\",\"processingCode\":\"BVSResult\"}", mBankKey, iv));
                return;
            }
            error(exchange, "Text", mBankKey, "The verification result could not be read");
        }));
        walletResult("/BVS/Add", "Your account has been verified");
        walletResult("/BVS/L0ToL1", "Your account has been upgraded");
        mServer.createContext("/BVS/Failure", exchange -> handle(exchange, () -> {
            String failure = decrypt(text(exchange, "Text"), mWalletKey, null);
            keep("failure " + failure);
            if (!mCustomers.containsKey(string(JsonParser.parseString(failure).getAsJsonObject(), "CNIC"))) {
                error(exchange, "Text", mWalletKey, "No account found for this CNIC");
                return;
            }
            answer(exchange, "Text", encrypt("{\"ResponseCode\":\"00\"}", mWalletKey, null));
        }));
        mServer.createContext("/bvs/callback", exchange -> handle(exchange, () -> {
            JsonObject callback = JsonParser.parseString(decrypt(text(exchange, "text"), mBankKey, null)).getAsJsonObject();
            keep("callback " + callback);
            if (mCustomers.values().stream().noneMatch(c -> c.get("recordId").getAsString().equals(string(callback, "identifier")))) {
                refuse(exchange, "text", mBankKey, "{\"message\":\"No card found for this identifier\"}");
                return;
            }
            boolean verified = callback.get("verification").getAsBoolean();
            answer(exchange, "text", encrypt("{\"message\":\"" + (verified ? "Your card has been verified" : "Your card could not be verified")
                    + "\"}", mBankKey, null));
        }));
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** Points every API client of the app at this server. */
    public void pointTheAppHere() {
        for (String property : URL_PROPERTIES) {
            System.setProperty(property, url());
        }
    }

    /** The verification results, failures and callbacks received, oldest first. */
    public List<String> kept() {
        synchronized (mKept) {
            return new ArrayList<>(mKept);
        }
    }

    /**
     * A customer lookup: the reply carries the status, the customer's record and location. A
     * request that cannot be decrypted gets a 400 with an encrypted error body.
     */
    private void lookup(String path, String textKey, String key, String account, String cnicKey) {
        mServer.createContext(path, exchange -> handle(exchange, () -> {
            String json;
            try {
                json = decrypt(text(exchange, textKey), key, null);
            } catch (Exception unreadable) {
                error(exchange, textKey, key, "The request could not be read");
                return;
            }
            JsonObject customer = mCustomers.get(string(JsonParser.parseString(json).getAsJsonObject(), cnicKey));
            JsonObject reply = new JsonObject();
            if (customer == null || !customer.getAsJsonArray("accounts").toString().contains("\"" + account + "\"")) {
                reply.addProperty("ResponseCode", 404);
                reply.addProperty("ResponseMessage", "No account found for this CNIC");
            } else {
                reply.addProperty("ResponseCode", 200);
                reply.addProperty("ResponseMessage", customer.get("iv").getAsString());
                JsonObject record = new JsonObject();
                record.add("id", customer.get("recordId"));
                record.add("str_spare2_val", customer.get("name"));
                record.add("bool_spare1_val", customer.get("upgrade"));
                com.google.gson.JsonArray content = new com.google.gson.JsonArray();
                content.add(record);
                reply.add("content", content);
                reply.add("mobileNumber", customer.get("mobile"));
                reply.add("LATITUDE", customer.get("latitude"));
                reply.add("LONGITUDE", customer.get("longitude"));
                reply.add("areaName", customer.get("area"));
            }
            answer(exchange, textKey, encrypt(reply.toString(), key, null));
        }));
    }

    private void walletResult(String path, String description) {
        mServer.createContext(path, exchange -> handle(exchange, () -> {
            JsonObject request = JsonParser.parseString(decrypt(text(exchange, "Text"), mWalletKey, null)).getAsJsonObject();
            keep("result " + path + " " + request);
            boolean known = mCustomers.containsKey(string(request, "CNIC"));
            answer(exchange, "Text", encrypt("{\"ResponseCode\":\"" + (known ? "00" : "14") + "\",\"ResponseDescription\":\""
                    + (known ? description : "No account found for this CNIC") + "\"}", mWalletKey, null));
        }));
    }

    /** Every non-empty template sent must be the one held for that finger; at least one must be sent. */
    private static boolean templatesMatch(JsonObject held, JsonObject request) {
        int compared = 0;
        for (Map.Entry<String, String> sent : BiometricsApiServer.templates(request).entrySet()) {
            if (sent.getValue().isEmpty()) {
                continue;
            }
            compared++;
            if (!held.has(sent.getKey()) || !held.get(sent.getKey()).getAsString().equals(sent.getValue())) {
                return false;
            }
        }
        return compared > 0;
    }

    private interface Work {
        void run() throws Exception;
    }

    private static void handle(HttpExchange exchange, Work work) throws IOException {
        try {
            work.run();
        } catch (Exception e) {
            BiometricsApiServer.answer(exchange, 500, "{\"message\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    private void keep(String entry) {
        synchronized (mKept) {
            mKept.add(entry);
        }
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    private static String text(HttpExchange exchange, String textKey) throws IOException {
        return BiometricsApiServer.readJson(exchange).get(textKey).getAsString();
    }

    private static void answer(HttpExchange exchange, String textKey, String text) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty(textKey, text);
        BiometricsApiServer.answer(exchange, 200, body.toString());
    }

    private static void error(HttpExchange exchange, String textKey, String key, String message) throws IOException {
        refuse(exchange, textKey, key, "{\"ResponseCode\":400,\"ResponseMessage\":\"" + message + "\"}");
    }

    /** A 400 whose body carries the reply encrypted, as the app's error branches read it. */
    private static void refuse(HttpExchange exchange, String textKey, String key, String reply) throws IOException {
        JsonObject body = new JsonObject();
        try {
            body.addProperty(textKey, encrypt(reply, key, null));
        } catch (Exception e) {
            throw new IOException(e);
        }
        BiometricsApiServer.answer(exchange, 400, body.toString());
    }

    static String md5(String seed) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static String encrypt(String json, String key, String iv) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(json.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String text, String key, String iv) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        SecretKeySpec secret = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        Cipher cipher = Cipher.getInstance(iv == null ? "AES/ECB/PKCS5Padding" : "AES/CBC/PKCS5Padding");
        if (iv == null) {
            cipher.init(mode, secret);
        } else {
            cipher.init(mode, secret, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        }
        return cipher;
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
