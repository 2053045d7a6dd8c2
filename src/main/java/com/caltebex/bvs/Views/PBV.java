/*
 * Collects a CNIC and sends it, inside an encrypted payload, to one of three backends chosen by
 * NBF's static flags. checkNetworkAndPermissions leads to sendLoginRequest once the device is
 * online and READ_PHONE_STATE is granted. sendLoginRequest encrypts with a key held in CryptoUtil,
 * shows a non-cancelable progress dialog, and enqueues the call with an observer that receives the
 * dialog. An inactivity timer on a Handler shows a session-expired dialog after five minutes
 * without user interaction. The timer is restarted on resume and on each interaction and cancelled
 * on pause, and it is not started when the device is found to be rooted.
 */
package com.caltebex.bvs.Views;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.common.ui.dialog.DialogUtil;
import com.google.gson.Gson;

import app.bvs.api.GatewayApiClient;
import app.bvs.api.MobileApiClient;
import app.bvs.api.WalletApiClient;
import app.crypto.CryptoUtil;
import app.dialog.ProgressBarDialog;
import app.model.request.CnicRequest;
import app.model.request.TextMessage;
import app.model.request.TextPayload;
import app.model.request.TransactionRecord;
import app.root.RootDetector;
import app.bvs.core.listeners.BackImageClickListener;
import app.bvs.core.listeners.EnterClickListener;
import app.bvs.core.listeners.GatewayResponseObserver;
import app.bvs.core.listeners.PermissionListenerApi29;
import app.bvs.core.listeners.PermissionListenerDenied;
import app.bvs.core.listeners.PermissionListenerGranted;
import app.bvs.core.listeners.SessionExpiredClickListener;
import app.bvs.core.listeners.TransactionResponseObserver;
import app.bvs.core.listeners.ZindigiResponseObserver;

import com.caltebex.bvs.R;
import com.karumi.dexter.Dexter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class PBV extends AppCompatActivity {

    public EditText cnicField, cnicInput;
    public boolean isReady = false;
    public TextView enterButton, termsText;
    public RadioButton radioOption;
    public ImageView backImage;
    public Handler inactivityHandler;
    /**
     * Static and initialised to empty strings, so their values are shared across instances of this
     * activity; none of them is assigned within this class.
     */
    public static String recordId = "", cnic = "", customerName = "", mobileNumber = "", areaName = "", latitude = "";
    public static String longitude = "", resultIv = "", token = "";
    public Runnable inactivityTimeout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        setContentView(R.layout.activity_perfom_bio_met_verify);

        cnicField = findViewById(R.id.cnicNumber);
        cnicField.setInputType(InputType.TYPE_CLASS_NUMBER);
        radioOption = findViewById(R.id.radioGroup3);
        termsText = findViewById(R.id.textView7);
        backImage = findViewById(R.id.imageView3);
        enterButton = findViewById(R.id.enter_btn);
        // Bound to the same view id as cnicField, so the numeric input type set through cnicField
        // also applies to the text that sendLoginRequest reads through cnicInput.
        cnicInput = findViewById(R.id.cnicNumber);

        backImage.setOnClickListener(new BackImageClickListener(this));
        enterButton.setOnClickListener(new EnterClickListener(this));
        // With neither NBF flag set, the third option's terms are shown, which matches the final
        // else branch in sendLoginRequest.
        if (NBF.isZindigiSelected) {
            termsText.setText(getResources().getString(R.string.inprocessnew));
        } else if (NBF.isBankSelected) {
            termsText.setText(getResources().getString(R.string.termandcondtion));
        }else {
            termsText.setText(getResources().getString(R.string.termandcondtionjace));
        }

        // Created here on the main thread, so the Handler uses the main Looper and the timeout
        // runnable executes on the UI thread.
        inactivityHandler = new Handler();
        // Shows the session-expired dialog once the inactivity delay has passed
        inactivityTimeout = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception while building or showing the dialog is logged instead of
                        // propagating out of the posted runnable.
                        try {
                            showSessionExpiredDialog(PBV.this,PBV.this);
                        } catch (Exception e) {
                            Log.e("test", e.toString());
                        }
                    }
                });
            }
        };

    }

    /**
     * The dialog is built from the given context, and both the activity and the context are handed
     * to SessionExpiredClickListener; because it is non-cancelable, back and outside taps cannot
     * dismiss it.
     */
    public static void showSessionExpiredDialog(PBV activity, Context context) {
            Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.alert_dialog_textonly, null);
            dialog.setContentView(dialogView);
            TextView textView = dialogView.findViewById(R.id.tvMessage);
            TextView btnAllow = dialogView.findViewById(R.id.btnAllow);
            // The five minutes in this text match the 300000 ms delay used when posting
            // inactivityTimeout (300000 / 60000 = 5).
            textView.setText("Your session has been expired due to no activity in last 5 minutes.");
            btnAllow.setOnClickListener(new SessionExpiredClickListener(activity,context));
            dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        RootDetector detector = new RootDetector(this);
        if (detector.isRooted())
            DialogUtil.showErrorMessage(this, "This device is rooted. You cannot use Example Verify App on this device..");
        else {
            // Removing any pending callback first keeps at most one timeout queued; otherwise
            // repeated resumes would each post their own copy and could show several dialogs.
            cancelInactivityTimer(); // Cancel the previous timer
            inactivityHandler.postDelayed(inactivityTimeout, 300000);
        }


    }

    /**
     * Reads Build.PRODUCT and returns true when it equals sdk or contains _sdk or sdk_; for
     * example, a product of sdk_gphone_x86 matches through sdk_. MODEL is only logged, and a null
     * product gives false.
     */
    public static boolean isEmulator() {
        String model = Build.MODEL;
        Log.d("emu","model="+model);
        String product = Build.PRODUCT;
        Log.d("emu","product="+product);
        boolean isEmulator = false;
        if (product != null) {
            isEmulator = product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_");
        }
        Log.d("emu","isEmulator="+isEmulator);
        return isEmulator;
    }
    /**
     * When there is no connected active network, it only shows a Unable to process toast.
     * Otherwise it either sends the request at once or asks Dexter for phone state, storage and
     * camera together, using a listener class that depends on the Android release and on which
     * check failed.
     */
    public static void checkNetworkAndPermissions(PBV context) {
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            // Device is online
            connected = true;

        }

        if (connected ) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // From Android 10 (Q) the activity's own checkSelfPermission is used, and no device
            // identifier is read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    context.sendLoginRequest();
                }else {
                    Dexter.withContext(context)
                            .withPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                            .withListener(new PermissionListenerApi29(context))
                            .check();
                }
            } else {
                // Below Android 10, a missing READ_PHONE_STATE hands control to
                // PermissionListenerDenied; when the permission is present but TelephonyManager is
                // null, nothing further happens.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                    Dexter.withContext(context)
                            .withPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                            .withListener(new PermissionListenerDenied(context))
                            .check();

                } else if (telephonyManager != null) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        // Deprecated call, only reached below Android 10
                        telephonyManager.getDeviceId();
                        context.sendLoginRequest();
                    } else {
                        Dexter.withContext(context)
                                .withPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                                .withListener(new PermissionListenerGranted(context))
                                .check();
                    }
                }
            }
        } else {
            // A failure while showing the toast is caught and logged, so the offline path ends
            // without throwing.
            try {
                Toast.makeText(context, "Unable to process", Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                Log.d("TAG", "onFailure: ");
            }
        }
    }


    /**
     * Builds and sends the request for whichever option NBF flagged, testing the bank flag first,
     * then Zindigi, and otherwise using the third option. Each branch encrypts JSON with
     * CryptoUtil.encryptAes, so the keys set by SPLVAD must already be present. If encryption
     * throws, the stack trace is printed and an empty text is sent.
     */
    public final void sendLoginRequest() {
        /**   encrypt object */
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("YYYYMMddHHmmss");
        String formattedDate = df.format(c);

        Date c2 = Calendar.getInstance().getTime();
        SimpleDateFormat df2 = new SimpleDateFormat("YYYYMMddHHmmss");
        String transmissionDate = df2.format(c2);
        Date c3 = Calendar.getInstance().getTime();
        SimpleDateFormat df3 = new SimpleDateFormat("YYYYMMddHHmmss");
        String formattedDate2 = df3.format(c3);

        // nextInt(100000000) + 1 yields 1 to 100000000; its digits are followed by the
        // 11-character ddMMhhssSSS timestamp, and the first six characters become the trace
        // number. For example, num 4271 with timestamp text 15031030123 gives 427115031030123,
        // trimmed to 427115.
        Random ran = new Random();
        int num = ran.nextInt(100000000) + 1;
        String numString = String.valueOf(num);
        Date c4 = Calendar.getInstance().getTime();
        SimpleDateFormat df4 = new SimpleDateFormat("ddMMhhssSSS");
        String tran_id = df4.format(c4);
        String stan = numString + tran_id;
        String sub_tranid = "";
        if (stan.length() > 6) {
            sub_tranid = stan.substring(0, 6);
        } else {
            sub_tranid = stan;
        }

        String[] strDate = {formattedDate, transmissionDate, formattedDate2, sub_tranid};
        String tran_id_ = strDate[3];
        Gson libjson = new Gson();
        // The record carries the typed CNIC, a local display timestamp, the six-character trace
        // number and two fixed codes, and Gson serialises it before encryption with bankKey.
        TransactionRecord transactionRecord = new TransactionRecord();
        transactionRecord.setCnic(cnicInput.getText().toString());
        SimpleDateFormat event = new SimpleDateFormat("dd-MM-yyyy, hh:mm:ss", Locale.getDefault());
        transactionRecord.setDateTime(event.format(new Date()));
        transactionRecord.setTraceNo(tran_id_);
        transactionRecord.setMerchantType("0088");
        transactionRecord.setProcessingCode("BlinkFetchAccounts");

        String stringData4 = libjson.toJson(transactionRecord);
        Log.d("TAG", "go4Login");

        String encryptObject = "";
        try {
            encryptObject = CryptoUtil.encryptAes(stringData4, CryptoUtil.bankKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextPayload messagePayload = new TextPayload();
        messagePayload.setText(encryptObject);

        // The bank branch posts the encrypted TransactionRecord to MobileApiClient, and the shown
        // progress dialog goes to the observer along with this activity.
        if (NBF.isBankSelected) {
            ProgressBarDialog progressBarDialog = new ProgressBarDialog(this);
            progressBarDialog.messageView.setText("Loading...");
            progressBarDialog.setCancelable(false);
            progressBarDialog.show();
            MobileApiClient.getInstance()
                    .api
                    .fetchBlinkAccounts(messagePayload)
                    .enqueue(new TransactionResponseObserver(this, progressBarDialog));
        }else if (NBF.isZindigiSelected) {
            /** fetch zindigi api */
            CnicRequest objectRequestApi = new CnicRequest();
            // The Zindigi request carries only the CNIC, encrypted with walletKey rather than
            // bankKey, and is sent to WalletApiClient.
            objectRequestApi.setCnic(cnicInput.getText().toString());
            Gson libraryApi = new Gson();
            String stringData = libraryApi.toJson(objectRequestApi);
            String encryptObjectApi = "";
            try {
                encryptObjectApi = CryptoUtil.encryptAes(stringData, CryptoUtil.walletKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TextPayload messagePayloadApi = new TextPayload();
            messagePayloadApi.setText(encryptObjectApi);

            ProgressBarDialog progressBarDialog = new ProgressBarDialog(this);
            progressBarDialog.messageView.setText("Loading...");
            progressBarDialog.setCancelable(false);
            progressBarDialog.show();
            WalletApiClient.getInstance()
                    .api
                    .submitCnic(messagePayloadApi)
                    .enqueue(new ZindigiResponseObserver(this, progressBarDialog));

        }
        else {
            /** fetch j ace api */
            CnicRequest objectRequestApi = new CnicRequest();
            // substring(5, 12) throws StringIndexOutOfBoundsException when fewer than 12
            // characters were typed. This branch encrypts with bankKey and wraps the result in
            // TextMessage rather than TextPayload.
            String Cnic = cnicInput.getText().toString();
            String modifiedCnic = Cnic.substring(0, 5) + Cnic.substring(5, 12) + Cnic.substring(12);
            objectRequestApi.setCnic(modifiedCnic);
            Gson libraryApi = new Gson();
            String stringData = libraryApi.toJson(objectRequestApi);
            String encryptObjectApi = "";
            try {
                encryptObjectApi = CryptoUtil.encryptAes(stringData, CryptoUtil.bankKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TextMessage messagePayloadApi = new TextMessage();
            messagePayloadApi.setText(encryptObjectApi);

            ProgressBarDialog progressBarDialog = new ProgressBarDialog(this);
            progressBarDialog.messageView.setText("Loading...");
            progressBarDialog.setCancelable(false);
            progressBarDialog.show();
            GatewayApiClient.getInstance()
                    .api
                    .verifyBvs(messagePayloadApi)
                    .enqueue(new GatewayResponseObserver(this, progressBarDialog));

        }
    }



    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause keeps the session dialog from firing while the activity is in the
        // background; onResume posts a fresh five-minute timer.
        cancelInactivityTimer();
    }
    @Override
    public void onUserInteraction() {
        // The framework calls this for each touch, key or trackball event delivered to the
        // activity, so each one pushes the deadline five minutes forward.
        super.onUserInteraction();
        // User is active, reset the inactivity timer
        cancelInactivityTimer();
        inactivityHandler.postDelayed(inactivityTimeout, 300000);
    }
    public void cancelInactivityTimer() {
        // Guards against the handler or runnable not having been created yet.
        if (inactivityHandler != null && inactivityTimeout != null) {
            inactivityHandler.removeCallbacks(inactivityTimeout);
        }
    }

}
