/*
 * Reports the outcome of a call whose reply body is never read. HTTP 200 shows the successMessage
 * given at construction, and any other code or a transport failure shows the unable_fetch_response
 * text. Each path closes the progress dialog first and shows exactly one dialog, always through
 * DialogUtil.showErrorMessage.
 */
package app.ui.listeners;

import app.dialog.ProgressBarDialog;
import app.model.request.TextPayload;

import app.common.ui.dialog.DialogUtil;

import com.caltebex.bvs.R;
import com.caltebex.bvs.Views.BAVAT;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class SimpleResultCallback implements Callback<TextPayload> {

    public final BAVAT activity;
    public final ProgressBarDialog progressDialog;
    /**
     * Shown only on HTTP 200; the content of the reply does not affect it.
     */
    public final String successMessage;

    public SimpleResultCallback(BAVAT activity, ProgressBarDialog progressDialog, String successMessage) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.successMessage = successMessage;
    }

    @Override
    public void onResponse(Call<TextPayload> call, Response<TextPayload> response) {
        if (response.code() == 200) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // The success text goes through DialogUtil.showErrorMessage, the same call used for the failure message
            // below.
            DialogUtil.showErrorMessage(activity, this.successMessage);

        } else {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            DialogUtil.showErrorMessage(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
        }
    }

    @Override
    public void onFailure(Call<TextPayload> call, Throwable t) {
        // cancel marks the failed call as canceled; the Throwable itself is neither inspected nor
        // logged.
        call.cancel();
        if (progressDialog.isShowing()) progressDialog.dismiss();
        DialogUtil.showErrorMessage(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
    }
}
