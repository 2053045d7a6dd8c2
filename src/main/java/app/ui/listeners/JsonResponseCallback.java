/*
 * Handles an encrypted TextMessage reply. On HTTP 200 the text is decrypted, parsed as JSON into a
 * CallbackResponse and reported through a success dialog. HTTP 400 carries the same kind of
 * encrypted payload in the error body and is reported as an error dialog with the server message.
 * Every other code, any parse or decrypt failure and any transport failure ends in the
 * unable_fetch_response error dialog. The progress dialog is closed before any message is shown on
 * every path.
 */
package app.ui.listeners;

import app.dialog.ProgressBarDialog;
import app.model.request.TextMessage;
import app.model.response.CallbackResponse;
import app.crypto.CryptoUtil;

import app.common.ui.dialog.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.caltebex.bvs.R;
import com.caltebex.bvs.Views.BAVAT;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseCallback implements Callback<TextMessage> {

    public final BAVAT activity;
    public final ProgressBarDialog progressDialog;
    /**
     * Chooses between the server's message and errorMessage for the dialog on HTTP 200; it has no
     * effect on the 400 path or the failure path.
     */
    public final boolean showSuccessMessage;
    public final String errorMessage;

    public JsonResponseCallback(BAVAT activity, ProgressBarDialog progressDialog, boolean showSuccessMessage, String errorMessage) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.showSuccessMessage = showSuccessMessage;
        this.errorMessage = errorMessage;
    }

    @Override
    public void onResponse(Call<TextMessage> call, Response<TextMessage> response) {
        if (response.code() == 200) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            TextMessage enc = response.body();
            try {
                String encryptedString = enc.getText();
                // The key argument is CryptoUtil.bankKey, the same one the 400 branch uses
                // below.
                String decryptedJsonString = CryptoUtil.decryptAes(encryptedString, CryptoUtil.bankKey);

                // Building a JSONObject first makes decrypted text that is not a JSON object fail
                // with JSONException, before Gson maps the re-serialized text onto
                // CallbackResponse.
                JSONObject jsonObject = new JSONObject(decryptedJsonString);
                Gson gSon = new Gson();
                CallbackResponse callbackResponse = gSon.fromJson(jsonObject.toString(), CallbackResponse.class);

                // When showSuccessMessage is false, the constructor's errorMessage replaces the
                // server message, shown through the same DialogUtil.showSuccessMessage call.
                if (showSuccessMessage) {
                    DialogUtil.showSuccessMessage(activity, callbackResponse.getMessage());
                } else {
                    DialogUtil.showSuccessMessage(activity, this.errorMessage);
                }

            } catch (JSONException e) {
                // Both catch blocks show the same message and print the stack trace; the split
                // only separates JSON errors from everything else, including a null body.
                DialogUtil.showErrorMessage(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
                e.printStackTrace();
            } catch (Exception e2) {
                DialogUtil.showErrorMessage(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
                e2.printStackTrace();
            }
        } else {
            if (response.code() == 400) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                GsonBuilder gSonL = new GsonBuilder();
                Gson gSon = gSonL.create();
                try {
                    // string() reads the error body stream, which can be consumed only once; a
                    // missing error body throws here and lands in the generic catch.
                    String error = response.errorBody().string();
                    TextMessage enc = gSon.fromJson(error, TextMessage.class);
                    String encryptedString = enc.getText();

                    String decryptedJsonString = CryptoUtil.decryptAes(encryptedString, CryptoUtil.bankKey);

                    JSONObject jsonObject = new JSONObject(decryptedJsonString);

                    CallbackResponse callbackResponse = gSon.fromJson(jsonObject.toString(), CallbackResponse.class);

                    // The decrypted server message is shown as it is; unlike the 200 path, this
                    // path does not use showSuccessMessage or errorMessage.
                    DialogUtil.showErrorMessage(activity, callbackResponse.getMessage());
                } catch (IOException e) {
                    DialogUtil.showErrorMessage(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
                } catch (Exception e) {
                    DialogUtil.showErrorMessage(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
                }

            } else {
                if (progressDialog.isShowing()) progressDialog.dismiss();

                DialogUtil.showErrorMessage(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
            }
        }
    }

    @Override
    public void onFailure(Call<TextMessage> call, Throwable t) {
        call.cancel();
        if (progressDialog.isShowing()) progressDialog.dismiss();
        DialogUtil.showErrorMessage(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
    }

}
