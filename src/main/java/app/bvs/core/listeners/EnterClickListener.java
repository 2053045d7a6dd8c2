package app.bvs.core.listeners;

import android.view.View;

import app.common.ui.dialog.DialogUtil;

import com.caltebex.bvs.Views.PBV;

/**
 * Enter sends the CNIC only when it is 13 digits and the terms are accepted; anything else gets a
 * message and sends nothing.
 */
public class EnterClickListener implements View.OnClickListener {

    public final PBV activity;

    public EnterClickListener(PBV activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String cnic = activity.cnicInput.getText().toString();
        if (!cnic.matches("\\d{13}")) {
            DialogUtil.showErrorMessage(activity, "Please enter your 13 digit CNIC number.");
            return;
        }
        if (!activity.radioOption.isChecked()) {
            DialogUtil.showErrorMessage(activity, "Please accept the terms to continue.");
            return;
        }
        PBV.checkNetworkAndPermissions(activity);
    }
}
