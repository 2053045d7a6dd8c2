/*
 * Shows a layout, blocks rooted devices with an error, and otherwise derives the two CryptoUtil
 * keys with md5, then after five seconds opens NBF and finishes itself. PBV later encrypts with
 * these static keys, so they are set only when this path has run.
 */
package com.caltebex.bvs.Views;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import app.crypto.CryptoUtil;
import app.root.RootDetector;

import app.common.ui.dialog.DialogUtil;

import com.caltebex.bvs.R;

public class SPLVAD extends AppCompatActivity {

    public Handler splashHandler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        setContentView(R.layout.activity_splash);


        RootDetector detector = new RootDetector(this);
        if (detector.isRooted()) {
            DialogUtil.showErrorMessage(this, "This device is rooted. You cannot use Example Verify App on this device.");

        } else {
            CryptoUtil.bankKey = CryptoUtil.md5("<BANK_KEY_SEED>");
            CryptoUtil.walletKey = CryptoUtil.md5("<WALLET_KEY_SEED>");
            splashHandler = new Handler();
            splashHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SPLVAD.this, NBF.class);
                    startActivity(intent);
                    finish();
                }
            }, 5000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, so leaving early does not still
        // launch NBF five seconds later.
        if (splashHandler != null)
            splashHandler.removeCallbacksAndMessages(null);
    }


}
