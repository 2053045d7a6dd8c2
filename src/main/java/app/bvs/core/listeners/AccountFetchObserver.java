package app.bvs.core.listeners;

import android.content.Intent;

import app.common.ui.dialog.DialogUtil;
import app.crypto.CryptoUtil;
import app.dialog.ProgressBarDialog;
import app.model.dto.AccessRequest;
import app.model.dto.PagedResponse;
import app.model.dto.UserLocation;
import app.model.response.NotificationResponse;

import com.caltebex.bvs.R;
import com.caltebex.bvs.Views.BAVAT;
import com.caltebex.bvs.Views.PBV;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the reply to a customer lookup by CNIC. A 200 carries encrypted JSON, decrypted with the
 * key the request used: its ResponseCode and ResponseMessage (NotificationResponse), the
 * customer's record (content[0] of a PagedResponse: id, name in str_spare2_val, upgrade flag in
 * bool_spare1_val) and location (UserLocation). ResponseCode 200 fills the PBV fields the
 * fingerprint screen and the clients read, and opens BAVAT; any other shows the reply's message.
 * Other HTTP codes are handled as the callbacks in app.ui.listeners handle them, a 400 showing
 * the message of its encrypted error body.
 */
public abstract class AccountFetchObserver<T> implements Callback<T> {

    public final PBV activity;
    public final ProgressBarDialog progressDialog;
    private final Class<T> replyType;

    protected AccountFetchObserver(PBV activity, ProgressBarDialog progressDialog, Class<T> replyType) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.replyType = replyType;
    }

    /** The encrypted text the reply carries. */
    protected abstract String textOf(T reply);

    /** The key the request was encrypted with. */
    protected abstract String key();

    /** What else BAVAT is told about this customer. */
    protected void putExtras(Intent intent, AccessRequest record) {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (progressDialog.isShowing()) progressDialog.dismiss();
        String unable = activity.getString(R.string.unable_fetch_response);
        Gson gson = new Gson();
        switch (response.code()) {
            case 200:
                try {
                    String json = CryptoUtil.decryptAes(textOf(response.body()), key());
                    NotificationResponse status = gson.fromJson(json, NotificationResponse.class);
                    if (status.getResponseCode() == null || status.getResponseCode() != 200) {
                        DialogUtil.showErrorMessage(activity, status.getResponseMessage() != null ? status.getResponseMessage() : unable);
                        return;
                    }
                    PagedResponse page = gson.fromJson(json, PagedResponse.class);
                    AccessRequest record = page.getContent() == null || page.getContent().isEmpty() ? new AccessRequest() : page.getContent().get(0);
                    UserLocation location = gson.fromJson(json, UserLocation.class);
                    PBV.cnic = activity.cnicInput.getText().toString();
                    PBV.recordId = PBV.token = record.getId();
                    PBV.customerName = record.getStrSpare2Val();
                    PBV.resultIv = status.getResponseMessage();
                    PBV.mobileNumber = location.getMobileNumber();
                    PBV.areaName = location.getAreaName();
                    PBV.latitude = location.getLatitude();
                    PBV.longitude = location.getLongitude();
                    Intent intent = new Intent(activity, BAVAT.class);
                    putExtras(intent, record);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    DialogUtil.showErrorMessage(activity, unable);
                }
                return;
            case 400:
                try {
                    String json = CryptoUtil.decryptAes(textOf(gson.fromJson(response.errorBody().string(), replyType)), key());
                    String message = gson.fromJson(json, NotificationResponse.class).getResponseMessage();
                    DialogUtil.showErrorMessage(activity, message != null ? message : unable);
                } catch (Exception e) {
                    DialogUtil.showWarningMessage(activity, unable);
                }
                return;
            case 401:
            case 403:
            case 203:
                DialogUtil.showWarningMessage(activity, unable);
                return;
            default:
                DialogUtil.showErrorMessage(activity, unable);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        call.cancel();
        if (progressDialog.isShowing()) progressDialog.dismiss();
        DialogUtil.showErrorMessage(activity, activity.getString(R.string.unable_fetch_response));
    }
}
