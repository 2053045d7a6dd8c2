package com.drateria.sdk.internal.licensing.ws;

import b.c.b.k;
import b.c.b.f0.a_2;

import com.drateria.sdk.core.http.HttpCall;
import com.drateria.sdk.core.http.OkHttpCall;
import com.drateria.sdk.internal.licensing.ws.model.DeviceEnrollmentRequest;
import com.drateria.sdk.internal.licensing.ws.model.DeviceEnrollmentResponse;
import com.drateria.sdk.internal.licensing.ws.model.LicenseReportRequest;

import d.a0;
import d.b0;
import d.d0;
import d.f0;
import d.h0;
import d.k0;
import d.p0.k.h;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;
import java.util.Objects;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds and issues the calls to the licensing service under LICENSES_PATH. Each request is built
 * on mHostUrl, sends the vendor Accept header and uses whichever client mHttpClient holds at that
 * moment.
 */
public class LicensingServiceApi {

    /**
     * LICENSES_PATH extends this, so it resolves to "/api/devices/licenses".
     */
    public static final String SERVICE_BASE_PATH = "/api/devices";
    public static final String LICENSES_PATH = SERVICE_BASE_PATH + "/licenses";
    private final String mHostUrl;
    private final k mGson;
    /**
     * Not final because setCertificate swaps in a rebuilt client; calls created afterwards use the
     * new one.
     */
    private f0 mHttpClient;

    /**
     * The host URL is not checked here, so a malformed hostUrl only surfaces when the first
     * request is built.
     */
    public LicensingServiceApi(String hostUrl, f0 httpClient, k gson) {
        mHostUrl = hostUrl;
        mHttpClient = httpClient;
        mGson = gson;
    }

    /**
     * mHostUrl is parsed again on every call, so each request starts from the same host.
     */
    private b0.a_2 createBaseUrlBuilder(String servicePath) {
        // The host URL stays null when it cannot be parsed
        b0 hostUrl = null;
        try {
            b0.a_2 urlBuilder = new b0.a_2();
            urlBuilder.f(null, mHostUrl);
            hostUrl = urlBuilder.c();
        } catch (IllegalArgumentException e) {
        }
        return hostUrl.f(servicePath);
    }

    /**
     * Every request gets the same vendor-specific Accept header, whatever its method or body.
     */
    private h0.a_2 createBaseRequestBuilder(b0 fullUrl) {
        return new h0.a_2()
                .d(a0.d("Accept", "application/com.example.licensing-mobile+json"))
                .j(fullUrl);
    }

    /**
     * getBytes() without a charset uses the platform default, which on Android is UTF-8.
     */
    private k0 serialize(Object model) {
        String json = mGson.h(model);
        return k0.d(d0.c("application/json"), json.getBytes());
    }

    /**
     * Rebuilds the client so that TLS presents the keys in keyStore while still trusting the
     * platform's default authorities. Any failure while setting up the key manager, the trust
     * manager or the context is rethrown as UnsupportedOperationException, and mHttpClient stays
     * unchanged.
     */
    public void setCertificate(KeyStore keyStore, char[] keyStorePass) {

        String algorithm = KeyManagerFactory.getDefaultAlgorithm();

        KeyManagerFactory keyManagerFactory;
        try {
            keyManagerFactory = KeyManagerFactory.getInstance(algorithm);
            // keyStorePass must unlock the keys themselves; a wrong password raises
            // UnrecoverableKeyException.
            keyManagerFactory.init(keyStore, keyStorePass);
        } catch (UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException e) {
            throw new UnsupportedOperationException("Could not resolve keystore!", e);
        }

        TrustManagerFactory tmf;
        try {
            tmf = TrustManagerFactory.getInstance("X509");
            // A null KeyStore makes the factory fall back to the system's default trusted CAs.
            tmf.init((KeyStore) null);
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new UnsupportedOperationException("Could not resolve keystore!", e);
        }

        SSLContext sslContext;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // A null SecureRandom lets the context pick its default randomness source.
            sslContext.init(keyManagerFactory.getKeyManagers(),
                    tmf.getTrustManagers(), null);
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            throw new UnsupportedOperationException("Could not resolve keystore!", e);
        }

        // Start from a copy of the current client's configuration
        f0 currentClient = mHttpClient;
        f0.a_2 clientBuilder = new f0.a_2();
        // Every field is carried over so that only the TLS settings set below differ from the
        // current client.
        clientBuilder.a = currentClient.e;
        clientBuilder.b = currentClient.f;
        b.c.a.b.a_2.b(clientBuilder.c_4, currentClient.g);
        b.c.a.b.a_2.b(clientBuilder.d_4, currentClient.h_2);
        clientBuilder.e = currentClient.i;
        clientBuilder.f = currentClient.j;
        clientBuilder.g = currentClient.k;
        clientBuilder.h_2 = currentClient.l;
        clientBuilder.i = currentClient.m;
        clientBuilder.j = currentClient.n_2;
        clientBuilder.k = currentClient.o;
        clientBuilder.l = currentClient.p;
        clientBuilder.m = currentClient.q;
        clientBuilder.n = currentClient.r;
        clientBuilder.o = currentClient.s_2;
        clientBuilder.p = currentClient.t;
        clientBuilder.q = currentClient.u;
        clientBuilder.r = currentClient.v_2;
        clientBuilder.s_2 = currentClient.w_2;
        clientBuilder.t = currentClient.x;
        clientBuilder.u = currentClient.y;
        clientBuilder.v_2 = currentClient.z;
        clientBuilder.w_2 = currentClient.A;
        clientBuilder.x = currentClient.B;
        clientBuilder.y = currentClient.C;
        clientBuilder.z = currentClient.D;
        clientBuilder.A = currentClient.E;
        clientBuilder.B = currentClient.F;
        clientBuilder.C = currentClient.G;

        // Apply the new socket factory and trust manager
        SSLSocketFactory socketFactory = sslContext.getSocketFactory();
        // The cast relies on the first manager from the "X509" factory being an X509TrustManager;
        // anything else throws ClassCastException.
        X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
        if (!Objects.equals(socketFactory, clientBuilder.p) || !Objects.equals(trustManager, clientBuilder.q)) {
            clientBuilder.C = null;
        }
        clientBuilder.p = socketFactory;
        clientBuilder.v_2 = h.a.b(trustManager);
        clientBuilder.q = trustManager;
        // The old client object is left untouched; only the reference in mHttpClient changes.
        mHttpClient = new f0(clientBuilder);
    }

    /**
     * Sends the usage counts for one license with PUT. licenseId is added before the literal
     * "quota", so the order of the chain fixes the path.
     */
    public HttpCall<List<String>> submitLicenseReport(String licenseId, LicenseReportRequest licencesQuota) {
        k0 body = serialize(licencesQuota);
        b0 fullUrl = createBaseUrlBuilder(LICENSES_PATH)
                .a(licenseId)
                .a("quota")
                .c();
        h0 request = createBaseRequestBuilder(fullUrl)
                .e("PUT", body)
                .b();
        // The anonymous subclass keeps List<String> in its generic superclass; a plain class
        // literal would lose it to erasure.
        return new OkHttpCall<List<String>>(mHttpClient, mGson, request, new a_2<List<String>>(){}.getType());
    }

    public HttpCall<List<String>> getLicenses(String agent) {
        // "version" is fixed at "1" for every lookup; only agent varies.
        b0 fullUrl = createBaseUrlBuilder(LICENSES_PATH)
                .a(agent)
                .b("version", "1")
                .c();
        h0 request = createBaseRequestBuilder(fullUrl)
                .e("GET", null)
                .b();
        return new OkHttpCall<List<String>>(mHttpClient, mGson, request, new a_2<List<String>>(){}.getType());
    }

    /**
     * Enrolls the device; the request goes to LICENSES_PATH itself, with no further path segments.
     */
    public HttpCall<DeviceEnrollmentResponse> createLicense(DeviceEnrollmentRequest enrollmentData) {
        b0 fullUrl = createBaseUrlBuilder(LICENSES_PATH).c();
        k0 body = serialize(enrollmentData);
        h0 request = createBaseRequestBuilder(fullUrl)
                .f(body)
                .b();
        return new OkHttpCall<DeviceEnrollmentResponse>(mHttpClient, mGson, request, DeviceEnrollmentResponse.class);
    }
}
