/*
 * Handles an encrypted TextPayload reply. On HTTP 200 the text is decrypted with
 * CryptoUtil.bankKey and the IV held in PBV.resultIv, then parsed into a ResponseEnvelope. A
 * response code of "00" produces either a fixed success dialog or an error built from
 * errorMessage, as chosen by showSuccessMessage; any other code produces a warning that names the
 * code. Non-200 codes, transport failures and any decrypt or parse failure end in the
 * unable_fetch_response message, and the progress dialog is closed on every path.
 */
package app.ui.listeners;

import app.dialog.ProgressTextDialog;
import app.model.request.TextPayload;
import app.model.response.data.ResponseEnvelope;
import app.crypto.CryptoUtil;

import app.common.ui.dialog.DialogUtil;
import com.google.gson.Gson;

import com.caltebex.bvs.R;
import com.caltebex.bvs.Views.BAVAT;
import com.caltebex.bvs.Views.PBV;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationResultCallback implements Callback<TextPayload> {

    public final BAVAT activity;
    public final ProgressTextDialog progressDialog;
    /**
     * Matters only when the decoded code is "00", where it decides between the fixed success text
     * and the error built from errorMessage.
     */
    public final boolean showSuccessMessage;
    /**
     * Comes from the constructor's error argument and is framed by a "Sorry. " prefix and a
     * sentence asking the user to visit a branch. For example, "Card blocked" becomes "Sorry. Card
     * blocked. Please visit...".
     */
    public final String errorMessage;

    public VerificationResultCallback(BAVAT activity, ProgressTextDialog progressDialog, boolean showSuccessMessage, String error) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.showSuccessMessage = showSuccessMessage;
        this.errorMessage = error;
    }

    @Override
    public void onResponse(Call<TextPayload> call, Response<TextPayload> response) {
        if (response.code() == 200) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            TextPayload enc = response.body();
            try {
                String encryptedString = enc.getText();

                // Stays empty if decryption throws, because the inner catches only log. The
                // JSONObject parse below then throws JSONException, and the outer catch shows
                // unable_fetch_response.
                String responseString = "";

                try {

                    // PBV.resultIv is read when the response arrives, not when the call was
                    // made.
                    responseString = CryptoUtil.decryptAesWithIv(encryptedString, CryptoUtil.bankKey, PBV.resultIv);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONObject jsonObject = new JSONObject(responseString);
                Gson gSon = new Gson();
                ResponseEnvelope envelope = gSon.fromJson(jsonObject.toString(), ResponseEnvelope.class);
                // A null code throws a NullPointerException here, which the generic catch turns
                // into the unable_fetch_response dialog.
                if (envelope.getResponseCode().equals("00")) {
                    if (showSuccessMessage) {

                        DialogUtil.showSuccessMessage(activity, "We have successfully recorded your Biometric Verification.");
                    } else {
                        DialogUtil.showErrorMessage(activity, "Sorry. " + this.errorMessage + ". Please visit any nearest Acme Branch.");
                    }
                } else {

                    // The warning text is just the code followed by " error"; for example, code
                    // "05" gives "05 error".
                    DialogUtil.showWarningMessage(activity, envelope.getResponseCode() + " error");
                }

            } catch (
                    JSONException e) {
                DialogUtil.showErrorMessage(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
                e.printStackTrace();
            } catch (
                    Exception e2) {
                DialogUtil.showErrorMessage(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
                e2.printStackTrace();
            }
        } else

        {
            // Every code except 403 only closes the dialog and falls through to the message below.
            // 403 shows its message via DialogUtil.showWarningMessage and returns, so exactly one message appears.
            switch (response.code()) {
                case 401:
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    break;
                case 403:
                    DialogUtil.showWarningMessage(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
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
        // cancel marks the failed call as canceled; the Throwable is not inspected, so every
        // transport failure shows the same message.
        call.cancel();
        if (progressDialog.isShowing()) progressDialog.dismiss();
        DialogUtil.showErrorMessage(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
    }
}
