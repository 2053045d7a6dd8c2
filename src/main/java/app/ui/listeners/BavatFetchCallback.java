/*
 * Handles a network reply carrying a ResponseStatus and passes a successful reply to the static
 * BAVAT.sendLoginRequest, choosing how its arguments are laid out from the server's response code.
 * An HTTP 200 closes the progress dialog first and then reads the body; any exception while
 * reading or forwarding it ends in an unable_fetch_response error dialog. Other HTTP codes and
 * transport failures end in an unable_fetch_response warning or error dialog and never reach
 * sendLoginRequest.
 */
package app.ui.listeners;

import app.dialog.ProgressTextDialog;
import app.model.response.ResponseStatus;

import app.common.ui.dialog.DialogUtil;

import com.caltebex.bvs.R;
import com.caltebex.bvs.Views.BAVAT;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Handles the result of a call that yields ResponseStatus. Every path through onResponse and onFailure closes the
 * progress dialog before returning.
 */
public class BavatFetchCallback implements Callback<ResponseStatus> {

    public final BAVAT activity;
    public final ProgressTextDialog progressDialog;

    public BavatFetchCallback(BAVAT activity, ProgressTextDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
        if (response.code() == 200) {
            // The dialog is closed before the body is examined, so it is already gone even when
            // the try below fails.
            if (progressDialog.isShowing()) progressDialog.dismiss();

            ResponseStatus responseStatus = response.body();
            try {
                // Code "100" puts the description in the second argument and passes true. Any
                // other code moves the description to the third argument, puts the code in the
                // fourth and passes false. A null body or a null response code throws a
                // NullPointerException here, which the catch below handles.
                if (responseStatus.getResponseCode().equals("100")) {
                    BAVAT.sendLoginRequest(activity, responseStatus.getResponseDescription(), "", "", true, responseStatus.getResponseDescription(), responseStatus.getResponseCode());
                } else {
                    BAVAT.sendLoginRequest(activity, "", responseStatus.getResponseDescription(), responseStatus.getResponseCode(), false, responseStatus.getResponseDescription(), responseStatus.getResponseCode());
                }
            } catch (Exception e) {
                DialogUtil.showErrorMessage(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
                e.printStackTrace();
            }
        } else {
            // 401, 400 and 203 break to the shared DialogUtil.showWarningMessage message after the switch. 403 shows that
            // message before closing and returns. 500 and unknown codes show it through DialogUtil.showErrorMessage
            // instead.
            switch (response.code()) {
                case 401:
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    break;
                case 403:
                    DialogUtil.showWarningMessage(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    return;
                case 400:
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    break;
                case 203:
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    break;
                case 500:
                default:
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    DialogUtil.showErrorMessage(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
                    return;
            }

            DialogUtil.showWarningMessage(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
        }
    }

    @Override
    public void onFailure(Call<ResponseStatus> call, Throwable t) {
        // cancel marks the call as canceled; the dialog is then closed and the same error is shown
        // whatever the Throwable was.
        call.cancel();
        if (progressDialog.isShowing()) progressDialog.dismiss();

        DialogUtil.showErrorMessage(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
    }
}
