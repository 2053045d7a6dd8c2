/*
 * Specialises AccountFetchObserver for wallet lookups. The reply's text is decrypted with
 * CryptoUtil.walletKey, and the customer's upgrade flag is passed on to BAVAT as an intent extra.
 */
package app.bvs.core.listeners;

import android.content.Intent;

import app.crypto.CryptoUtil;
import app.dialog.ProgressBarDialog;
import app.model.dto.AccessRequest;
import app.model.request.TextPayload;

import com.caltebex.bvs.Views.PBV;

/**
 * The wallet lookup: an account flagged for upgrade is opened with "IsUltraApiCalled".
 */
public class ZindigiResponseObserver extends AccountFetchObserver<TextPayload> {

    public ZindigiResponseObserver(PBV activity, ProgressBarDialog progressDialog) {
        super(activity, progressDialog, TextPayload.class);
    }

    @Override
    protected String textOf(TextPayload reply) {
        return reply.getText();
    }

    @Override
    protected String key() {
        // The wallet key rather than the bank key the other two lookups use, so the reply must
        // come from a wallet request.
        return CryptoUtil.walletKey;
    }

    @Override
    protected void putExtras(Intent intent, AccessRequest record) {
        // Boolean.TRUE.equals treats a missing flag as false: a record without bool_spare1_val, or
        // the empty record used when content is empty, yields false.
        intent.putExtra("IsUltraApiCalled", Boolean.TRUE.equals(record.getBoolSpare1Val()));
    }
}
