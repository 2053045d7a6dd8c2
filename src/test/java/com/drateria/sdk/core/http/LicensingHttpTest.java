/*
 * Tests the licensing HTTP layer against a local licence server that answers these calls with 403,
 * and OkHttpCall against a scripted MockWebServer. Calls run both through execute and through
 * enqueue, whose callback outcome failureOf turns into a value. The server's request log then
 * shows the method, path, query and body of each call. A second test builds a self-signed device
 * certificate in a PKCS12 key store, to show that setCertificate still lets calls reach the server
 * and that it rejects a wrong password.
 */
package com.drateria.sdk.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.drateria.sdk.internal.licensing.ws.LicensingServiceApi;
import com.drateria.sdk.internal.licensing.ws.model.DeviceEnrollmentRequest;
import com.drateria.sdk.internal.licensing.ws.model.DeviceEnrollmentResponse;
import com.drateria.sdk.internal.licensing.ws.model.LicenseReportRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

import stubs.LicenceServer;

public class LicensingHttpTest {

    /**
     * Runs the call asynchronously and returns its failure, or null on success; get waits at most
     * 10 seconds and then throws TimeoutException.
     */
    private static <T> Throwable failureOf(HttpCall<T> call) throws Exception {
        CompletableFuture<Throwable> failure = new CompletableFuture<>();
        call.enqueue(new HttpCallback<T>() {
            public void onSuccess(T response) { failure.complete(null); }
            public void onFailure(Throwable throwable) { failure.complete(throwable); }
        });
        return failure.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void licensingCallsReachTheLicenceServerAndComeBackRefused() throws Exception {
        try (LicenceServer server = new LicenceServer(0)) {
            LicensingServiceApi api = new LicensingServiceApi(server.url(), new OkHttpClient(), new Gson());

            HttpException refused = assertThrows(HttpException.class, () -> api.getLicenses("agent-1").execute());
            assertEquals(403, refused.getCode());
            // A refusal keeps the server's text as the error body and has no parsed body.
            assertEquals(LicenceServer.REFUSAL, refused.getResponse().getErrorBody().string());
            assertNull(refused.getResponse().getBody());

            LicenseReportRequest report = new LicenseReportRequest(Collections.singletonList(
                    new LicenseReportRequest.LicenseProductReport("4F", new LicenseReportRequest.LicenseProductReport.OperationsReport(1, 2, 3))));
            // The quota report and the enrolment run through enqueue and fail in the callback with
            // the same 403.
            Throwable reportFailure = failureOf(api.submitLicenseReport("lic-9", report));
            assertEquals(403, ((HttpException) reportFailure).getCode());

            HttpCall<DeviceEnrollmentResponse> enrol = api.createLicense(
                    new DeviceEnrollmentRequest("challenge", "csr", "device", "com.caltebex.bvs", "parent"));
            assertEquals(403, ((HttpException) failureOf(enrol)).getCode());

            List<String> requests = server.requests();
            // The log holds one line per request, in order: method, path with query, then the JSON
            // body; getLicenses sends version=1.
            assertEquals("GET /api/devices/licenses/agent-1?version=1", requests.get(0));
            assertTrue(requests.get(1), requests.get(1).startsWith("PUT /api/devices/licenses/lic-9/quota {\"products\":[{\"productType\":\"4F\""));
            assertTrue(requests.get(2), requests.get(2).startsWith("POST /api/devices/licenses {\"challenge\":\"challenge\""));
        }
    }

    @Test
    public void setCertificateKeepsCallingTheServerAndRejectsAWrongPassword() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X500Name name = new X500Name("CN=device");
        // The certificate is valid for one day (86400000 ms) and is signed with its own key.
        Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.TEN, new Date(), new Date(System.currentTimeMillis() + 86400000L), name, pair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // Loading with null creates an empty key store.
        keyStore.load(null, null);
        keyStore.setKeyEntry("device", pair.getPrivate(), "secret".toCharArray(), new Certificate[]{certificate});

        try (LicenceServer server = new LicenceServer(0)) {
            LicensingServiceApi api = new LicensingServiceApi(server.url(), new OkHttpClient(), new Gson());
            api.setCertificate(keyStore, "secret".toCharArray());
            assertEquals(403, assertThrows(HttpException.class, () -> api.getLicenses("agent").execute()).getCode());
            // Exactly one request reached the server, so the certificate did not stop the call.
            assertEquals(1, server.requests().size());
            // A password that does not open the key entry is rejected with
            // UnsupportedOperationException.
            assertThrows(UnsupportedOperationException.class, () -> api.setCertificate(keyStore, "wrong".toCharArray()));
        }
    }

    @Test
    public void okHttpCallParsesSuccessesAndReturnsNullWithoutContent() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // Four scripted responses, taken by the four execute calls below in order.
            server.enqueue(new MockResponse().setBody("[\"a\",\"b\"]"));
            // A JSON object with 20000 characters of padding cannot parse as a list; the idle
            // count below checks that the connection still goes back to the pool.
            server.enqueue(new MockResponse().setBody("{\"padding\":\"" + "x".repeat(20000) + "\"}"));
            server.enqueue(new MockResponse().setResponseCode(204));
            server.enqueue(new MockResponse().setResponseCode(302).setBody("moved"));
            Request request = new Request.Builder().url(server.url("/x")).build();
            // Redirects are not followed, so the 302 reaches OkHttpCall as an error response.
            OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();
            OkHttpCall<List<String>> call = new OkHttpCall<>(client,
                    new Gson(), request, new com.google.gson.reflect.TypeToken<List<String>>() {}.getType());
            assertEquals(List.of("a", "b"), call.execute());
            assertThrows(com.google.gson.JsonSyntaxException.class, call::execute);
            assertEquals("the connection is given back", 1, client.connectionPool().idleConnectionCount());
            // A 204 with no content yields null rather than a parse error.
            assertNull(call.execute());
            HttpException redirect = assertThrows(HttpException.class, call::execute);
            assertEquals(302, redirect.getResponse().getCode());
            assertEquals("moved", redirect.getResponse().getErrorBody().string());
            // Reading the raw body's source again throws IllegalStateException; the text is
            // reachable only through the error body.
            assertThrows(IllegalStateException.class, () -> redirect.getResponse().getRaw().body().source());
        }
    }
}
