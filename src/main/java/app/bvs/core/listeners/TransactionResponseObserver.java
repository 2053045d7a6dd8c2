package app.bvs.core.listeners;

import app.crypto.CryptoUtil;
import app.dialog.ProgressBarDialog;
import app.model.request.TextPayload;

import com.caltebex.bvs.Views.PBV;

/**
 * The bank (digital account) lookup: the reply's ResponseMessage is the IV the verification result
 * is later encrypted with.
 */
public class TransactionResponseObserver extends AccountFetchObserver<TextPayload> {

    public TransactionResponseObserver(PBV activity, ProgressBarDialog progressDialog) {
        super(activity, progressDialog, TextPayload.class);
    }

    @Override
    protected String textOf(TextPayload reply) {
        return reply.getText();
    }

    @Override
    protected String key() {
        return CryptoUtil.bankKey;
    }
}
