/*
 * Runs a fingerprint capture session as an Activity. It checks the camera hardware and permission,
 * loads a license on a background thread, initializes the capture SDK and launches its "4F"
 * capture screen, then acts on the captured fingers according to the configured mode. Control runs
 * from onCreate through the camera and permission checks, checkLicenseAsync, uiHandler,
 * initializeAndStart, startCaptureFlow and startCapture, then back through onActivityResult and
 * resultsHandler to parseFingerprints. From there it either posts JSON whose OkHttp callbacks
 * finish the Activity, or finishes directly. The fields config, fingerprints, authResponse,
 * tokenCall and retryPending are shared between the main thread and OkHttp callback threads.
 */
package com.zenvonix.faceoff.fingerprint;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvonix.faceoff.fingerprint.FingerprintHelpers.Fingerprint;
import com.zenvonix.faceoff.fingerprint.FingerprintHelpers.Fingerprints;
import com.zenvonix.faceoff.fingerprint.FingerprintHelpers.Png;
import com.zenvonix.faceoff.fingerprint.FingerprintHelpers.Wsq;
import com.zenvonix.faceoff.fingerprint.NadraHelpers.NadraMiddlewareReponse;
import com.zenvonix.faceoff.fingerprint.SecureStorage.SecureStorageReader;
import com.zenvonix.faceoff.fingerprint.Telemetry.ScanningPayload;
import com.zenvonix.faceoff.fingerprint.Telemetry.TelemetryHelper;
import com.zenvonix.faceoff.fingerprint.licensing.LicenseRecord;
import com.zenvonix.faceoff.fingerprint.licensing.LicensingHelper;
import com.zenvonix.faceoff.fingerprint.models.AccessToken;
import com.zenvonix.faceoff.fingerprint.models.IdentificationResponse;
import com.drateria.sdk.IVeridiumSDK;
import com.drateria.sdk.IVeridiumSDKModel;
import com.drateria.sdk.IVeridiumSDKModelFactory;
import com.drateria.sdk.VeridiumSDK;
import com.drateria.sdk.defaultdata.VeridiumSDKDataInitializer;
import com.drateria.sdk.fingerselector.FingerSelectionActivity;
import com.drateria.sdk.fourf.ExportConfig;
import com.drateria.sdk.fourf.FourFValidator;
import com.drateria.sdk.fourf.SupportDefinition;
import com.drateria.sdk.fourf.VeridiumSDKFourFInitializer;
import com.drateria.sdk.licensing.exception.LicenseException;
import com.drateria.sdk.model.biometrics.config.IConfiguration;
import com.drateria.sdk.model.biometrics.packaging.IBiometricFormats;
import com.drateria.sdk.model.biometrics.results.BiometricResultsParser;
import com.drateria.sdk.model.biometrics.results.handling.IBiometricResultsHandler;
import com.drateria.sdk.model.data.persistence.IKVStore;
import com.drateria.sdk.model.data.persistence.impl.InMemoryKVStoreFactory;
import com.drateria.sdk.model.domain.MetaBiometricComponent;
import com.drateria.sdk.model.help.Devices;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The caller must supply a FingerprintConfig under FACEOFF_FINGERPRINT_CONFIG. The other extras
 * are read only by the modes that need them: ENROLL reads the name and CNIC, and NADRA reads the
 * username, password and CNIC.
 */
public class FingerprintScannerActivity extends Activity {

    /**
     * Extra key under which finishWithResult stores the value returned by
     * ResultIPC.setFingerprintResponse, rather than the response object itself.
     */
    public static final String FINGERPRINT_RESPONSE_CODE = "fingerprint_response_code";

    public static final String FACEOFF_FINGERPRINT_CONFIG = "faceoff_fingerprint_config";

    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String CNIC_FOR_FINGERPRINT = "cnic_for_fingerprint";
    public static final String NAME_FOR_FINGERPRINT = "name_for_fingerprint";
    /**
     * Media type for every body sent through postJson: enroll, identify and verification requests
     * all use it.
     */
    private static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");

    /**
     * Filled from the launching Intent by initializeAndStart. citizenNumber feeds both the enroll
     * payload and the verification payload.
     */
    private String citizenName;
    private String citizenNumber;
    private String username;
    private String password;

    private TextView loaderText;
    private ProgressBar loaderProgress;

    /**
     * Read from the launching Intent in onCreate. A missing config throws there, so every later
     * method may assume it is non-null.
     */
    private FingerprintConfig config;
    /**
     * The 60-second client built in initializeAndStart and used only by postJson, so it must exist
     * before any upload starts. Token requests build their own 30-second client in requestToken.
     */
    private OkHttpClient httpClient;

    /**
     * Set to true by parseFingerprints when a scan has finished but no usable token is stored yet,
     * and reset to false by startCapture. tokenCallback reads it to decide whether a new token
     * triggers the verification upload and whether a token failure ends the flow.
     */
    private boolean retryPending;

    /**
     * Appended to the external storage root in initializeAndStart to form faceoffDir.
     */
    private String faceoffDirName = "/Faceoff/";
    private File faceoffDir;

    /**
     * Written by tokenCallback on an OkHttp thread. It is read by parseFingerprints to decide
     * whether verification can be sent now, and by postJson for the bearer header.
     */
    private AccessToken authResponse;
    /**
     * Set by startCaptureFlow for authenticated NADRA scans that are not INDIVIDUAL, or by
     * parseFingerprints on the INDIVIDUAL path. It stays null in every other mode.
     */
    private Call tokenCall;
    /**
     * Assigned in parseFingerprints before any mode-specific step runs, so that finishWithResult
     * can later attach PNGs from the same scan.
     */
    private Fingerprints fingerprints;

    /**
     * Allows exactly one extra license check. The first failure in initSdk or startCapture drops
     * this from 1 to 0 and re-runs checkLicenseAsync; a second failure reports
     * INITIALIZATION_EXCEPTION.
     */
    private int retriesLeft = 1;

    /**
     * Handed to BiometricResultsParser.parse in onActivityResult for every request code except 0.
     * Each callback other than handleSuccess ends the Activity through showResponse.
     */
    public IBiometricResultsHandler resultsHandler = new IBiometricResultsHandler() {
        @Override
        public void handleSuccess(Map<String, byte[][]> results) {
            // Only the "4F" entry is acted on. The second element of its byte arrays is passed to
            // parseFingerprints as the JSON text of the scan, and the first element is not read
            // here.
            if (results != null && results.size() > 0) {
                for (Map.Entry<String, byte[][]> entry : results.entrySet()) {
                    final String key = entry.getKey();
                    final byte[][] value = entry.getValue();

                    if (key.equals("4F")) {
                        parseFingerprints(value[1]);
                    }
                }
            } else {
                // A null or empty result map is reported as a read failure rather than a scanning
                // failure.
                showResponse(FingerprintResponse.Response.FINGERPRINTS_READ_FAILURE);
            }
        }

        @Override
        public void handleCancellation() {
            showResponse(FingerprintResponse.Response.CANCELLATION);
        }

        @Override
        public void handleFailure() {
            showResponse(FingerprintResponse.Response.SCANNING_FAILURE);
        }

        @Override
        public void handleError(String errorMessage) {
            // The SDK's error text is attached to the SCANNING_ERROR constant before showResponse
            // builds the response from that constant.
            FingerprintResponse.Response response = FingerprintResponse.Response.SCANNING_ERROR;
            response.setResponseMessageForError(errorMessage);
            showResponse(response);
        }
    };


    /**
     * Handles the verification POST sent by sendNadraVerification, on an OkHttp thread. On success
     * the JSON body is mapped to NadraMiddlewareReponse and finishWithResult is called directly
     * from that thread. Error paths go through showResponse, which switches to the UI thread.
     */
    private final Callback nadraCallback = new Callback() {
        @Override
        public void onFailure(Call httpCall, IOException e) {
            // An IOException (no connection, timeout) and a non-2xx status both map to the same
            // NADRA_REQUEST_FAILED code.
            showResponse(FingerprintResponse.Response.NADRA_REQUEST_FAILED);
        }

        @Override
        public void onResponse(Call httpCall, Response httpResponse) throws IOException {
            DebugLog.log(String.valueOf(httpResponse.code()));
            if (httpResponse.isSuccessful()) {
                ResponseBody body = httpResponse.body();
                if (body != null) {
                    DebugLog.log("Successfully received NADRA response!");
                    // ResponseBody.string reads the whole body and closes it, so it can be called
                    // only once per response.
                    String bodyString = body.string();

                    Gson jsonMapper = new Gson();

                    NadraMiddlewareReponse nadraResponse = jsonMapper.fromJson(bodyString, NadraMiddlewareReponse.class);

                    FingerprintResponse fingerprintResponse = new FingerprintResponse(FingerprintResponse.Response.SUCCESS_NADRA, nadraResponse);

                    finishWithResult(fingerprintResponse);
                } else {
                    showResponse(FingerprintResponse.Response.EMPTY_SERVER_RESPONSE);
                }
            } else {
                showResponse(FingerprintResponse.Response.NADRA_REQUEST_FAILED);
            }
        }
    };

    /**
     * Only the status code matters for enrollment. The body is never read, which is why the
     * response can be closed at once.
     */
    private final Callback enrollCallback = new Callback() {
        @Override
        public void onFailure(Call httpCall, IOException e) {
            DebugLog.log("onFailure");
            showResponse(FingerprintResponse.Response.ENROLLMENT_REQUEST_FAILED);
        }

        @Override
        public void onResponse(Call httpCall, Response httpResponse) throws IOException {
            DebugLog.log(String.valueOf(httpResponse.code()));
            // Closing first is harmless because isSuccessful only checks that the status code is
            // in the 200–299 range.
            httpResponse.close();
            if (httpResponse.isSuccessful()) {
                FingerprintResponse response = new FingerprintResponse(FingerprintResponse.Response.SUCCESS_ENROLLMENT);
                finishWithResult(response);
            } else {
                showResponse(FingerprintResponse.Response.ENROLLMENT_REQUEST_FAILED);
            }
        }
    };

    /**
     * Mirrors nadraCallback, but maps a successful body to IdentificationResponse and reports
     * identification-specific failure codes.
     */
    private final Callback identifyCallback = new Callback() {
        @Override
        public void onFailure(Call httpCall, IOException e) {
            DebugLog.log("onFailure");
            showResponse(FingerprintResponse.Response.IDENTIFICATION_REQUEST_FAILED);
        }

        @Override
        public void onResponse(Call httpCall, Response httpResponse) throws IOException {
            DebugLog.log(String.valueOf(httpResponse.code()));
            if (httpResponse.isSuccessful()) {
                ResponseBody body = httpResponse.body();
                if (body != null) {
                    DebugLog.log("Successfully received IDENTIFICATION response!");
                    String bodyString = body.string();

                    Gson jsonMapper = new Gson();

                    IdentificationResponse identificationResponse = jsonMapper.fromJson(bodyString, IdentificationResponse.class);

                    FingerprintResponse fingerprintResponse = new FingerprintResponse(FingerprintResponse.Response.SUCCESS_IDENTIFICATION, identificationResponse);

                    finishWithResult(fingerprintResponse);
                } else {
                    showResponse(FingerprintResponse.Response.EMPTY_SERVER_RESPONSE);
                }
            } else {
                // On a non-2xx status the error body is read only so that it can be logged.
                String message = httpResponse.body().string();

                DebugLog.log(message);
                showResponse(FingerprintResponse.Response.IDENTIFICATION_REQUEST_FAILED);
            }
        }
    };

    /**
     * Serves both the first token request and any clone that parseFingerprints enqueues. A stored
     * token is used immediately only when a finished scan is waiting (retryPending). Otherwise
     * parseFingerprints finds it in authResponse once the scan completes.
     */
    private final Callback tokenCallback = new Callback() {

        @Override
        public void onFailure(Call httpCall, IOException e) {
            // A call that parseFingerprints cancelled has been retried, and the retry reports.
            // Every other failure path clears authResponse, so parseFingerprints will not use a
            // stale token. The flow ends only if a finished scan is already waiting.
            if (httpCall.isCanceled()) return;
            httpCall.cancel();
            authResponse = null;
            if (retryPending) {
                showResponse(FingerprintResponse.Response.TOKEN_REQUEST_FAILED);
            }
        }

        @Override
        public void onResponse(Call httpCall, Response httpResponse) throws IOException {
            // A non-2xx status, a missing body and an unreadable body all clear authResponse, just
            // as onFailure does. The flow fails only when a scan is already waiting.
            if (httpResponse.isSuccessful()) {
                ResponseBody body = httpResponse.body();

                if (body != null) {

                    try {
                        Gson jsonMapper = new Gson();

                        // Reading the body can throw IOException, which the catch below handles.
                        AccessToken accessToken = jsonMapper.fromJson(body.string(), AccessToken.class);

                        authResponse = accessToken;

                        // The scan already finished while the token was pending, so send it now
                        if (retryPending) {
                            // Runs on the OkHttp thread. postJson then reads the authResponse
                            // stored just above to build the bearer header.
                            sendNadraVerification();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // cancelled while its body was read: the retry reports, as in onFailure
                        if (httpCall.isCanceled()) return;
                        authResponse = null;
                        if (retryPending) {
                            showResponse(FingerprintResponse.Response.TOKEN_REQUEST_FAILED);
                        }
                    }
                } else {
                    authResponse = null;
                    if (retryPending) {
                        showResponse(FingerprintResponse.Response.TOKEN_REQUEST_FAILED);
                    }
                }
            } else {
                authResponse = null;

                if (retryPending) {
                    showResponse(FingerprintResponse.Response.TOKEN_REQUEST_FAILED);
                }
            }
        }
    };

    /**
     * Receives the license result that checkLicenseAsync posts from its worker thread. what == 1
     * is sent only when loadLicense returned a record, and any other value reports LICENSE_FAILED.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (msg.what == 1) {
                        initializeAndStart();
                    } else {
                        showResponse(FingerprintResponse.Response.LICENSE_FAILED);
                    }
                }
            });
        }
    };

    /**
     * Requests an access token with a form-encoded multipart POST to the configured ids URL, using
     * the configured client id and secret. The call is enqueued at once with tokenCallback. The
     * Call is returned so that parseFingerprints can later cancel or clone it.
     */
    private Call requestToken() {

        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // Uses shorter 30-second timeouts than the 60-second client used for the biometric
        // uploads.
        httpBuilder.connectTimeout(30, TimeUnit.SECONDS);
        httpBuilder.readTimeout(30, TimeUnit.SECONDS);
        OkHttpClient httpClient = httpBuilder.build();

        MultipartBody.Builder formBuilder = new MultipartBody.Builder();

        formBuilder.setType(MultipartBody.FORM);
        // These three fields form an OAuth 2.0 client-credentials token request.
        formBuilder.addFormDataPart("grant_type", "client_credentials");
        formBuilder.addFormDataPart("client_id", this.config.getNadraConfig().getClientId());
        formBuilder.addFormDataPart("client_secret", this.config.getNadraConfig().getClientSecret());

        MultipartBody formBody = formBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(this.config.getNadraConfig().getEndpoints().getIdsUrl());
        requestBuilder.post(formBody);

        Call call = httpClient.newCall(requestBuilder.build());
        call.enqueue(tokenCallback);

        return call;
    }

    /**
     * Runs on the UI thread after a license loads. initSdk runs first, so a license or SDK failure
     * reaches retryInitialization before any extras are read. Mode-specific extras are then
     * validated, the upload client is built, and capture starts. Any exception on the way is
     * caught and handled as an initialization failure.
     */
    private void initializeAndStart() {
        try {
            initSdk();
            if (config.getMode() == FingerprintConfig.Mode.ENROLL) {
                this.citizenName = getNameForFingerprint();
                this.citizenNumber = getCnic();
                // The getters have already reported EMPTY_NAME or INVALID_CNIC_NUMBER through
                // showResponse, so this step only stops before capture starts.
                if (citizenName == null || citizenNumber == null) {
                    return;
                }
            } else if (config.getMode() == FingerprintConfig.Mode.NADRA) {
                // getUsername and getPassword never return null and fall back to "", so only an
                // invalid CNIC can stop NADRA mode here.
                this.username = getUsername();
                this.password = getPassword();
                this.citizenNumber = getCnic();
                if (citizenNumber == null) {
                    return;
                }
            }

            // Modes other than ENROLL and NADRA reach this point without reading any extras.
            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
            httpBuilder.connectTimeout(60, TimeUnit.SECONDS);
            httpBuilder.readTimeout(60, TimeUnit.SECONDS);
            this.httpClient = httpBuilder.build();

            // mkdirs creates any missing parent folders and does nothing when the directory
            // already exists.
            File sd = Environment.getExternalStorageDirectory();
            faceoffDir = new File(sd.getAbsolutePath() + faceoffDirName);
            faceoffDir.mkdirs();

            startCaptureFlow();

        } catch (Exception e) {
            retryInitialization();
        }
    }

    /**
     * Builds and enqueues a JSON POST on httpClient and returns the Call. When auth is true, a
     * bearer header is taken from authResponse, so a token must already be stored.
     * parseFingerprints and tokenCallback call sendNadraVerification only once authResponse has
     * been set, unless auth is disabled.
     */
    private Call postJson(boolean auth, String url, String json, Callback callback) {
        DebugLog.log(url);

        // The charset in jsonMediaType makes OkHttp encode the JSON string as UTF-8.
        RequestBody body = RequestBody.create(jsonMediaType, json);

        Request.Builder requestBuilder = new Request.Builder();

        requestBuilder.url(url);
        requestBuilder.post(body);

        if (auth) {
            requestBuilder.addHeader("Authorization", "Bearer " + this.authResponse.getAccessToken());
        }

        Request request = requestBuilder.build();

        Call call = this.httpClient.newCall(request);

        call.enqueue(callback);

        return call;
    }

    /**
     * Copies each finger's base64 WSQ data and position code into Wsq objects and finishes at
     * once, with no network step. startCapture turns on WSQ packing for EXPORT_WSQ, so this data
     * comes from the same capture.
     */
    private void exportWsq(Fingerprints fingerprints) {
        ArrayList<Wsq> wsqs = new ArrayList<>();
        Wsq wsq;
        for (Fingerprint fingerprint : fingerprints.getFingerprints()) {
            wsq = new Wsq();
            wsq.setBinaryBase64ObjectWSQ(fingerprint.getFingerImpressionImage().getBinaryBase64ObjectWSQ());
            wsq.setFingerPositionCode(fingerprint.getFingerPositionCode());
            wsqs.add(wsq);
        }
        FingerprintResponse wsqFingerprintResponse = new FingerprintResponse(FingerprintResponse.Response.SUCCESS_WSQ_EXPORT, wsqs);
        finishWithResult(wsqFingerprintResponse);
    }

    /**
     * Every response except CANCELLATION is sent to telemetry together with the active config.
     */
    private void trackTelemetry(FingerprintResponse.Response response) {
        if (response != FingerprintResponse.Response.CANCELLATION) {
            ScanningPayload scanningPayload = new ScanningPayload(response, config);
            TelemetryHelper.getInstance(this).trackScanning(scanningPayload);
        }
    }

    /**
     * Clears the cached license first, so that the next checkLicenseAsync loads a fresh one
     * instead of returning the same record. The retry re-runs the whole chain through uiHandler
     * and initializeAndStart.
     */
    private void retryInitialization() {
        LicensingHelper.getInstance(this).clearCache();

        if (retriesLeft > 0) {
            retriesLeft--;
            checkLicenseAsync();
        } else {
            showResponse(FingerprintResponse.Response.INITIALIZATION_EXCEPTION);
        }
    }

    /**
     * Requires a camera, autofocus and flash, and checks them in that order. A device with no
     * camera is reported as NO_CAMERA even if autofocus and flash are also missing. Only a device
     * with all three goes on to the permission check.
     */
    private void checkCameraFeatures() {
        PackageManager pm = getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    //success
                    requestCameraPermission();
                } else {
                    showResponse(FingerprintResponse.Response.NO_FLASH_LIGHT);
                }
            } else {
                showResponse(FingerprintResponse.Response.NO_AUTO_FOCUS);
            }
        } else {
            showResponse(FingerprintResponse.Response.NO_CAMERA);
        }
    }

    /**
     * Sets the static ExportConfig options, chooses the fingers and the request code, and launches
     * the capture Intent. Request codes 3 to 7 are all non-zero, so onActivityResult sends their
     * results to BiometricResultsParser. Code 0 is kept for the finger-selection screen.
     */
    private void startCapture() {
        // Cleared before each capture, so that a token arriving during this scan does not trigger
        // a verification before the scan's fingerprints exist.
        retryPending = false;
        try {
            IVeridiumSDK sdk = VeridiumSDK.getSingleton();

            ExportConfig.setFormat(IBiometricFormats.TemplateFormat.FORMAT_JSON);
            ExportConfig.setCalculate_NFIQ(false);
            // WSQ data is packed only for NADRA and EXPORT_WSQ, the modes that read
            // getBinaryBase64ObjectWSQ. PNG data is packed when PNGs are enabled or the mode is
            // EXPORT_PNG, the case finishWithResult reads.
            ExportConfig.setPack_wsq(config.getMode() == FingerprintConfig.Mode.NADRA || config.getMode() == FingerprintConfig.Mode.EXPORT_WSQ);
            ExportConfig.setPack_png(config.isPngEnabled() || config.getMode() == FingerprintConfig.Mode.EXPORT_PNG);
            ExportConfig.setPackDebugInfo(false);
            ExportConfig.setPackExtraScale(false);
            ExportConfig.setPackAuditImage(false);
            ExportConfig.setPack_raw(false);
            ExportConfig.setUseNistType4(false);
            ExportConfig.setUseLiveness(config.isLivenessEnabled());
            ExportConfig.setActiveLivenessBeta(config.isActiveLivenessBeta());
            ExportConfig.setWSQCompressRatio(ExportConfig.WSQCompressRatio.COMPRESS_5to1);

            ExportConfig.optimiseForIndexLittle(false);
            ExportConfig.optimiseForIndex(false);

            Intent intent = sdk.export("4F");
            // Each finger set has its own request code: 3 for four fingers, 4 for eight, 5 for a
            // single thumb, 6 for two thumbs and 7 for individual fingers.
            int requestCode;
            if (config.getFingers() == FingerprintConfig.Fingers.INDIVIDUAL) {
                intent = sdk.export("4F");
                requestCode = 7;
            } else if (config.getFingers() == FingerprintConfig.Fingers.SINGLE_THUMB) {
                ArrayList<ExportConfig.FingerID> fingersToCapture = new ArrayList<>();

                ExportConfig.FingerID fingerID;

                // Any hand other than RIGHT, including LEFT_ENFORCED and RIGHT_ENFORCED, selects
                // the left thumb.
                if (config.getHand() == FingerprintConfig.Hand.RIGHT) {
                    fingerID = ExportConfig.FingerID.THUMB_RIGHT;
                } else {
                    fingerID = ExportConfig.FingerID.THUMB_LEFT;
                }
                fingersToCapture.add(fingerID);

                ExportConfig.setFingersToCapture(fingersToCapture);
                requestCode = 5;
            } else if (config.getFingers() == FingerprintConfig.Fingers.TWO_THUMBS) {
                ExportConfig.setFingersToCapture(ExportConfig.ExportMode.TWO_THUMB);
                requestCode = 6;
            } else if (config.getFingers() == FingerprintConfig.Fingers.FOUR_FINGERS) {
                ExportConfig.ExportMode exportMode;

                // The two enforced hands map to the enforced four-finger modes, RIGHT maps to
                // right-switchable, and every remaining hand value maps to left-switchable.
                if (config.getHand() == FingerprintConfig.Hand.LEFT_ENFORCED) {
                    exportMode = ExportConfig.ExportMode.FOUR_F_LEFT_ENFORCED;
                } else if (config.getHand() == FingerprintConfig.Hand.RIGHT_ENFORCED) {
                    exportMode = ExportConfig.ExportMode.FOUR_F_RIGHT_ENFORCED;
                } else if (config.getHand() == FingerprintConfig.Hand.RIGHT) {
                    exportMode = ExportConfig.ExportMode.FOUR_F_RIGHT_SWITCHABLE;
                } else {
                    exportMode = ExportConfig.ExportMode.FOUR_F_LEFT_SWITCHABLE;
                }

                ExportConfig.setFingersToCapture(exportMode);
                requestCode = 3;
            } else if (config.getFingers() == FingerprintConfig.Fingers.EIGHT_FINGERS) {
                ExportConfig.setFingersToCapture(ExportConfig.ExportMode.EIGHT_F);
                requestCode = 4;
            } else {
                // For a Fingers value not listed above, no capture Intent is launched and the
                // method simply returns.
                return;
            }
            startActivityForResult(intent, requestCode);
        } catch (LicenseException | IllegalArgumentException e) {
            retryInitialization();
        }
    }

    /**
     * Runtime permission checks exist only from API 23. On older versions the permission is
     * granted at install time, so the flow goes straight to the license check.
     */
    private void requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check if we have camera permission
            int rval = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

            if (rval != PackageManager.PERMISSION_GRANTED) {
                // The result arrives in onRequestPermissionsResult, which matches this same
                // request code 10.
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);
                return;
            }
        }

        //if it reaches here, it means we have permission
        checkLicenseAsync();
    }

    /**
     * Builds the verification JSON from the username, password, CNIC, each finger's base64 WSQ
     * data and position code, and the area, contact number and account type from config. It is
     * called from parseFingerprints on the main thread or from tokenCallback on an OkHttp thread,
     * and in both cases needs fingerprints to be set.
     */
    private void sendNadraVerification() {
        try {
            JSONObject object = new JSONObject();

            object.put(USERNAME, this.username);
            object.put(PASSWORD, this.password);
            object.put("citizenNumber", this.citizenNumber);

            JSONArray fingerprintsJsonArray = new JSONArray();

            JSONObject fingerprintJsonObject;

            for (Fingerprint fingerprint : fingerprints.getFingerprints()) {
                fingerprintJsonObject = new JSONObject();
                fingerprintJsonObject.put("template", fingerprint.getFingerImpressionImage().getBinaryBase64ObjectWSQ());
                // The position code is sent as a string, so a code of 2 becomes "2".
                fingerprintJsonObject.put("index", String.valueOf(fingerprint.getFingerPositionCode()));
                fingerprintsJsonArray.put(fingerprintJsonObject);
            }

            object.put("fingerprints", fingerprintsJsonArray);

            object.put("templateType", "WSQ");

            object.put("area", this.config.getNadraConfig().getArea());
            object.put("contactNumber", this.config.getNadraConfig().getContactNumber());
            object.put("accountType", this.config.getNadraConfig().getAccountType());

            // The auth flag follows isAuthEnabled, so a bearer header is added only in the
            // configurations that requested a token.
            postJson(this.config.getNadraConfig().isAuthEnabled(), this.config.getNadraConfig().getEndpoints().getVerificationUrl(), object.toString(), nadraCallback);
        } catch (JSONException e) {
            showResponse(FingerprintResponse.Response.REQUEST_CREATION_FAILED);
        }
    }

    /**
     * INDIVIDUAL first opens FingerSelectionActivity with request code 0, and onActivityResult
     * calls startCapture once the user confirms. For other finger sets capture starts at once.
     */
    private void startCaptureFlow() {
        if (config.getFingers() == FingerprintConfig.Fingers.INDIVIDUAL) {
            Intent fingerSelectionIntent = new Intent(this, FingerSelectionActivity.class);
            startActivityForResult(fingerSelectionIntent, 0);
        } else {
            if (config.getMode() == FingerprintConfig.Mode.NADRA && config.getNadraConfig().isAuthEnabled()) {
                // The token request runs in parallel with the scan. parseFingerprints later checks
                // authResponse to see whether it finished.
                tokenCall = requestToken();
            }
            //start fingerprint scan
            startCapture();
        }
    }

    /**
     * Accepts only exactly 13 digits; a null value, or any other length, fails before the pattern
     * is compiled. For example, "1234567890123" passes, while "12345-6789012-3" has 15 characters
     * and fails the length check.
     */
    private boolean isValidCnic(String cnicNumber) {
        if (cnicNumber != null && cnicNumber.length() == 13) {
            Pattern regex = Pattern.compile("^\\d{13}$");
            Matcher matcher = regex.matcher(cnicNumber);
            return matcher.matches();
        }
        return false;
    }

    /**
     * Null and "" are empty, while a whitespace-only value such as " " counts as non-empty.
     */
    private boolean isNotEmpty(String field) {
        return field != null && field.length() > 0;
    }

    /**
     * Loads the license on a new thread so the UI thread is not blocked, then reports the outcome
     * to uiHandler as what 1 or 0. It is started from requestCameraPermission,
     * onRequestPermissionsResult and retryInitialization.
     */
    private void checkLicenseAsync() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                LicenseRecord licenseRecord = LicensingHelper.getInstance(FingerprintScannerActivity.this).loadLicense();
                Message msg = new Message();
                msg.what = (licenseRecord == null) ? 0 : 1;
                uiHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Posts the citizen's name and number with each finger's base64 PNG data and position code to
     * the enroll endpoint, without a bearer header.
     */
    private void enrollFingerprints(Fingerprints fingerprints) {
        try {
            JSONObject object = new JSONObject();

            object.put("citizenName", this.citizenName);
            object.put("citizenNumber", this.citizenNumber);

            JSONArray fingerprintsJsonArray = new JSONArray();

            JSONObject fingerprintJsonObject;

            for (Fingerprint fingerprint : fingerprints.getFingerprints()) {
                fingerprintJsonObject = new JSONObject();
                fingerprintJsonObject.put("template", fingerprint.getFingerImpressionImage().getBinaryBase64ObjectPNG());
                fingerprintJsonObject.put("index", String.valueOf(fingerprint.getFingerPositionCode()));
                fingerprintsJsonArray.put(fingerprintJsonObject);
            }

            object.put("fingerprints", fingerprintsJsonArray);

            object.put("templateType", "PNG");

            // The path segment is appended directly to AppConstants.biometricsApiUrl(), and no
            // separator is added here.
            postJson(false, AppConstants.biometricsApiUrl() + "Enroll", object.toString(), enrollCallback);
        } catch (JSONException e) {
            showResponse(FingerprintResponse.Response.REQUEST_CREATION_FAILED);
        }
    }

    /**
     * Decodes the SDK bytes with the platform default charset, maps the JSON to Fingerprints and
     * stores the result before choosing a mode step. Any mode not listed (NADRA) falls through to
     * the final branch.
     */
    private void parseFingerprints(byte[] bytes) {
        final String fingerprintsString = new String(bytes);

        // Fingerprints is not generic, so this Type is equivalent to Fingerprints.class.
        Type fingerprintsType = new TypeToken<Fingerprints>() {
        }.getType();
        Gson jsonMapper = new Gson();

        this.fingerprints = jsonMapper.fromJson(fingerprintsString, fingerprintsType);

        if (config.getMode() == FingerprintConfig.Mode.ENROLL) {
            enrollFingerprints(fingerprints);
        } else if (config.getMode() == FingerprintConfig.Mode.IDENTIFY) {
            identifyFingerprints(fingerprints);
        } else if (config.getMode() == FingerprintConfig.Mode.EXPORT_WSQ) {
            exportWsq(fingerprints);
        } else if (config.getMode() == FingerprintConfig.Mode.EXPORT_PNG) {
            FingerprintResponse pngFingerprintResponse = new FingerprintResponse(FingerprintResponse.Response.SUCCESS_PNG_EXPORT);
            finishWithResult(pngFingerprintResponse);
        } else {
            //NADRA CASE
            if (!config.getNadraConfig().isAuthEnabled()
                    || (authResponse != null && (tokenCall.isExecuted() || tokenCall.isCanceled()))) {
                // OkHttp marks a Call as executed as soon as it is enqueued, so with a tokenCall
                // present this test reduces to whether authResponse is set. For example, a token
                // that arrived during the scan is sent at once, while a request still in flight or
                // one that failed leads to the branches below.
                sendNadraVerification();
            } else if (tokenCall == null) {
                // INDIVIDUAL capture requested no token before the scan: tokenCallback sends the
                // verification once this first one arrives
                retryPending = true;
                tokenCall = requestToken();
            } else {
                // No token yet: request a new one and send the verification once it arrives
                retryPending = true;

                // Cancelling makes the old call's callbacks return early on their isCanceled
                // checks, so only the clone's outcome is acted on. If the old call has already
                // failed, cancelling it changes nothing.
                tokenCall.cancel();
                // The clone is handed tokenCallback, which sends the verification once
                // the token is stored.
                Call tokenCallCopy = tokenCall.clone();
                tokenCallCopy.enqueue(tokenCallback);
            }
        }
    }

    /**
     * Posts each finger's base64 PNG data and position code to the identify endpoint, without
     * citizen details and without a bearer header.
     */
    private void identifyFingerprints(Fingerprints fingerprints) {
        try {
            JSONObject object = new JSONObject();

            JSONArray fingerprintsJsonArray = new JSONArray();

            JSONObject fingerprintJsonObject;

            for (Fingerprint fingerprint : fingerprints.getFingerprints()) {
                fingerprintJsonObject = new JSONObject();
                fingerprintJsonObject.put("template", fingerprint.getFingerImpressionImage().getBinaryBase64ObjectPNG());
                fingerprintJsonObject.put("index", String.valueOf(fingerprint.getFingerPositionCode()));
                fingerprintsJsonArray.put(fingerprintJsonObject);
            }

            object.put("fingerprints", fingerprintsJsonArray);

            object.put("templateType", "PNG");

            postJson(false, AppConstants.biometricsApiUrl() + "Identify", object.toString(), identifyCallback);
        } catch (JSONException e) {
            showResponse(FingerprintResponse.Response.REQUEST_CREATION_FAILED);
        }
    }

    /**
     * On a missing or empty name it reports EMPTY_NAME through showResponse and returns null. The
     * caller must stop on null, because the Activity is already finishing.
     */
    public String getNameForFingerprint() {
        String name = getIntent().getStringExtra(NAME_FOR_FINGERPRINT);

        if (!isNotEmpty(name)) {
            showResponse(FingerprintResponse.Response.EMPTY_NAME);
            return null;
        }
        return name;
    }

    /**
     * Reports INVALID_CNIC_NUMBER and returns null unless the extra passes isValidCnic.
     */
    public String getCnic() {
        String cnic = getIntent().getStringExtra(CNIC_FOR_FINGERPRINT);

        if (!isValidCnic(cnic)) {
            showResponse(FingerprintResponse.Response.INVALID_CNIC_NUMBER);
            return null;
        }
        return cnic;
    }

    /**
     * Never returns null: a missing or empty extra becomes "", which is still sent in the
     * verification payload.
     */
    public String getUsername() {
        String username = getIntent().getStringExtra(USERNAME);
        return (username == null || username.isEmpty()) ? "" : username;
    }

    public String getPassword() {
        String password = getIntent().getStringExtra(PASSWORD);
        return (password == null || password.isEmpty()) ? "" : password;
    }

    /**
     * Posts to the UI thread, so it can be called from OkHttp callback threads and from the SDK
     * results handler. The response it builds carries only the code.
     */
    public void showResponse(final FingerprintResponse.Response responseCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DebugLog.log(responseCode.getResponseMessage());

                FingerprintResponse fingerprintResponse = new FingerprintResponse(responseCode);

                finishWithResult(fingerprintResponse);
            }
        });
    }

    public void finishWithResult(FingerprintResponse fingerprintResponse) {
        // PNGs are attached only after a scan has been parsed and PNGs were requested. Responses
        // from the early checks therefore carry no PNG list.
        if (fingerprints != null && (config.isPngEnabled() || config.getMode() == FingerprintConfig.Mode.EXPORT_PNG)) {
            ArrayList<Png> pngs = new ArrayList<>();
            Png png;
            for (Fingerprint fingerprint : fingerprints.getFingerprints()) {
                png = new Png();
                png.setBinaryBase64ObjectPNG(fingerprint.getFingerImpressionImage().getBinaryBase64ObjectPNG());
                png.setFingerPositionCode(fingerprint.getFingerPositionCode());
                pngs.add(png);
            }
            fingerprintResponse.setPngList(pngs);
        }
        trackTelemetry(fingerprintResponse.getResponse());
        // The launching Intent is reused as the result data, so the caller receives its own extras
        // back along with FINGERPRINT_RESPONSE_CODE.
        Intent data = getIntent();
        // The result code given to setResult comes from the response enum, so each outcome maps to
        // its own activity result code.
        data.putExtra(FINGERPRINT_RESPONSE_CODE, ResultIPC.getInstance().setFingerprintResponse(fingerprintResponse));
        setResult(fingerprintResponse.getResponse().getResponseCode(), data);
        finish();
    }

    /**
     * Reads a base64 string from SecureStorageReader under "third_party_license" and decodes it
     * into two licenses. It then initializes the SDK with a model factory built on the first
     * license and a 4F initializer built on the second. Any exception is passed on to
     * initializeAndStart.
     */
    public void initSdk() throws Exception {
        try {
            SupportDefinition.setCustomCamera1List(new String[]{Devices.getDeviceName()});
            String base64EncodedCombinedLicense = SecureStorageReader.getString("third_party_license", null);
            byte[] combinedData = Base64.decode(base64EncodedCombinedLicense, 0);
            String combinedLicense = new String(combinedData);
            // The SDK license and the 4F license are stored together, separated by "|||"
            String[] fields = combinedLicense.split("\\|\\|\\|");
            final Context appContext = getApplicationContext();
            // fields[0] goes to the model factory and fields[1] to the 4F initializer. For
            // "A|||B", the split pattern, with each pipe escaped because a bare | means
            // alternation, yields "A" and "B". A string with no separator leaves a single field,
            // so reading fields[1] throws and the flow moves to retryInitialization.
            String fourFlicense = fields[1];
            VeridiumSDK.init(appContext,
                    new VeridiumModelFactory(appContext, fields[0], config),
                    new VeridiumSDKFourFInitializer(fourFlicense),
                    new VeridiumSDKDataInitializer());
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Request code 0 comes from FingerSelectionActivity. All other codes come from the capture
     * screen launched in startCapture, and their results are parsed into resultsHandler callbacks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            // data is read only when the result is RESULT_OK, so a cancelled selection with null
            // data does not reach getBooleanExtra.
            if (resultCode == Activity.RESULT_OK && data.getBooleanExtra("IndividualCapture", false)) {
                startCapture();
            } else {
                // Finishing without setResult returns RESULT_CANCELED to the caller, with no
                // response extra and no telemetry.
                finish();
            }
        } else {
            BiometricResultsParser.parse(resultCode, data, resultsHandler);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the loader with the configured text and colors, applies the UI, theme and text
     * configs, then starts the chain with the camera feature check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_loader);

        loaderText = findViewById(R.id.txtLoader);
        loaderProgress = findViewById(R.id.loader);

        // A missing config throws here instead of returning a response, so the caller gets an
        // exception rather than an activity result.
        this.config = getIntent().getParcelableExtra(FACEOFF_FINGERPRINT_CONFIG);

        if (this.config == null) {
            throw new IllegalArgumentException("FingerprintConfig cannot be null");
        }

        loaderText.setText(this.config.getUiConfig().getSplashScreenMessage());
        loaderText.setTextColor(this.config.getUiConfig().getSplashScreenMessageColor());
        // SRC_IN keeps the shape and alpha of the loader drawable and replaces its color with the
        // configured one.
        loaderProgress.getIndeterminateDrawable().setColorFilter(this.config.getUiConfig().getSplashScreenLoaderColor(),
                PorterDuff.Mode.SRC_IN);

        this.config.getUiConfig().apply();
        this.config.getThemeConfig().apply();
        this.config.getTextConfig().apply();

        checkCameraFeatures();
    }

    /**
     * Only request code 10 from requestCameraPermission is handled; other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 10) {
            // An empty result array, as when the permission request is interrupted, is treated the
            // same as a denial.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showResponse(FingerprintResponse.Response.CAMERA_PERMISSION_REQUIRED);
            } else {
                checkLicenseAsync();
            }
        }
    }

    /**
     * Passed to VeridiumSDK.init in initSdk. Each createModel call returns a new VeridiumModel
     * with the same context, license and config, whatever modelName is given.
     */
    public static class VeridiumModelFactory implements IVeridiumSDKModelFactory {

        private Context context;
        private String license;
        private FingerprintConfig config;

        public VeridiumModelFactory(Context context, String license, FingerprintConfig config) {
            // Keeping the application context means the factory held by the SDK does not reference
            // this Activity instance.
            this.context = context.getApplicationContext();
            this.license = license;
            this.config = config;
        }

        @Override
        public IVeridiumSDKModel createModel(String modelName) {
            return new VeridiumModel(context, license, config);
        }
    }

    /**
     * Provides the SDK with its context, tag, license, configuration and key-value store factory.
     * Each getConfiguration call builds a new FourFConfiguration from the stored config.
     */
    public static class VeridiumModel implements IVeridiumSDKModel {

        private Context context;
        private String license;
        private FingerprintConfig config;

        public VeridiumModel(Context context, String license, FingerprintConfig config) {
            this.context = context.getApplicationContext();
            this.license = license;
            this.config = config;
        }

        @Override
        public Context getContext() {
            return this.context;
        }

        @Override
        public String getTag() {
            return "FaceoffModel";
        }

        @Override
        public IConfiguration getConfiguration() {
            return new FourFConfiguration(this.context, this.config);
        }

        @Override
        public String getLicense() {
            return license;
        }

        @Override
        public IKVStore openPersistence(String s) {
            return null;
        }

        @Override
        public IKVStore.Factory getStoreFactory() {
            // Each call returns a new InMemoryKVStoreFactory.
            return new InMemoryKVStoreFactory();
        }
    }

    /**
     * Declares the single "4F" biometric component. That name matches the key startCapture exports
     * and the entry resultsHandler looks for, which ties the capture screen to this Activity's
     * results.
     */
    public static class FourFConfiguration implements IConfiguration {
        private FingerprintConfig config;
        private final Context context;

        public FourFConfiguration(Context context, FingerprintConfig config) {
            this.context = context;
            this.config = config;
        }

        @Override
        public MetaBiometricComponent[] detectComponents() {

            // An explicit component makes the SDK launch this app's
            // FaceoffFourFBiometricsActivity, and the showInstructionScreen extra is taken from
            // the UI config.
            Intent intent = new Intent().setComponent(new ComponentName(context, FaceoffFourFBiometricsActivity.class));

            intent.putExtra("showInstructionScreen", this.config.getUiConfig().isShowGuidanceScreen());

            // The component is registered under the "4F" name with the capture Intent, and its
            // validator is given by class name.
            return new MetaBiometricComponent[]{
                    new MetaBiometricComponent
                            (
                                    "4F",
                                    intent,
                                    false,
                                    null,
                                    FourFValidator.class.getName()
                            )
            };
        }
    }
}
