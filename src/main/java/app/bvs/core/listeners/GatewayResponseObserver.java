package app.bvs.core.listeners;

import app.crypto.CryptoUtil;
import app.dialog.ProgressBarDialog;
import app.model.request.TextMessage;

import com.caltebex.bvs.Views.PBV;

/**
 * The J Ace lookup: the record id is the token the gateway callback names.
 */
public class GatewayResponseObserver extends AccountFetchObserver<TextMessage> {

    public GatewayResponseObserver(PBV activity, ProgressBarDialog progressDialog) {
        super(activity, progressDialog, TextMessage.class);
    }

    @Override
    protected String textOf(TextMessage reply) {
        return reply.getText();
    }

    @Override
    protected String key() {
        return CryptoUtil.bankKey;
    }
}
