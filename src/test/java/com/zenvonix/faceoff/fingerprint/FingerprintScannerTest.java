/*
 * Tests the fingerprint scanner activity: building and parcelling its config, refusals at
 * start-up, export modes, enrolment and identification against a stub biometrics server, and
 * token-then-verify flows against a stub verification server. start sets the camera features and
 * passes the config as an extra. resultOf polls the main looper until the activity finishes, then
 * looks up the FingerprintResponse in ResultIPC by the code in the result intent. The licence
 * check never passes in tests, so behindTheLicenceCheck sets by reflection the fields that
 * initialisation would set, and each test then pushes a capture outcome straight into
 * resultsHandler. CAPTURE holds two fingers, at positions 2 and 3, each with WSQ and PNG data in
 * Base64.
 */
package com.zenvonix.faceoff.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.util.Base64;
import android.widget.TextView;

import com.drateria.sdk.fourf.ui.FaceoffCustomization;
import com.zenvonix.faceoff.fingerprint.Customization.CustomDialog;
import com.zenvonix.faceoff.fingerprint.Customization.CustomFontFamily;
import com.zenvonix.faceoff.fingerprint.Customization.CustomUI;
import com.zenvonix.faceoff.fingerprint.SecureStorage.SecureStorageReader;
import com.zenvonix.faceoff.fingerprint.Telemetry.TelemetryHelper;
import com.google.gson.Gson;

import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.internal.connection.RealCall;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BiometricsApiServer;
import stubs.NadraServer;

@RunWith(RobolectricTestRunner.class)
public class FingerprintScannerTest {

    private static final String CAPTURE = "{\"fingerprints\":["
            + "{\"fingerPositionCode\":2,\"fingerImpressionImage\":{\"binaryBase64ObjectWSQ\":\"V1NRLXJpZ2h0LWluZGV4LTM1MjAy\",\"binaryBase64ObjectPNG\":\"UE5HLTI=\"}},"
            + "{\"fingerPositionCode\":3,\"fingerImpressionImage\":{\"binaryBase64ObjectWSQ\":\"V1NRLXJpZ2h0LW1pZGRsZS0zNTIwMg==\",\"binaryBase64ObjectPNG\":\"UE5HLTM=\"}}]}";

    /**
     * Eight fingers with liveness, plus UI, dialog and font customisations, which the no-camera
     * test reads back after start-up.
     */
    private static FingerprintConfig config(FingerprintConfig.Mode mode, boolean png, FingerprintConfig.NadraConfig nadra) throws Exception {
        return new FingerprintConfig.Builder().setFingers(FingerprintConfig.Fingers.EIGHT_FINGERS).setMode(mode)
                .setLiveness(true).setPackPng(png).setNadraConfig(nadra)
                .setCustomUI(new CustomUI().setSplashScreenMessage("Hold on").setSplashScreenMessageColor(0xFF112233).setAppBarColor(0xFF445566))
                .setCustomDialog(new CustomDialog().setErrorDialogTitle("Again please"))
                .setCustomFontFamily(new CustomFontFamily().setCustomFontBold(7))
                .build();
    }

    /** Starts the scanner as a caller does; with cameraFeatures true the device has camera, focus and flash. */
    private static FingerprintScannerActivity start(FingerprintConfig config, boolean cameraFeatures, Intent extras) {
        // Camera, autofocus and flash are set together; the no-focus case later turns only the
        // camera back on.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, cameraFeatures);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, cameraFeatures);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, cameraFeatures);
        Intent intent = extras.setClass(RuntimeEnvironment.getApplication(), FingerprintScannerActivity.class)
                .putExtra(FingerprintScannerActivity.FACEOFF_FINGERPRINT_CONFIG, config);
        return Robolectric.buildActivity(FingerprintScannerActivity.class, intent).setup().get();
    }

    /** Waits for the scanner's background work and network calls, running the main looper. */
    private static FingerprintResponse resultOf(FingerprintScannerActivity activity) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, idling the main looper so that callbacks
        // posted from background and network threads run.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the scanner finished", activity.isFinishing());
        // The result intent carries only an int code, with -1 if it is missing; ResultIPC maps the
        // code to the response object, and the activity's result code must equal the response's
        // own code.
        int code = shadowOf(activity).getResultIntent().getIntExtra(FingerprintScannerActivity.FINGERPRINT_RESPONSE_CODE, -1);
        FingerprintResponse response = ResultIPC.getInstance().getFingerprintResponse(code);
        assertEquals(response.getResponse().getResponseCode(), shadowOf(activity).getResultCode());
        return response;
    }

    /** Sets what initialization sets once the licence check has passed, which it never does here. */
    private static void behindTheLicenceCheck(FingerprintScannerActivity activity, String name, String cnic) throws Exception {
        set(activity, "citizenName", name);
        set(activity, "citizenNumber", cnic);
        set(activity, "username", activity.getUsername());
        set(activity, "password", activity.getPassword());
        set(activity, "httpClient", new OkHttpClient());
    }

    /**
     * The lookup is always on FingerprintScannerActivity's declared fields, so the fields may be
     * private, and setAccessible is needed for them.
     */
    private static void set(Object target, String field, Object value) throws Exception {
        java.lang.reflect.Field f = FingerprintScannerActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** Requests the token as the scan's start does. */
    private static Call tokenRequested(FingerprintScannerActivity activity) throws Exception {
        // requestToken is private and is invoked by reflection; the returned call is stored in
        // tokenCall, as the scan's own start does, so verification can find the pending token.
        java.lang.reflect.Method requestToken = FingerprintScannerActivity.class.getDeclaredMethod("requestToken");
        requestToken.setAccessible(true);
        Call token = (Call) requestToken.invoke(activity);
        set(activity, "tokenCall", token);
        return token;
    }

    /** Requests the token and waits for its answer, which a device's scan outlasts. */
    private static void tokenAnswered(FingerprintScannerActivity activity) throws Exception {
        Call token = tokenRequested(activity);
        // The Call is cast to OkHttp's RealCall to reach its client's dispatcher, which is polled
        // for up to about five seconds until no call is still running.
        Dispatcher dispatcher = ((RealCall) token).getClient().dispatcher();
        for (int i = 0; i < 500 && dispatcher.runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        assertEquals("the token call completed", 0, dispatcher.runningCallsCount());
    }

    private static Map<String, byte[][]> capture(String json) {
        // The capture map uses key 4F; its first array is empty and its second is the JSON that
        // the scanner parses.
        return Collections.singletonMap("4F", new byte[][]{new byte[0], json.getBytes()});
    }

    @Test
    public void theConfigTravelsAsParcelableAndLivenessNeedsAHandCapture() throws Exception {
        // The final constructor argument is true here and for the stub server that demands
        // authentication, and false only for the server started without it.
        FingerprintConfig.NadraConfig nadra = new FingerprintConfig.NadraConfig("client", "secret",
                new FingerprintConfig.Endpoints("http://ids", "http://verify"), "Lahore", "03001234567", "wallet", true);
        // After writing, the position must go back to 0, or createFromParcel would read from the
        // end of the data.
        Parcel parcel = Parcel.obtain();
        config(FingerprintConfig.Mode.NADRA, true, nadra).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        FingerprintConfig copy = FingerprintConfig.CREATOR.createFromParcel(parcel);
        assertEquals(FingerprintConfig.Mode.NADRA, copy.getMode());
        assertEquals(FingerprintConfig.Fingers.EIGHT_FINGERS, copy.getFingers());
        assertTrue(copy.isPngEnabled() && copy.isLivenessEnabled());
        assertEquals("Hold on", copy.getUiConfig().getSplashScreenMessage());
        assertEquals("http://verify", copy.getNadraConfig().getEndpoints().getVerificationUrl());
        assertEquals("wallet", copy.getNadraConfig().getAccountType());

        // Liveness needs a hand capture: two thumbs with liveness fail in build, and so does
        // active liveness beta with no fingers set.
        assertThrows(LivenessNotSupportedException.class, () -> new FingerprintConfig.Builder()
                .setFingers(FingerprintConfig.Fingers.TWO_THUMBS).setLiveness(true).build());
        assertThrows(LivenessNotSupportedException.class, () -> new FingerprintConfig.Builder().setActiveLivenessBeta(true).build());
    }

    @Test
    public void aDeviceWithoutCameraEndsAtOnceAfterTheSplashAndCustomizations() throws Exception {
        // Even with no camera, the splash text and colour and the static customisations are
        // applied before the scan ends with NO_CAMERA.
        FingerprintScannerActivity activity = start(config(FingerprintConfig.Mode.EXPORT_WSQ, false, null), false, new Intent());
        TextView splash = activity.findViewById(R.id.txtLoader);
        assertEquals("Hold on", splash.getText().toString());
        assertEquals(0xFF112233, splash.getCurrentTextColor());
        assertEquals(0xFF445566, FaceoffCustomization.getAppBarColor());
        assertEquals("Again please", FaceoffCustomization.getErrorDialogTitle());
        assertEquals(7, FaceoffCustomization.getCustomFontBold());
        assertEquals(FingerprintResponse.Response.NO_CAMERA, resultOf(activity).getResponse());

        // Autofocus is still false from the previous start, so turning the camera on alone ends in
        // NO_AUTO_FOCUS.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FingerprintScannerActivity.class)
                .putExtra(FingerprintScannerActivity.FACEOFF_FINGERPRINT_CONFIG, config(FingerprintConfig.Mode.EXPORT_WSQ, false, null));
        FingerprintScannerActivity noFocus = Robolectric.buildActivity(FingerprintScannerActivity.class, intent).setup().get();
        assertEquals(FingerprintResponse.Response.NO_AUTO_FOCUS, resultOf(noFocus).getResponse());
    }

    @Test
    public void aRefusedCameraPermissionEndsTheScan() throws Exception {
        FingerprintScannerActivity activity = start(config(FingerprintConfig.Mode.EXPORT_WSQ, false, null), true, new Intent());
        // A denied camera permission result ends the scan with CAMERA_PERMISSION_REQUIRED.
        activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(FingerprintResponse.Response.CAMERA_PERMISSION_REQUIRED, resultOf(activity).getResponse());
    }

    @Test
    public void withTheCaptureLicenceRefusedTheScanEndsInInitializationAfterItsRetry() throws Exception {
        // The permission is granted and a cached licence is stored, Base64-encoded, under the key
        // the scanner reads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SecureStorageReader.init(RuntimeEnvironment.getApplication());
        SecureStorageReader.save("third_party_license", Base64.encodeToString("sdk-licence|||4f-licence".getBytes(), Base64.NO_WRAP));
        FingerprintScannerActivity activity = start(config(FingerprintConfig.Mode.EXPORT_WSQ, false, null), true, new Intent());
        // The native load fails, the scanner clears the cached licence and tries once more, and
        // then it ends with INITIALIZATION_EXCEPTION.
        assertEquals(FingerprintResponse.Response.INITIALIZATION_EXCEPTION, resultOf(activity).getResponse());
        // The retry cleared the cached licence before trying again.
        assertNull(SecureStorageReader.getString("third_party_license", null));
        // The failure is also logged as a licensing telemetry event.
        assertTrue(TelemetryHelper.getInstance(activity).getEvents().stream().anyMatch(e -> e.startsWith("licensing 451 nativeLoadError=")));

        FingerprintScannerActivity refused = start(config(FingerprintConfig.Mode.EXPORT_WSQ, false, null), true, new Intent());
        // A message with what 0 sent straight to uiHandler counts as the licence being refused,
        // and ends the scan with LICENSE_FAILED.
        Message failed = new Message();
        failed.what = 0;
        refused.uiHandler.handleMessage(failed);
        assertEquals(FingerprintResponse.Response.LICENSE_FAILED, resultOf(refused).getResponse());
    }

    @Test
    public void exportsReturnTheCapturedListsAndCaptureOutcomesMapToResponses() throws Exception {
        FingerprintScannerActivity wsq = start(config(FingerprintConfig.Mode.EXPORT_WSQ, true, null), true, new Intent());
        // With PNG packing on, the WSQ export returns both lists in capture order, so index 0 is
        // position 2 and index 1 is position 3.
        wsq.resultsHandler.handleSuccess(capture(CAPTURE));
        FingerprintResponse exported = resultOf(wsq);
        assertEquals(FingerprintResponse.Response.SUCCESS_WSQ_EXPORT, exported.getResponse());
        assertEquals(3, exported.getWsqList().get(1).getFingerPositionCode());
        assertEquals("V1NRLXJpZ2h0LWluZGV4LTM1MjAy", exported.getWsqList().get(0).getBinaryBase64ObjectWSQ());
        assertEquals("UE5HLTM=", exported.getPngList().get(1).getBinaryBase64ObjectPNG());

        FingerprintScannerActivity png = start(config(FingerprintConfig.Mode.EXPORT_PNG, false, null), true, new Intent());
        png.resultsHandler.handleSuccess(capture(CAPTURE));
        FingerprintResponse pngs = resultOf(png);
        assertEquals(FingerprintResponse.Response.SUCCESS_PNG_EXPORT, pngs.getResponse());
        assertEquals(2, pngs.getPngList().get(0).getFingerPositionCode());

        // Each outcome needs a fresh activity, because each one finishes the scan: an empty map
        // gives a read failure, and cancel, failure and error map to their own responses.
        Object[][] outcomes = {{"empty", FingerprintResponse.Response.FINGERPRINTS_READ_FAILURE},
                {"cancel", FingerprintResponse.Response.CANCELLATION}, {"failure", FingerprintResponse.Response.SCANNING_FAILURE},
                {"error", FingerprintResponse.Response.SCANNING_ERROR}};
        for (Object[] outcome : outcomes) {
            FingerprintScannerActivity activity = start(config(FingerprintConfig.Mode.EXPORT_WSQ, false, null), true, new Intent());
            switch ((String) outcome[0]) {
                case "empty": activity.resultsHandler.handleSuccess(Collections.emptyMap()); break;
                case "cancel": activity.resultsHandler.handleCancellation(); break;
                case "failure": activity.resultsHandler.handleFailure(); break;
                default: activity.resultsHandler.handleError("Liveness check failed");
            }
            assertEquals(outcome[1], resultOf(activity).getResponse());
        }
        // handleError stores its text on the SCANNING_ERROR constant, so the message can still be
        // read after the activity is gone.
        assertEquals("Liveness check failed", FingerprintResponse.Response.SCANNING_ERROR.getResponseMessage());
    }

    @Test
    public void enrolledCitizensAreIdentifiedByTheirTemplates() throws Exception {
        // The stub listens on a free port, passed as 0; its URL reaches the scanner through a
        // system property, which is cleared in finally.
        try (BiometricsApiServer api = new BiometricsApiServer(0)) {
            System.setProperty("faceoff.biometrics.url", api.url());
            // Enrolment takes a name and a 13-digit number as extras.
            Intent citizen = new Intent().putExtra(FingerprintScannerActivity.NAME_FOR_FINGERPRINT, "Ali Raza")
                    .putExtra(FingerprintScannerActivity.CNIC_FOR_FINGERPRINT, "3520212345671");
            FingerprintScannerActivity enroll = start(config(FingerprintConfig.Mode.ENROLL, false, null), true, citizen);
            assertEquals("Ali Raza", enroll.getNameForFingerprint());
            behindTheLicenceCheck(enroll, enroll.getNameForFingerprint(), enroll.getCnic());
            // Enrolment has to succeed first, because the identification below matches against the
            // templates stored here.
            enroll.resultsHandler.handleSuccess(capture(CAPTURE));
            assertEquals(FingerprintResponse.Response.SUCCESS_ENROLLMENT, resultOf(enroll).getResponse());

            FingerprintScannerActivity noPng = start(config(FingerprintConfig.Mode.ENROLL, false, null), true, citizen);
            behindTheLicenceCheck(noPng, noPng.getNameForFingerprint(), noPng.getCnic());
            // With the PNG fields removed, the enrolment request fails, so enrolment depends on
            // the PNG data.
            noPng.resultsHandler.handleSuccess(capture(CAPTURE.replaceAll(",\"binaryBase64ObjectPNG\":\"[^\"]*\"", "")));
            assertEquals(FingerprintResponse.Response.ENROLLMENT_REQUEST_FAILED, resultOf(noPng).getResponse());

            // Identification needs no citizen extras; the stub matches the templates and returns
            // the enrolled number and name.
            FingerprintScannerActivity identify = start(config(FingerprintConfig.Mode.IDENTIFY, false, null), true, new Intent());
            behindTheLicenceCheck(identify, null, null);
            identify.resultsHandler.handleSuccess(capture(CAPTURE));
            FingerprintResponse identified = resultOf(identify);
            assertEquals(FingerprintResponse.Response.SUCCESS_IDENTIFICATION, identified.getResponse());
            assertEquals("3520212345671", identified.getIdentificationResponse().getCitizenNumber());
            assertEquals("Ali Raza", identified.getIdentificationResponse().getCitizenName());

            FingerprintScannerActivity stranger = start(config(FingerprintConfig.Mode.IDENTIFY, false, null), true, new Intent());
            behindTheLicenceCheck(stranger, null, null);
            // With one PNG value changed, the templates no longer match and identification fails.
            stranger.resultsHandler.handleSuccess(capture(CAPTURE.replace("UE5HLTI=", "T1RIRVI=")));
            assertEquals(FingerprintResponse.Response.IDENTIFICATION_REQUEST_FAILED, resultOf(stranger).getResponse());
        } finally {
            System.clearProperty("faceoff.biometrics.url");
        }
    }

    @Test
    public void enrolmentNeedsANameAndA13DigitCnic() throws Exception {
        // ENROLL with no name extra leaves the name null and ends with EMPTY_NAME.
        FingerprintScannerActivity noName = start(config(FingerprintConfig.Mode.ENROLL, false, null), true, new Intent());
        assertNull(noName.getNameForFingerprint());
        assertEquals(FingerprintResponse.Response.EMPTY_NAME, resultOf(noName).getResponse());

        // A number with dashes is not 13 digits, so getCnic is null and the scan ends with
        // INVALID_CNIC_NUMBER.
        FingerprintScannerActivity badCnic = start(config(FingerprintConfig.Mode.ENROLL, false, null), true,
                new Intent().putExtra(FingerprintScannerActivity.CNIC_FOR_FINGERPRINT, "35202-1234567-1"));
        assertNull(badCnic.getCnic());
        assertEquals(FingerprintResponse.Response.INVALID_CNIC_NUMBER, resultOf(badCnic).getResponse());
    }

    @Test
    public void nadraGetsATokenThenVerifiesTheWsqTemplatesForTheCnic() throws Exception {
        // The stub reads its citizen records from this file; the server built with true requires
        // the given client id and secret.
        Path citizens = Path.of("stubs/data/nadra-citizens.json");
        try (NadraServer nadra = new NadraServer(0, "bank-client", "s3cret", true, citizens)) {
            FingerprintConfig.Endpoints endpoints = new FingerprintConfig.Endpoints(nadra.tokenUrl(), nadra.verificationUrl());
            FingerprintConfig.NadraConfig good = new FingerprintConfig.NadraConfig("bank-client", "s3cret", endpoints,
                    "Lahore", "03001234567", "wallet", true);
            // behindTheLicenceCheck copies the username and password extras, read back through the
            // getters, into the fields used for the request.
            Intent caller = new Intent().putExtra(FingerprintScannerActivity.CNIC_FOR_FINGERPRINT, "3520212345671")
                    .putExtra(FingerprintScannerActivity.USERNAME, "agent").putExtra(FingerprintScannerActivity.PASSWORD, "pw");

            FingerprintScannerActivity activity = start(config(FingerprintConfig.Mode.NADRA, false, good), true, caller);
            behindTheLicenceCheck(activity, null, activity.getCnic());
            // The token is fetched and answered before the capture arrives, as it would be in a
            // scan on a device.
            tokenAnswered(activity);
            activity.resultsHandler.handleSuccess(capture(CAPTURE));
            FingerprintResponse verified = resultOf(activity);
            // The service's own code 100 is returned along with SUCCESS_NADRA.
            assertEquals(FingerprintResponse.Response.SUCCESS_NADRA, verified.getResponse());
            assertEquals("100", verified.getNadraResponse().getResponseCode());

            // A wrong client id makes the token request fail, so the scan ends with
            // TOKEN_REQUEST_FAILED even though the capture is good.
            FingerprintConfig.NadraConfig wrongClient = new FingerprintConfig.NadraConfig("other", "s3cret", endpoints,
                    "Lahore", "03001234567", "wallet", true);
            FingerprintScannerActivity refused = start(config(FingerprintConfig.Mode.NADRA, false, wrongClient), true, caller);
            behindTheLicenceCheck(refused, null, refused.getCnic());
            tokenAnswered(refused);
            refused.resultsHandler.handleSuccess(capture(CAPTURE));
            assertEquals(FingerprintResponse.Response.TOKEN_REQUEST_FAILED, resultOf(refused).getResponse());
        }
        // This server demands no authentication and the config's flag is false, so no token is
        // requested before verifying.
        try (NadraServer open = new NadraServer(0, "bank-client", "s3cret", false, citizens)) {
            FingerprintConfig.NadraConfig noAuth = new FingerprintConfig.NadraConfig("bank-client", "s3cret",
                    new FingerprintConfig.Endpoints(open.tokenUrl(), open.verificationUrl()), "Lahore", "03001234567", "wallet", false);
            FingerprintScannerActivity mismatch = start(config(FingerprintConfig.Mode.NADRA, false, noAuth), true,
                    new Intent().putExtra(FingerprintScannerActivity.CNIC_FOR_FINGERPRINT, "4210198765433"));
            behindTheLicenceCheck(mismatch, null, mismatch.getCnic());
            // A different number with the same templates still ends in SUCCESS_NADRA, because the
            // mismatch is reported only in the service's code, 101.
            mismatch.resultsHandler.handleSuccess(capture(CAPTURE));
            FingerprintResponse answer = resultOf(mismatch);
            assertEquals(FingerprintResponse.Response.SUCCESS_NADRA, answer.getResponse());
            assertEquals("101", answer.getNadraResponse().getResponseCode());

            try (MockWebServer ids = new MockWebServer()) {
                // The first token request gets no answer; the next two each receive a token.
                String token = "{\"access_token\":\"t\",\"expires_in\":3600,\"token_type\":\"Bearer\"}";
                ids.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
                ids.enqueue(new MockResponse().setBody(token));
                ids.enqueue(new MockResponse().setBody(token));
                FingerprintConfig.NadraConfig slowToken = new FingerprintConfig.NadraConfig("bank-client", "s3cret",
                        new FingerprintConfig.Endpoints(ids.url("/token").toString(), open.verificationUrl()), "Lahore", "03001234567", "wallet", true);
                Intent caller = new Intent().putExtra(FingerprintScannerActivity.CNIC_FOR_FINGERPRINT, "3520212345671");
                FingerprintScannerActivity scannedFirst = start(config(FingerprintConfig.Mode.NADRA, false, slowToken), true, caller);
                behindTheLicenceCheck(scannedFirst, null, scannedFirst.getCnic());
                // takeRequest blocks until the stub has received the token request, so the call is
                // in flight and unanswered when the capture arrives.
                tokenRequested(scannedFirst);
                ids.takeRequest();
                scannedFirst.resultsHandler.handleSuccess(capture(CAPTURE));
                // Even with the first token request unanswered, the scan still ends in
                // SUCCESS_NADRA.
                assertEquals(FingerprintResponse.Response.SUCCESS_NADRA, resultOf(scannedFirst).getResponse());

                // Individual fingers without liveness, with no token requested beforehand, also
                // end in SUCCESS_NADRA under the same config.
                FingerprintScannerActivity individual = start(new FingerprintConfig.Builder().setFingers(FingerprintConfig.Fingers.INDIVIDUAL)
                        .setMode(FingerprintConfig.Mode.NADRA).setLiveness(false).setNadraConfig(slowToken).build(), true, caller);
                behindTheLicenceCheck(individual, null, individual.getCnic());
                individual.resultsHandler.handleSuccess(capture(CAPTURE));
                assertEquals(FingerprintResponse.Response.SUCCESS_NADRA, resultOf(individual).getResponse());
            }
        }
    }
}
