/*
 * Handles an encrypted TextPayload reply. On HTTP 200 the text is decrypted with
 * CryptoUtil.walletKey and parsed into a ResultStatus. Its description is then shown as a success
 * dialog for code "00" or as an error dialog for any other code. Every non-200 HTTP code closes
 * the progress dialog and shows one unable_fetch_response error dialog, and a transport failure
 * shows that text as a warning. Apart from dialogs and a log line, its only write outside this
 * object is clearing PBV.recordId.
 */
package app.ui.listeners;

import android.util.Log;

import app.crypto.CryptoUtil;
import app.dialog.ProgressBarDialog;
import app.model.request.TextPayload;
import app.model.response.data.ResultStatus;

import app.common.ui.dialog.DialogUtil;
import com.google.gson.Gson;

import com.caltebex.bvs.R;
import com.caltebex.bvs.Views.BAVAT;
import com.caltebex.bvs.Views.PBV;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCallback implements Callback<TextPayload> {

    public final BAVAT activity;
    public final ProgressBarDialog progressDialog;

    public LoginCallback(BAVAT activity, ProgressBarDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Call<TextPayload> call, Response<TextPayload> response) {
        if (response.code() == 200) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            TextPayload enc = response.body();
            try {
                String encryptedString = enc.getText();
                // The key argument here is CryptoUtil.walletKey; the other callbacks in this
                // package pass CryptoUtil.bankKey.
                String decryptedJsonString = CryptoUtil.decryptAes(encryptedString, CryptoUtil.walletKey);
                // Only a fixed marker is logged, not the decrypted text.
                Log.d("TAG", "onResponse: lgn received");

                // Constructing the JSONObject makes decrypted text that is not valid JSON fail
                // with JSONException, caught below, before Gson maps the re-serialized object onto
                // ResultStatus.
                JSONObject jsonObject = new JSONObject(decryptedJsonString);

                Gson gSon = new Gson();
                ResultStatus resultStatus = gSon.fromJson(jsonObject.toString(), ResultStatus.class);

                // On "00" the static PBV.recordId is cleared before the description is shown.
                // Any other code shows the description as an error and leaves the token as it was.
                if (resultStatus.getResponseCode().equals("00")) {
                    PBV.recordId = "";

                    DialogUtil.showSuccessMessage(activity, resultStatus.getResponseDescription());
                } else {
                    DialogUtil.showErrorMessage(activity, resultStatus.getResponseDescription());
                }
            } catch (JSONException e) {
                // A null body, a decrypt failure, a null response code or a JSON error all end
                // here or in the next catch with the same message.
                DialogUtil.showErrorMessage(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
                e.printStackTrace();
            } catch (Exception e2) {
                DialogUtil.showErrorMessage(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
                e2.printStackTrace();
            }

        } else {
            // Every case except 403 only closes the dialog and breaks to the single error message
            // after the switch. 403 shows that message first, then closes the dialog and returns,
            // so the message is not shown twice.
            switch (response.code()) {
                case 401:
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    break;
                case 403:
                    DialogUtil.showErrorMessage(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    return;
                case 400:
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    break;
                case 203:
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    break;
                case 500:
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    break;
                default:
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    break;
            }
            DialogUtil.showErrorMessage(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
        }
    }

    @Override
    public void onFailure(Call<TextPayload> call, Throwable t) {
        // cancel marks the failed call as canceled before the dialog is closed.
        call.cancel();

        if (progressDialog.isShowing()) progressDialog.dismiss();

        // A call failure shows the message via DialogUtil.showWarningMessage, while the non-200 codes above use DialogUtil.showErrorMessage.
        DialogUtil.showWarningMessage(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
    }
}
