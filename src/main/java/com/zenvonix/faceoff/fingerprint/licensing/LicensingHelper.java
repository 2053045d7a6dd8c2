package com.zenvonix.faceoff.fingerprint.licensing;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.google.gson.Gson;

import com.zenvonix.faceoff.fingerprint.AppConstants;
import com.zenvonix.faceoff.fingerprint.DebugLog;
import com.zenvonix.faceoff.fingerprint.SecureStorage.SecureStorageReader;
import com.zenvonix.faceoff.fingerprint.SecureStorage.StorageException;
import com.zenvonix.faceoff.fingerprint.Telemetry.LicensePayload;
import com.zenvonix.faceoff.fingerprint.Telemetry.TelemetryHelper;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used internally to implement licensing functionality.
 */
public class LicensingHelper {

    private static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");

    private static NativeLoadError nativeLoadError = null;

    static {
        try {
            System.loadLibrary("faceoff");
        } catch (UnsatisfiedLinkError error) {
            nativeLoadError = new NativeLoadError(error.getMessage());
        } catch (Error error) {
            nativeLoadError = new NativeLoadError(error.getMessage());
        } catch (Exception ex) {
            nativeLoadError = new NativeLoadError(ex.getMessage());
        }
    }


    private boolean licenseRejected = false;

    private static LicensingHelper instance;                 // holds singleton instance
    private Context context;
    private OkHttpClient httpClient;

    // NOTE: Keys used for secure storage
    private static String licensePref = "faceoff_license";
    private static String licensingKeyPref = "faceoff_licensing_key";
    private static String thirdPartyLicensePref = "third_party_license";

    // NOTE: Save the licensing Key for future purpose
    private String licenseKey;

    // NOTE: Number of attempts left to fetch the license (reset to 3 in getInstance)
    private int retriesLeft;

    private LicensingHelper() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        httpClient = builder.build();
    }

    private LicenseRecord processResponse(Call call, Response response, boolean isRetry) throws IOException {

        DebugLog.log("Checking server response...");

        if (response.isSuccessful()) {
            if (response.body() != null) {

                // NOTE: Get String Response using "ResponseBody.string()"
                ServerResponse data = new Gson().fromJson(response.body().string(), ServerResponse.class);

                // NOTE: Validate the License from Server Response
                return validateLicense(data.getResponse(), data.getSecondaryResponse(), false, isRetry);

            } else
                DebugLog.log("Server response is empty!");
        } else {

            if (response.body() != null) {
                // NOTE: Get String Response using "ResponseBody.string()"
                DebugLog.log(response.body().string());
            }

            // NOTE: Retry for another Fetch Attempt if there are retries left
            if (hasRetriesLeft())
                return retryFetch(call, isRetry);
            else
                DebugLog.log("Not authorized!");
        }

        return null;
    }

    /**
     * @param context Application context reference
     * @return A reference to singleton LicensingHelper object
     */
    public static LicensingHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LicensingHelper();
        }

        instance.context = context;
        SecureStorageReader.init(context);
        instance.retriesLeft = 3;
        instance.licenseRejected = false;

        return instance;
    }

    /**
     * @param call    reference to http call
     * @param isRetry flag for indication if retry the call again
     * @return LicenseRecord object, null in case of errors or invalid license
     * @throws IOException Exceptions
     */
    private LicenseRecord retryFetch(Call call, boolean isRetry) throws IOException {

        DebugLog.log("Retrying to fetch license from server... ");

        // NOTE: cancelling previous call & call again
        call.cancel();
        Response respRetry = call.clone().execute();

        // decrement retry after each attempt
        retriesLeft -= 1;

        return processResponse(call, respRetry, isRetry);
    }

    /**
     * @param license          a string containing the encrypted information received from the server
     * @param thirdPartyLicese a string containing the encrypted information received from the server
     * @param isCheckRun       flag indicating the license was read from cache
     * @param isRetry          flag for indication if retry sequence
     * @return LicenseRecord object, null in case of errors or invalid license
     */
    private LicenseRecord validateLicense(String license, String thirdPartyLicese, boolean isCheckRun, boolean isRetry) {

        DebugLog.log("Reading license...");

        String[] licenseInfo = readLicense(licenseKey, license).split("\\|");

        if (licenseInfo.length > 0 && licenseInfo[0].equalsIgnoreCase("success")) {
            LicenseRecord licenseInfoRecord = new LicenseRecord(licenseInfo);

            if (isLicenseValid(licenseInfoRecord)) {

                try {

                    // NOTE: A license read from the cache is stored again only on the retry path
                    if (!isCheckRun || isRetry) {
                        // remove old license
                        SecureStorageReader.remove(licensePref);
                        SecureStorageReader.remove(thirdPartyLicensePref);

                        // add new license
                        SecureStorageReader.save(licensePref, license);
                        SecureStorageReader.save(licensingKeyPref, licenseKey);
                        SecureStorageReader.save(thirdPartyLicensePref, thirdPartyLicese);
                    }

                    // NOTE: Send Analytics
                    if (!isRetry) {
                        DebugLog.log("Authorized!");

                        TelemetryHelper.getInstance(context).trackLicensing(new LicensePayload(licenseInfoRecord, isCheckRun, true, false), "201");
                    }

                    return licenseInfoRecord;
                } catch (StorageException e) {

                    // NOTE: Send Analytics
                    TelemetryHelper.getInstance(context).trackLicensing(new LicensePayload(e), "452");

                    e.printStackTrace();
                }
            } else if (isCheckRun && isInGracePeriod(licenseInfoRecord)) {

                DebugLog.log("In grace period");

                // NOTE: First try fetching a new one from Server, else keep the cached one
                LicenseRecord newlicense = requestNewLicense(true);

                // NOTE: if new one license is null and older one is Not Rejected return older else new one
                if (newlicense == null && !licenseRejected) {
                    DebugLog.log("Authorized in Grace!");

                    // NOTE: Send Analytics for older one
                    TelemetryHelper.getInstance(context).trackLicensing(new LicensePayload(licenseInfoRecord, isCheckRun, true, true), "201");

                    return licenseInfoRecord;
                } else if (licenseRejected)
                    return null;

                // NOTE: Send Analytics for new one
                TelemetryHelper.getInstance(context).trackLicensing(new LicensePayload(newlicense, false, isLicenseValid(newlicense), false), "201");

                return newlicense;
            } else {
                DebugLog.log("Invalid license!");

                // NOTE: Send Analytics
                if (!isCheckRun || isRetry) {
                    TelemetryHelper.getInstance(context).trackLicensing(new LicensePayload(licenseInfoRecord, isCheckRun, false, false), "201");

                    // NOTE: Reject the License
                    licenseRejected = true;
                }
            }
        } else {
            DebugLog.log(licenseInfo[1]);

            // NOTE: Send Analytics
            if (!isCheckRun || isRetry) {
                TelemetryHelper.getInstance(context).trackLicensing(new LicensePayload(licenseInfo[1]), "453");

                // NOTE: Reject the License
                licenseRejected = true;
            }
        }

        return null;
    }

    /**
     * This method fetch a license from server by sending metadata to server
     *
     * @param isRetry flag indicating this request is a retry
     * @return a LicenseRecord object if success else null
     */
    private LicenseRecord requestNewLicense(boolean isRetry) {

        // decrement retry after each attempt
        retriesLeft -= 1;

        DebugLog.log("Preparing License request...");

        try {
            String packageName = context.getPackageName();

            // NOTE: get key from manifest
            ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);

            Bundle aBundle = appinfo.metaData;
            if (aBundle == null || aBundle.getString(AppConstants.META_DATA_KEY) == null)
                throw new NullPointerException("add '" + AppConstants.META_DATA_KEY + "' in manifest file");

            String lmKey = aBundle.getString(AppConstants.META_DATA_KEY);
            String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String timestamp = AppConstants.DATE_FORMATTER.format(new Date());

            String requestInfo = doAuthAction(lmKey, packageName, androidID, timestamp);

            // split native output into licensing key and request payload
            String[] requestInfoValues = requestInfo.split("\\|");

            // NOTE: Pass licenseKey to Global Key Variable;
            licenseKey = requestInfoValues[0];
            String requestData = requestInfoValues[1];

            // NOTE: Push Data to Server
            DebugLog.log("Requesting server...");

            JSONObject json = new JSONObject();
            json.put("key", lmKey);
            json.put("payload", requestData);

            // NOTE: build JSON request body
            RequestBody body = RequestBody.create(jsonMediaType, json.toString());

            Request.Builder builder = new Request.Builder();
            builder.url("https://licensing.example/api/v1.0/Licenses/Authenticate");
            builder.post(body);
            Request request = builder.build();

            Call call = httpClient.newCall(request);
            Response response = call.execute();

            return processResponse(call, response, isRetry);
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            TelemetryHelper.getInstance(context).trackLicensing(new LicensePayload(e), "452");
        } catch (IOException e) {
            if (hasRetriesLeft()) {
                DebugLog.log("IOException occurred!");
                return requestNewLicense(isRetry);
            } else
                TelemetryHelper.getInstance(context).trackLicensing(new LicensePayload(e), "452");

        }

        return null;
    }

    /**
     * Checks if there are any retries left in case of network errors
     *
     * @return true if there remain some retries
     */
    private boolean hasRetriesLeft() {
        return retriesLeft > 0;
    }

    /**
     * Checks if older license is still in a grace period
     *
     * @param licenseRecord a LicenseRecord object holding required information of license
     * @return true if older license still in some grace period, otherwise false
     */
    private boolean isInGracePeriod(LicenseRecord licenseRecord) {
        if (licenseRecord != null) {
            Date currentDate = new Date();

            Calendar c = Calendar.getInstance();
            try {
                c.setTime(licenseRecord.getCheckTimestamp());
            } catch (NullPointerException ex) {
                ex.printStackTrace();

                // a missing check timestamp is treated as invalid
                return false;
            }
            // 1 week grace period from last check time
            c.add(Calendar.DATE, 7);
            Date graceperiodDate = c.getTime();

            boolean licenseStatus = licenseRecord.getStatus().equalsIgnoreCase("success");
            boolean licenseCheckTimeStatus = graceperiodDate.after(currentDate);

            return licenseStatus && licenseCheckTimeStatus && licenseRecord.getExpiryTimestamp().after(currentDate);
        }

        return false;
    }

    /**
     * Checks if license is still valid
     *
     * @param licenseRecord a LicenseRecord object holding required information of license
     * @return true if license is still valid, otherwise false
     */
    private boolean isLicenseValid(LicenseRecord licenseRecord) {
        if (licenseRecord != null) {
            Date currentDate = new Date();

            Calendar c = Calendar.getInstance();
            try {
                c.setTime(licenseRecord.getCheckTimestamp());
            } catch (NullPointerException ex) {
                ex.printStackTrace();

                // a missing check timestamp is treated as invalid
                return false;
            }
            c.add(Calendar.DATE, 3);
            Date nextCheckDate = c.getTime();

            boolean licenseStatus = licenseRecord.getStatus().equalsIgnoreCase("success");
            boolean licenseCheckTimeStatus = nextCheckDate.after(currentDate);

            return licenseStatus && licenseCheckTimeStatus && licenseRecord.getExpiryTimestamp().after(currentDate);
        }

        return false;
    }

    /**
     * Loads a license from cache or fetches from server.
     *
     * @return A valid license record in case of success, otherwise null
     */
    public LicenseRecord loadLicense() {
        LicenseRecord licenseInfo = null;

        // native library loaded successfully
        if (nativeLoadError == null) {
            // NOTE: Get Last Saved Licensing Key;
            licenseKey = SecureStorageReader.get(licensingKeyPref, null);

            licenseInfo = loadCachedLicense();

            // if the license was rejected, return null, otherwise try to fetch new one
            if (licenseInfo == null && !licenseRejected) {
                licenseInfo = requestNewLicense(false);
            }
        } else {
            licenseInfo = new LicenseRecord();

            // send analytics
            TelemetryHelper.getInstance(context).trackLicensing(new LicensePayload(nativeLoadError), "451");
        }

        return licenseInfo;
    }

    /**
     * Loads the license from cache and validates it; clears the cache if it is not valid.
     *
     * @return A valid license record in case of success, otherwise null
     */
    public LicenseRecord loadCachedLicense() {
        DebugLog.log("Checking cache...");

        // NOTE: Check the licenseInfo Availability (Return Either Valid or nothing)
        String cachedLicenseInfo = SecureStorageReader.get(licensePref, null);
        String cachedThirdPartyLicenseInfo = SecureStorageReader.get(thirdPartyLicensePref, null);
        if (cachedLicenseInfo != null && cachedThirdPartyLicenseInfo != null) {
            DebugLog.log("Found in cache...");

            LicenseRecord licenseInfo = validateLicense(cachedLicenseInfo, cachedThirdPartyLicenseInfo, true, false);
            if (licenseInfo != null)
                return licenseInfo;

            // remove old one if it's null
            clearCache();
        }

        DebugLog.log("No valid license found in cache!");

        return null;
    }

    /**
     * Clears the old cached license info
     *
     * @return always true
     */
    public boolean clearCache() {
        DebugLog.log("Removing license from cache...");

        // NOTE: Remove Licensing Information
        SecureStorageReader.remove(licensePref);
        SecureStorageReader.remove(licensingKeyPref);
        SecureStorageReader.remove(thirdPartyLicensePref);

        DebugLog.log("License removed");

        return true;
    }

    // Native methods
    private native String doAuthAction(String key, String packageName, String deviceID, String timestamp);

    private native String readLicense(String licenseKey, String licenseData);
}
