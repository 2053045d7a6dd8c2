/*
 * Runs a fingerprint capture and submission screen. onCreate configures and launches the scanner
 * activity with request code 22, and onActivityResult decodes the returned PNGs into the finger
 * preview images and into FingerPngStore's static fields. submitWithoutFinger then reads those
 * fields, adds the customer details held in PBV's static fields, and enqueues a
 * VerificationRequest with a BavatFetchCallback. The static sendLoginRequest reports a
 * verification outcome to one of three backends, chosen by NBF's selection flags and, on the
 * wallet path, by success and ultraApiCalled. Permission requests use codes 10 and 11, and a
 * denial opens a dialog that requests them again.
 */
package com.caltebex.bvs.Views;

import androidx.appcompat.app.AppCompatActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import app.dialog.ProgressBarDialog;
import app.dialog.ProgressTextDialog;
import app.crypto.CryptoUtil;
import app.bvs.core.store.FingerPngStore;
import app.bvs.api.BvsApiClient;
import app.bvs.api.GatewayApiClient;
import app.bvs.api.WalletApiClient;
import app.model.request.CnicMobileRequest;
import app.model.request.CnicRequest;
import app.model.request.TextMessage;
import app.model.request.TextPayload;
import app.model.request.VerificationRequest;
import app.model.request.callback.CallbackRequest;
import app.model.request.fingerprint.VerificationResult;
import app.ui.listeners.BavatFetchCallback;
import app.ui.listeners.JsonResponseCallback;
import app.ui.listeners.LoginCallback;
import app.ui.listeners.SimpleResultCallback;
import app.ui.listeners.VerificationResultCallback;

import com.caltebex.bvs.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenvonix.faceoff.fingerprint.Customization.CustomDialog;
import com.zenvonix.faceoff.fingerprint.Customization.CustomUI;
import com.zenvonix.faceoff.fingerprint.FingerprintConfig;
import com.zenvonix.faceoff.fingerprint.FingerprintHelpers.Png;
import com.zenvonix.faceoff.fingerprint.FingerprintResponse;
import com.zenvonix.faceoff.fingerprint.FingerprintScannerActivity;
import com.zenvonix.faceoff.fingerprint.LivenessNotSupportedException;
import com.zenvonix.faceoff.fingerprint.ResultIPC;

import java.util.ArrayList;
import java.util.List;

public class BAVAT extends AppCompatActivity  {
    /**
     * Handles only results that carry data and use request code 22, the code onCreate uses to
     * launch the scanner; any other result gets only the superclass call. The intent does not
     * carry the response itself, only an integer key into ResultIPC, so a missing or non-positive
     * key means no response can be looked up.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null & requestCode== 22) {
            // The submit button is shown as soon as any scanner result arrives, before the
            // response is checked, so the click listener set in onCreate can trigger
            // submitWithoutFinger again.
            findViewById(R.id.submit_prints).setVisibility(View.VISIBLE);
            // The default of -1 sends a result without this extra into the non-positive branch
            // below.
            int fingerprintResponseCode = data.getIntExtra("fingerprint_response_code", -1);

            if (fingerprintResponseCode <= 0) {
                showToast("Could not receive response!");
                return;
            }

            FingerprintResponse fingerprintResponse = ResultIPC.getInstance()
                    .getFingerprintResponse(fingerprintResponseCode);

            // Only the two export success codes go on to read PNGs. Any other resultCode, such as
            // a cancelled or failed scan, closes the screen through onBackPressed.
            if (fingerprintResponse == null) {
                showToast("Fingerprint Response is null!");
            } else if ((resultCode == FingerprintResponse.Response.SUCCESS_WSQ_EXPORT.getResponseCode())
                    || (resultCode == FingerprintResponse.Response.SUCCESS_PNG_EXPORT.getResponseCode())) {
                findViewById(R.id.layout2).setVisibility(View.VISIBLE);
                String errorMessage = null;
                if (fingerprintResponseCode > 0) {
                    FingerprintResponse response = ResultIPC.getInstance().getFingerprintResponse(fingerprintResponseCode);
                    // An absent or empty PNG list only sets the error message, which is shown as a
                    // toast at the end instead of submitting.
                    if (response == null || response.getPngList() == null || response.getPngList().isEmpty()) {
                        errorMessage = "No fingerprints were captured or PNGs were not packed!";
                    } else {
                        for (Png png : response.getPngList()) {
                            // Each PNG arrives as a Base64 string that is decoded to bytes and
                            // then to a Bitmap, only for the preview. A null or empty string skips
                            // the preview but still reaches the store switch below, so that
                            // finger's stored value becomes that null or empty string.
                            String binaryBase64ObjectPNG = png.getBinaryBase64ObjectPNG();
                            if (binaryBase64ObjectPNG != null && !binaryBase64ObjectPNG.isEmpty()) {
                                byte[] decodedString = Base64.decode(binaryBase64ObjectPNG, Base64.DEFAULT);
                                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                // Positions 1 to 10 each map to their own ImageView and layout,
                                // and any other value matches no case and shows nothing. For
                                // example, a PNG with position 3 fills finger3IV and makes
                                // finger3Layout visible.
                                switch (Integer.valueOf(png.getFingerPositionCode())) {
                                    case 1:
                                        ((ImageView)findViewById(R.id.finger1IV)).setImageBitmap(decodedByte);
                                        findViewById(R.id.finger1Layout).setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        ((ImageView)findViewById(R.id.finger2IV)).setImageBitmap(decodedByte);
                                        findViewById(R.id.finger2Layout).setVisibility(View.VISIBLE);
                                        break;
                                    case 3:
                                        ((ImageView)findViewById(R.id.finger3IV)).setImageBitmap(decodedByte);
                                        findViewById(R.id.finger3Layout).setVisibility(View.VISIBLE);
                                        break;
                                    case 4:
                                        ((ImageView)findViewById(R.id.finger4IV)).setImageBitmap(decodedByte);
                                        findViewById(R.id.finger4Layout).setVisibility(View.VISIBLE);
                                        break;
                                    case 5:
                                        ((ImageView)findViewById(R.id.finger5IV)).setImageBitmap(decodedByte);
                                        findViewById(R.id.finger5Layout).setVisibility(View.VISIBLE);
                                        break;
                                    case 6:
                                        ((ImageView)findViewById(R.id.finger6IV)).setImageBitmap(decodedByte);
                                        findViewById(R.id.finger6Layout).setVisibility(View.VISIBLE);
                                        break;
                                    case 7:
                                        ((ImageView)findViewById(R.id.finger7IV)).setImageBitmap(decodedByte);
                                        findViewById(R.id.finger7Layout).setVisibility(View.VISIBLE);
                                        break;
                                    case 8:
                                        ((ImageView)findViewById(R.id.finger8IV)).setImageBitmap(decodedByte);
                                        findViewById(R.id.finger8Layout).setVisibility(View.VISIBLE);
                                        break;
                                    case 9:
                                        ((ImageView)findViewById(R.id.finger9IV)).setImageBitmap(decodedByte);
                                        findViewById(R.id.finger9Layout).setVisibility(View.VISIBLE);
                                        break;
                                    case 10:
                                        ((ImageView)findViewById(R.id.finger10IV)).setImageBitmap(decodedByte);
                                        findViewById(R.id.finger10Layout).setVisibility(View.VISIBLE);
                                        break;
                                }
                            }

                            // Only positions 2 to 5 and 7 to 10 are kept, which are the eight
                            // positions submitWithoutFinger sends; positions 1 and 6 are previewed
                            // but not stored. A later PNG with the same position overwrites an
                            // earlier one. Because the fields are static, any field this response
                            // does not set keeps the value from an earlier scan.
                            switch (Integer.valueOf(png.getFingerPositionCode())) {

                                case 2:
                                    FingerPngStore.finger2 = binaryBase64ObjectPNG;
                                    break;
                                case 3:
                                    FingerPngStore.finger3 = binaryBase64ObjectPNG;
                                    break;
                                case 4:
                                    FingerPngStore.finger4 = binaryBase64ObjectPNG;
                                    break;
                                case 5:
                                    FingerPngStore.finger5 = binaryBase64ObjectPNG;
                                    break;
                                case 7:
                                    FingerPngStore.finger7 = binaryBase64ObjectPNG;
                                    break;
                                case 8:
                                    FingerPngStore.finger8 = binaryBase64ObjectPNG;
                                    break;
                                case 9:
                                    FingerPngStore.finger9 = binaryBase64ObjectPNG;
                                    break;
                                case 10:
                                    FingerPngStore.finger10 = binaryBase64ObjectPNG;
                                    break;
                            }
                        }


                        // Once every PNG has been processed, the preview layout and the
                        // textViewZindigi label are hidden again and submission starts at once,
                        // without waiting for the submit button.
                        findViewById(R.id.layout2).setVisibility(View.GONE);
                        findViewById(R.id.textViewZindigi).setVisibility(View.GONE);


                        // Exceptions are only printed, so after a failure here the visible submit
                        // button is the way to send again.
                        try {
                            submitWithoutFinger();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    errorMessage = "No fingerprints captured";
                }
                if (errorMessage != null) {
                    showToast(errorMessage);
                }
            }
            else {
                onBackPressed();
            }
        }
    }



    public static final int defaultMode = 0;
    /**
     * Set from the IsUltraApiCalled extra in onCreate. On the wallet success path,
     * sendLoginRequest uses it to choose upgradeL0ToL1 over addBvs.
     */
    public boolean ultraApiCalled = false;
    public TextView submitPrints;
    /**
     * Rebuilt on every submitWithoutFinger call: it is cleared, then filled with eight entries in
     * the order 2, 3, 4, 5, 7, 8, 9, 10.
     */
    public List<VerificationRequest.FingerprintEntry> fingerRecords;
    /**
     * Reused by sendLoginRequest, which clears it and adds only FingerPngStore.finger7 before
     * attaching it as the bvs image list.
     */
    public List<String> imageList;
    /**
     * Sets the layout, asks for permissions, reads the IsUltraApiCalled extra and launches the
     * scanner straight away, so capture starts without any user action. The permission request is
     * asynchronous, so the scanner is started before the user has answered it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bvs);

        submitPrints = findViewById(R.id.submit_prints);

        requestRequiredPermissions();
        // Any exception while reading the extras is swallowed and ultraApiCalled stays false, the
        // same as when the bundle or the extra is absent.
        try{

            Bundle bundle = getIntent().getExtras();
            if(bundle != null){
                ultraApiCalled = bundle.getBoolean("IsUltraApiCalled",false);
            }
        }catch (Exception ex)
        {

        }

        // Both lists are created before any result can arrive, since the result handler and the
        // submit click both lead to submitWithoutFinger, which clears fingerRecords.
        fingerRecords = new ArrayList<>();
        imageList = new ArrayList<>();
        // The mode goes into the config and is also checked below to decide which extras the
        // scanner intent carries.
        FingerprintConfig.Mode mode = FingerprintConfig.Mode.EXPORT_WSQ;
        try{
            // Two theme colours are read once and reused for every scanner screen and dialog
            // colour below.
            int puple200 = getResources().getColor(R.color.purple_200);
            int puple150 = getResources().getColor(R.color.purple_150);

            // Zero is Android's null resource id, so no custom image, animation or background
            // drawable is supplied for these screens.
            CustomUI customUI = new CustomUI()
                    .setShowGuidanceScreen(true)
                    .setAppBarTextColor(puple150)
                    .setAppBarColor(puple200)
                    .setIconsColor(puple150)
                    .setGuidanceScreenBackgroundColor(puple150)
                    .setGuidanceScreenButtonColor(puple200)
                    .setGuidanceScreenButtonTextColor(puple150)
                    .setCameraScreenMessageTextColor(puple150)
                    .setGuidanceScreenFullWidthButton(true)
                    .setGuidanceScreenButtonText("Continue")
                    .setGuidanceScreenInstructionTextColor(Color.BLACK)
                    .setAppBarBackgroundImage(0)

                    .setGuidanceScreenInstructionText("Line up your hand with the guide\n" +
                            "Keep your fingers together\n" +
                            "Then stay still.")
                    .setGuidanceScreenAnimation(0)
                    .setGuidanceScreenInstructionImage(0)
                    .setGuidanceScreenAppBarTitle("Guidance")
                    .setSplashScreenLoaderColor(puple200)
                    .setSplashScreenMessageColor(puple200)
                    .setSplashScreenMessage("Please Wait...");

            CustomDialog customDialog = new CustomDialog()
                    .setDialogBackgroundColor(Color.WHITE)
                    .setDialogTitleColor(puple200)
                    .setDialogMessageColor(Color.GRAY)
                    .setDialogImageBackgroundColor(puple200)
                    .setDialogImageForegroundColor(puple200)
                    .setDialogButtonBackgroundColor(puple200)
                    .setDialogButtonTextColor(puple150)
                    .setDialogSuccessImage(0)
                    .setDialogSwitchHandImage(0)
                    .setDialogErrorImage(0)
                    .setSuccessDialogTitle("Success")
                    .setSuccessDialogMessage("Scan Complete")
                    .setSuccessDialogButtonText("Change hand")
                    .setSwitchHandDialogTitle("Success!")
                    .setSwitchHandDialogMessage("Please change hand")
                    .setSwitchHandDialogButtonText("Next")
                    .setErrorDialogTitle("Please try again");

            // Liveness is on, which is why LivenessNotSupportedException is caught below.
            // setPackPng(true) asks for the PNG list that onActivityResult reads.
            FingerprintConfig config = new FingerprintConfig.Builder()
                    .setFingers(FingerprintConfig.Fingers.EIGHT_FINGERS)
                    .setMode(mode)
                    .setLiveness(true)
                    .setPackPng(true)
                    .setCustomUI(customUI)
                    .setCustomDialog(customDialog)
                    .build();

            Intent fingerprintIntent = new Intent(BAVAT.this, FingerprintScannerActivity.class);
            if (mode == FingerprintConfig.Mode.ENROLL) {
                fingerprintIntent.putExtra("name_for_fingerprint", (String) null);
                fingerprintIntent.putExtra("cnic_for_fingerprint", (String) null);
            }
            if (mode == FingerprintConfig.Mode.NADRA) {
                fingerprintIntent.putExtra("username", (String) null);
                fingerprintIntent.putExtra("password", (String) null);
                fingerprintIntent.putExtra("cnic_for_fingerprint", (String) null);
            }

            // The config travels under the faceoff_fingerprint_config extra, and request code 22
            // must match the check in onActivityResult.
            fingerprintIntent.putExtra("faceoff_fingerprint_config", config);
            BAVAT.this.startActivityForResult(fingerprintIntent, 22);

        } catch (LivenessNotSupportedException ex) {
            // When liveness is not supported the scanner never starts and only the exception
            // message is shown. The submit listener below is still attached.
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // A manual submission sends whatever FingerPngStore holds at click time, which may include
        // values from an earlier scan.
        submitPrints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    submitWithoutFinger();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        String deviceManu = Build.MODEL;
        String deviceName = Build.MANUFACTURER;
        String deviceVersion = Build.VERSION.RELEASE;

        String deviceOsCodeName = Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT].getName();
    }

    public final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    /**
     * Returns an IMEI where the platform allows it, otherwise a fallback or an empty string. From
     * API 29 getImei is tried, and if it throws, ANDROID_ID from Settings.Secure is returned
     * instead. Below 29, getDeviceId is read only when READ_PHONE_STATE is already granted.
     * Otherwise a Dexter request starts and the method still returns the empty string at once,
     * because the grant arrives asynchronously and onPermissionsChecked does nothing. A null
     * TelephonyManager also gives the empty string.
     */
    public final String getDeviceImei() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imei="";

        if (Build.VERSION.SDK_INT >= 29) {
            if (telephonyManager != null) {
                try{

                    imei = telephonyManager.getImei();    //IMEI number for android 10 above
                }catch(Exception ex)
                {
                    ex.printStackTrace();

                    return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
        } else {
            if (telephonyManager != null) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    imei = telephonyManager.getDeviceId();    //IMEI number less than android 10
                }
                else {
                    Dexter.withContext(this)
                            .withPermissions(Manifest.permission.READ_PHONE_STATE)
                            .withListener(new MultiplePermissionsListener() {
                                @SuppressLint("MissingPermission")
                                @Override public void onPermissionsChecked(MultiplePermissionsReport report) {}
                                // Continuing the request here lets the system permission dialog
                                // appear without any explanation being shown first.
                                @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    token.continuePermissionRequest();
                                }
                            }).check();
                }
            }
        }
        return imei;
    }

    /**
     * Both submission paths check this first, and when it returns false they show an Unable to
     * process toast instead of sending anything.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = conn.getActiveNetworkInfo();
        return  net != null && net.isConnected();
    }
    /**
     * From API 33 only CAMERA is requested, with code 10; on API 23 to 32 only
     * WRITE_EXTERNAL_STORAGE is requested, with code 11; below 23 nothing is requested. Nothing is
     * asked for if the permission is already granted.
     */
    public final void requestRequiredPermissions() {
        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= 33) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);
            }
        } else if (apiLevel >= 23) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(reqCode, permissions, grantResults);
        if (reqCode == 10) {
            // An empty grantResults array, which Android delivers when the request is interrupted,
            // counts as a denial.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showPermissionDeniedDialog();
            }
        } else if (reqCode == 11) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showPermissionDeniedDialog();
            }
        }
    }
    /**
     * The dialog cannot be dismissed by touching outside it. Its button requests permissions again
     * and then dismisses, so each further denial shows this dialog again.
     */
    public final void showPermissionDeniedDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog);
        TextView tv = dialog.findViewById(R.id.titleTV);
        tv.setText(getString(R.string.error));
        ((TextView) dialog.findViewById(R.id.msgTV)).setText(getString(R.string.please_grant_external_storage_permissions));
        dialog.setCanceledOnTouchOutside(false);
        Button btn = dialog.findViewById(R.id.okButton);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestRequiredPermissions();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Reports the verification outcome for the current PBV record. The NBF flags are checked in
     * order: isBankSelected first, then isZindigiSelected, and otherwise the gateway callback.
     * Each path shows a non-cancelable progress dialog and hands it to its callback. The
     * VerificationResult built first is encrypted with bankKey and PBV.resultIv, but only the bank
     * path sends it; the other two paths build smaller requests of their own.
     */
    public static void sendLoginRequest(BAVAT bavat, String  responseDescription, String  failureReason, String   failureCode, boolean  success,String description, String code) {
        ProgressTextDialog progressTextDialog;
        if(bavat.isNetworkAvailable()){
            // Clearing first keeps repeated reports from piling up images, so exactly one image,
            // finger7's PNG, is sent.
            bavat.imageList.clear();
            bavat.imageList.add(FingerPngStore.finger7);
            VerificationResult verificationRequest = new VerificationResult();
            verificationRequest.setRecordId(PBV.recordId);
            verificationRequest.setBvsSuccess(success);
            verificationRequest.setBvsFailureCode(failureCode);
            // The comment joins code and description with one space; for example, code 100 and
            // description OK give "100 OK".
            verificationRequest.setComment(code+" "+description);
            verificationRequest.setBvsFailureReason(failureReason);
            verificationRequest.setBvs(bavat.imageList);
            verificationRequest.setCnic(PBV.cnic);
            verificationRequest.setCustomerName(PBV.customerName);
            verificationRequest.setBioverisysStatus(true);
            verificationRequest.setResponseDescription(responseDescription);
            // getDeviceImei may start a permission request and return an empty string here.
            verificationRequest.setImei(bavat.getDeviceImei());
            verificationRequest.setMobilePlatform("Android");
            verificationRequest.setMobileBrand(Build.MANUFACTURER+" - "+Build.MODEL);
            verificationRequest.setFingerprintVerified("true");

            Gson gson = new Gson();
            String jsonS = gson.toJson(verificationRequest);
            Log.d("TAG", "go4Login");
            String ecp = "";
            // If encryption throws, ecp stays the empty string and the payload is still sent with
            // empty text.
            try {
                ecp = CryptoUtil.encryptAesWithIv(jsonS,CryptoUtil.bankKey,PBV.resultIv);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TextPayload textPayload = new TextPayload();
            textPayload.setText(ecp);

            if(NBF.isBankSelected){
                progressTextDialog = new ProgressTextDialog(bavat,true);
                progressTextDialog.setCancelable(false);
                progressTextDialog.show();
                // VerificationResultCallback receives the dialog together with success and
                // failureReason.
                BvsApiClient.getInstance().api.submitBlink(textPayload).enqueue(new VerificationResultCallback(bavat,progressTextDialog,success, failureReason));
            }
            else if(NBF.isZindigiSelected){
                // On success the wallet receives both CNIC and mobile number; on failure only the
                // CNIC goes to reportFailure. Wallet payloads use encryptAes with walletKey and no
                // IV, unlike the bank path.
                if(success){
                    CnicMobileRequest cnicMobileRequest = new CnicMobileRequest();
                    cnicMobileRequest.setCnic(PBV.cnic);
                    cnicMobileRequest.setMobile(PBV.mobileNumber);

                    Gson gson2 = new Gson();
                    String jsonS2 = gson2.toJson(cnicMobileRequest);
                    Log.d("TAG", "go4Login");
                    String ecp2 = "";
                    try {
                        ecp2 = CryptoUtil.encryptAes(jsonS2,CryptoUtil.walletKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    TextPayload textPayload2 = new TextPayload();
                    textPayload2.setText(ecp2);
                    ProgressBarDialog progressBarDialog = new ProgressBarDialog(bavat);
                    progressBarDialog.messageView.setText("Loading...");
                    progressBarDialog.setCancelable(false);
                    progressBarDialog.show();

                    // Both endpoints receive the same payload and the same kind of LoginCallback;
                    // only ultraApiCalled decides between them.
                    if(bavat.ultraApiCalled){
                        WalletApiClient.getInstance().api.upgradeL0ToL1(textPayload2).enqueue(new LoginCallback(bavat,progressBarDialog));
                    }else{
                        WalletApiClient.getInstance().api.addBvs(textPayload2).enqueue(new LoginCallback(bavat,progressBarDialog));
                    }

                }else{
                    CnicRequest cnicRequest = new CnicRequest();
                    cnicRequest.setCnic(PBV.cnic);

                    Gson gson2 = new Gson();
                    String jsonS2 = gson2.toJson(cnicRequest);
                    Log.d("TAG", "go4Login");
                    String ecp2 = "";
                    try {
                        ecp2 = CryptoUtil.encryptAes(jsonS2,CryptoUtil.walletKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    TextPayload textPayload2 = new TextPayload();
                    textPayload2.setText(ecp2);
                    ProgressBarDialog progressBarDialog = new ProgressBarDialog(bavat);
                    progressBarDialog.messageView.setText("Loading...");
                    progressBarDialog.setCancelable(false);
                    progressBarDialog.show();

                    WalletApiClient.getInstance().api.reportFailure(textPayload2).enqueue(new SimpleResultCallback(bavat,progressBarDialog, failureReason));
                }

            }
            else{
                // Neither bank nor wallet is selected, so only the record id and success flag go
                // to the gateway. They are encrypted with bankKey and wrapped in a TextMessage
                // rather than a TextPayload.
                CallbackRequest callbackRequest = new CallbackRequest(PBV.recordId, success);
                Gson gson2 = new Gson();
                String jsonS2 = gson2.toJson(callbackRequest);
                Log.d("TAG", "go4Login");
                String ecp2 = "";
                try {
                    ecp2 = CryptoUtil.encryptAes(jsonS2,CryptoUtil.bankKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TextMessage textPayload2 = new TextMessage();
                textPayload2.setText(ecp2);
                ProgressBarDialog progressBarDialog = new ProgressBarDialog(bavat);
                progressBarDialog.messageView.setText("Loading...");
                progressBarDialog.setCancelable(false);
                progressBarDialog.show();

                GatewayApiClient.getInstance().api.bvsCallback(textPayload2).enqueue(new JsonResponseCallback(bavat,progressBarDialog,success, failureReason));

            }

        }

        else
        {
            // With no network nothing is sent and no dialog is shown; a failure to show the toast
            // is only logged.
            try {
                Toast.makeText(bavat, "Unable to process", Toast.LENGTH_SHORT).show();
            } catch (Exception t) {
                Log.d("TAG", "onFailure: ");
            }
        }

    }
    /**
     * Builds the verification request from the eight PNG strings in FingerPngStore and the
     * customer details in PBV, then enqueues it with BavatFetchCallback. An entry is created for
     * every finger even when its stored value is null, so the request always lists eight
     * fingerprints.
     */
    public final void submitWithoutFinger(){
        if(this.isNetworkAvailable()){
            fingerRecords.clear();

            VerificationRequest.FingerprintEntry fp7 = new VerificationRequest.FingerprintEntry();
            fp7.setIndex("7");
            fp7.setTemplate(FingerPngStore.finger7);
            VerificationRequest.FingerprintEntry fp8 = new VerificationRequest.FingerprintEntry();
            fp8.setIndex("8");
            fp8.setTemplate(FingerPngStore.finger8);
            VerificationRequest.FingerprintEntry fp9 = new VerificationRequest.FingerprintEntry();
            fp9.setIndex("9");
            fp9.setTemplate(FingerPngStore.finger9);
            VerificationRequest.FingerprintEntry fp10 = new VerificationRequest.FingerprintEntry();
            fp10.setIndex("10");
            fp10.setTemplate(FingerPngStore.finger10);
            VerificationRequest.FingerprintEntry fp2 = new VerificationRequest.FingerprintEntry();
            fp2.setIndex("2");
            fp2.setTemplate(FingerPngStore.finger2);
            VerificationRequest.FingerprintEntry fp3 = new VerificationRequest.FingerprintEntry();
            fp3.setIndex("3");
            fp3.setTemplate(FingerPngStore.finger3);
            VerificationRequest.FingerprintEntry fp4 = new VerificationRequest.FingerprintEntry();
            fp4.setIndex("4");
            fp4.setTemplate(FingerPngStore.finger4);
            VerificationRequest.FingerprintEntry fp5 = new VerificationRequest.FingerprintEntry();
            fp5.setIndex("5");
            fp5.setTemplate(FingerPngStore.finger5);

            // Entries are added in position order, 2 to 5 and then 7 to 10, whatever order they
            // were created in.
            fingerRecords.add(fp2);
            fingerRecords.add(fp3);
            fingerRecords.add(fp4);
            fingerRecords.add(fp5);


            fingerRecords.add(fp7);
            fingerRecords.add(fp8);
            fingerRecords.add(fp9);
            fingerRecords.add(fp10);


            VerificationRequest verificationRequest = new VerificationRequest();
            verificationRequest.setCitizenNumber(PBV.cnic);
            // PNG matches what FingerPngStore holds, Base64 PNG strings from the scanner's packed
            // list rather than WSQ templates.
            verificationRequest.setTemplateType("PNG");
            verificationRequest.setMobileNumber(PBV.mobileNumber);
            verificationRequest.setAreaName(PBV.areaName);
            verificationRequest.setLatitude(PBV.latitude);
            verificationRequest.setLongitude(PBV.longitude);
            verificationRequest.setImei(this.getDeviceImei());

            Log.d("TAG", "withoutfinger");


            try {
                // The credentials are decrypted with bankKey when each request is built. If
                // decryption throws, both stay unset and the request is still sent.
                verificationRequest.setUsername(CryptoUtil.decryptAes("5imKVK/gEoULpkNzB9DESA==",CryptoUtil.bankKey));
                verificationRequest.setPassword(CryptoUtil.decryptAes("EwrhXwEy4F+ssQIQdRthnk==",CryptoUtil.bankKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
            verificationRequest.setFingerprints(fingerRecords);

            Gson gson2 = new Gson();
            String jsonS2 = gson2.toJson(verificationRequest);
            Log.d("TAG", "go4Login");
            String ecp2 = "";
            try {
                // If encryption throws, ecp2 stays empty and the exception is only printed.
                ecp2 = CryptoUtil.encryptAes(jsonS2,CryptoUtil.bankKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TextPayload textPayload2 = new TextPayload();
            textPayload2.setText(ecp2);

            // The dialog cannot be cancelled by the user and is handed to BavatFetchCallback;
            // nothing in this method dismisses it.
            ProgressTextDialog progressTextDialog = new ProgressTextDialog(this,true);
            progressTextDialog.setCancelable(false);
            progressTextDialog.show();

            // the plain request is sent, not the encrypted payload
            BvsApiClient.getInstance().api.fingerprintVerification(verificationRequest).enqueue(new BavatFetchCallback(this,progressTextDialog));
        }
        else
        {
            try {
                Toast.makeText(this, "Unable to process", Toast.LENGTH_SHORT).show();
            } catch (Exception t) {
                Log.d("TAG", "onFailure: ");
            }
        }
    }
}
