/*
 * Builds OkHttp requests for three licensing endpoints and wraps each in an OkHttpCall with the
 * shared Gson and the type to parse the reply into; nothing is sent here. Every request goes
 * through the same URL and header helpers, and request bodies are Gson JSON. setCertificate swaps
 * the held client for one doing client-certificate TLS, so it must run before creating the calls
 * that need it.
 */
package com.drateria.sdk.internal.licensing.ws;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.drateria.sdk.core.http.HttpCall;
import com.drateria.sdk.core.http.OkHttpCall;
import com.drateria.sdk.internal.licensing.ws.model.DeviceEnrollmentRequest;
import com.drateria.sdk.internal.licensing.ws.model.DeviceEnrollmentResponse;
import com.drateria.sdk.internal.licensing.ws.model.LicenseReportRequest;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class LicensingServiceApi {

    public static final String SERVICE_BASE_PATH = "/api/devices";
    public static final String LICENSES_PATH = SERVICE_BASE_PATH + "/licenses";
    private final String mHostUrl;
    private final Gson mGson;
    /**
     * Not final because setCertificate replaces it; calls built earlier were constructed with the
     * previous client.
     */
    private OkHttpClient mHttpClient;

    public LicensingServiceApi(String hostUrl, OkHttpClient httpClient, Gson gson) {
        mHostUrl = hostUrl;
        mHttpClient = httpClient;
        mGson = gson;
    }

    /**
     * Resolves servicePath against the host URL, and because both path constants begin with a
     * slash, any path in the host URL is replaced rather than extended. An unparsable host makes
     * HttpUrl.parse return null, so this throws NullPointerException.
     */
    private HttpUrl.Builder createBaseUrlBuilder(String servicePath) {
        return HttpUrl.parse(mHostUrl).newBuilder(servicePath);
    }

    private Request.Builder createBaseRequestBuilder(HttpUrl fullUrl) {
        // headers(...) replaces the builder's whole header set, so it has to come before any
        // per-request header.
        return new Request.Builder()
                .headers(Headers.of("Accept", "application/com.example.licensing-mobile+json"))
                .url(fullUrl);
    }

    private RequestBody serialize(Object model) {
        String json = mGson.toJson(model);
        return RequestBody.create(MediaType.get("application/json"), json.getBytes());
    }

    /**
     * Presents the client key from keyStore and checks servers against the platform's default
     * trust anchors. Each checked setup exception is rethrown as UnsupportedOperationException
     * with the original as cause.
     */
    public void setCertificate(KeyStore keyStore, char[] keyStorePass) {

        String algorithm = KeyManagerFactory.getDefaultAlgorithm();

        KeyManagerFactory keyManagerFactory;
        try {
            keyManagerFactory = KeyManagerFactory.getInstance(algorithm);
            keyManagerFactory.init(keyStore, keyStorePass);
        } catch (UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException e) {
            throw new UnsupportedOperationException("Could not resolve keystore!", e);
        }

        TrustManagerFactory tmf;
        try {
            tmf = TrustManagerFactory.getInstance("X509");
            // A null keystore makes the factory load the platform's default trust store.
            tmf.init((KeyStore) null);
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new UnsupportedOperationException("Could not resolve keystore!", e);
        }

        SSLContext sslContext;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagerFactory.getKeyManagers(),
                    tmf.getTrustManagers(), null);
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            throw new UnsupportedOperationException("Could not resolve keystore!", e);
        }

        // Start from a copy of the current client's configuration
        OkHttpClient.Builder clientBuilder = mHttpClient.newBuilder();

        // Apply the new socket factory and trust manager
        SSLSocketFactory socketFactory = sslContext.getSocketFactory();
        // OkHttp needs the trust manager alongside the socket factory, so the first one from the
        // factory is taken as the X509 manager.
        X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
        clientBuilder.sslSocketFactory(socketFactory, trustManager);
        mHttpClient = clientBuilder.build();
    }

    /**
     * Sends a PUT to LICENSES_PATH/{licenseId}/quota with the report as JSON. addPathSegment
     * percent-encodes, so a licenseId containing a slash stays one segment.
     */
    public HttpCall<List<String>> submitLicenseReport(String licenseId, LicenseReportRequest licencesQuota) {
        RequestBody body = serialize(licencesQuota);
        HttpUrl fullUrl = createBaseUrlBuilder(LICENSES_PATH)
                .addPathSegment(licenseId)
                .addPathSegment("quota")
                .build();
        Request request = createBaseRequestBuilder(fullUrl)
                .method("PUT", body)
                .build();
        // The anonymous TypeToken subclass keeps the List<String> type that erasure would drop, so
        // Gson can parse the reply as a string list.
        return new OkHttpCall<List<String>>(mHttpClient, mGson, request, new TypeToken<List<String>>(){}.getType());
    }

    /**
     * Sends a GET to LICENSES_PATH/{agent}?version=1. The body is null because OkHttp rejects a
     * body on GET.
     */
    public HttpCall<List<String>> getLicenses(String agent) {
        HttpUrl fullUrl = createBaseUrlBuilder(LICENSES_PATH)
                .addPathSegment(agent)
                .addQueryParameter("version", "1")
                .build();
        Request request = createBaseRequestBuilder(fullUrl)
                .method("GET", null)
                .build();
        return new OkHttpCall<List<String>>(mHttpClient, mGson, request, new TypeToken<List<String>>(){}.getType());
    }

    public HttpCall<DeviceEnrollmentResponse> createLicense(DeviceEnrollmentRequest enrollmentData) {
        HttpUrl fullUrl = createBaseUrlBuilder(LICENSES_PATH).build();
        RequestBody body = serialize(enrollmentData);
        Request request = createBaseRequestBuilder(fullUrl)
                .post(body)
                .build();
        return new OkHttpCall<DeviceEnrollmentResponse>(mHttpClient, mGson, request, DeviceEnrollmentResponse.class);
    }
}
