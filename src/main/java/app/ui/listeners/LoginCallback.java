package app.ui.listeners;

import android.util.Log;

import app.crypto.CryptoUtil;
import app.dialog.ProgressBarDialog;
import app.model.request.TextPayload;
import app.model.response.data.ResultStatus;

import b.c.a.b.a_2;
import b.c.b.k;

import com.caltebex.bvs.R;
import com.caltebex.bvs.Views.BAVAT;
import com.caltebex.bvs.Views.PBV;

import g.a0;
import g.d_2;
import g.f_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the login result. The body is encrypted JSON, read into ResultStatus.
 */
public class LoginCallback implements f_2<TextPayload> {

    public final BAVAT activity;
    public final ProgressBarDialog progressDialog;

    public LoginCallback(BAVAT activity, ProgressBarDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void b(d_2<TextPayload> call, a0<TextPayload> response) {
        if (response.a.e == 200) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            TextPayload enc = response.b;
            try {
                String encryptedString = enc.getText();
                // The key argument here is CryptoUtil.decryptedText; the other callbacks in this
                // package pass CryptoUtil.encryptedText.
                String decryptedJsonString = CryptoUtil.decryptAes(encryptedString, CryptoUtil.decryptedText);
                Log.d("TAG", "onResponse: lgn received");

                JSONObject jsonObject = new JSONObject(decryptedJsonString);

                k gSon = new k();
                ResultStatus resultStatus = gSon.c(jsonObject.toString(), ResultStatus.class);

                // On "00" the static PBV.sessionToken is cleared before the description is shown.
                // Any other code shows the description as an error and leaves the token as it was.
                if (resultStatus.getResponseCode().equals("00")) {
                    PBV.sessionToken = "";

                    a_2.X(activity, resultStatus.getResponseDescription());
                } else {
                    a_2.W(activity, resultStatus.getResponseDescription());
                }
            } catch (JSONException e) {
                a_2.W(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
                e.printStackTrace();
            } catch (Exception e2) {
                a_2.W(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
                e2.printStackTrace();
            }

        } else {
            // 403 shows its message and returns. Every other code closes the dialog and reaches
            // the same message after the switch.
            switch (response.a.e) {
                case 401:
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    break;
                case 403:
                    a_2.W(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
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
            a_2.W(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
        }
    }

    @Override
    public void a(d_2<TextPayload> call, Throwable t) {
        call.cancel();

        if (progressDialog.isShowing()) progressDialog.dismiss();

        // A call failure shows the message via a_2.U, while the non-200 codes above use a_2.W.
        a_2.U(activity, activity.getApplication().getResources().getString(R.string.unable_fetch_response));
    }
}
