/*
 * Presents three cards, each wired to its own click listener, while keeping the matching radio
 * buttons hidden. At creation it asks for camera access through Dexter, plus storage access below
 * Android 13, and separately requests phone-state access with request code 123; a denial of
 * phone-state access leads to a hint about settings. Back presses open an exit confirmation, and
 * every resume reruns the root check. The two static flags are shared with PBV, which reads them
 * to choose its terms text and which backend receives the CNIC.
 */
package com.caltebex.bvs.Views;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.root.RootDetector;
import app.ui.listeners.CameraPhonePermissionListener;
import app.ui.listeners.DismissClickListener;
import app.ui.listeners.ExitClickListener;
import app.ui.listeners.FirstOptionCheckedListener;
import app.ui.listeners.FirstOptionClickListener;
import app.ui.listeners.PhoneStorageCameraPermissionListener;
import app.ui.listeners.SecondOptionCheckedListener;
import app.ui.listeners.SecondOptionClickListener;
import app.ui.listeners.ThirdOptionClickListener;

import app.common.ui.dialog.DialogUtil;

import com.caltebex.bvs.R;
import com.karumi.dexter.Dexter;

public class NBF extends AppCompatActivity {

    public RadioButton radioZindigi, radioDigitalAccount,radioJAce;
    /**
     * Static, so they outlive this instance and are visible to PBV; when both are false, PBV falls
     * through to its third option for both the terms text and the request it sends.
     */
    public static Boolean isZindigiSelected = false, isBankSelected = false;
    public CardView cardZindigi, cardBank, cardJAce;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        setContentView(R.layout.activity_need_bvsfor);
        cardBank = findViewById(R.id.cardView2);
        cardZindigi = findViewById(R.id.btn_zindgi);
        cardJAce = findViewById(R.id.j_ace);
        radioZindigi = findViewById(R.id.radio_zindigi);
        radioDigitalAccount = findViewById(R.id.radio_digital_account);
        radioJAce = findViewById(R.id.radio_j_ace);
        // The radio buttons stay in the layout but are hidden, so selection happens through the
        // cards even though check listeners are still attached below.
        radioZindigi.setVisibility(View.GONE);
        radioDigitalAccount.setVisibility(View.GONE);
        radioJAce.setVisibility(View.GONE);

        cardJAce.setOnClickListener(new ThirdOptionClickListener(this));
        cardZindigi.setOnClickListener(new FirstOptionClickListener(this));
        cardBank.setOnClickListener(new SecondOptionClickListener(this));
        radioDigitalAccount.setOnCheckedChangeListener(new FirstOptionCheckedListener(this));
        radioZindigi.setOnCheckedChangeListener(new SecondOptionCheckedListener(this));

        // From Android 13 (TIRAMISU) only CAMERA is requested here; READ_EXTERNAL_STORAGE is
        // requested only on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withContext(NBF.this)
                    .withPermissions(Manifest.permission.CAMERA)
                    .withListener(new CameraPhonePermissionListener(NBF.this)).check();

        } else {
            Dexter.withContext(NBF.this)
                    .withPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA)
                    .withListener(new PhoneStorageCameraPermissionListener(NBF.this)).check();
        }
        // Phone-state access goes through the platform request API instead of Dexter, so its
        // outcome arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPhoneStatePermission(this)) {
                // 123 is the request code checked in onRequestPermissionsResult
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 123);
            }
        }
    }

    public static boolean hasPhoneStatePermission(NBF context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            // An empty grantResults array, which the platform delivers when the request is
            // interrupted, is treated like a denial and also shows the message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {

                showPermissionMessage(this);
            }
        }
    }


    /**
     * It only shows fixed text through DialogUtil and does not re-request anything, so the user
     * has to grant access from settings.
     */
    public static void showPermissionMessage(NBF accountSelectActivity) {
        DialogUtil.showMessage(accountSelectActivity, "Application needs Phone, Storage, and Camera Permissions for this service. You can grant them in app settings.");
    }



    /**
     * Without a call to super, back no longer finishes the activity directly; the exit dialog's
     * buttons decide instead.
     */
    @Override
    public void onBackPressed() {
            Dialog dialog = new Dialog(this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.exit_layout, null);
            dialog.setContentView(dialogView);
            // Non-cancelable, so the back key and outside taps cannot dismiss it; only its buttons
            // act on it.
            dialog.setCancelable(false);

            // Copies the window's current attributes and changes only width and height, which are
            // applied after show() so the dialog wraps its content.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            TextView btnYes = dialogView.findViewById(R.id.btnYes);
            TextView btnNo = dialogView.findViewById(R.id.btnNo);

            btnYes.setOnClickListener(new ExitClickListener(this));
            btnNo.setOnClickListener(new DismissClickListener(this,dialog));
            dialog.show();
            dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onResume() {
        super.onResume();
        RootDetector detector = new RootDetector(this);
        // Runs on every resume, so coming back to this screen repeats the check.
        if (detector.isRooted())
            DialogUtil.showErrorMessage(this, "This device is rooted. You cannot use Example Verify App on this device..");

    }


}
