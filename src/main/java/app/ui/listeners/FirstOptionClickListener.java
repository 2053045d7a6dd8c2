/*
 * On click, checks radioZindigi, clears radioDigitalAccount and radioJAce, and records the choice
 * in the static NBF selection flags before trying to open PBV.
 */
package app.ui.listeners;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.caltebex.bvs.Views.NBF;
import com.caltebex.bvs.Views.PBV;

public class FirstOptionClickListener implements View.OnClickListener {

    public final NBF activity;

    public FirstOptionClickListener(NBF activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.radioZindigi.setChecked(true);
        activity.radioDigitalAccount.setChecked(false);
        activity.radioJAce.setChecked(false);


        // The flags are written before the permission check, so they keep this choice even when
        // PBV is not opened.
        NBF.isBankSelected = false;
        NBF.isZindigiSelected = true;

        // Below API 23, permissions are granted at install time, so PBV opens without the runtime
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!NBF.hasPhoneStatePermission(activity)) {

                NBF.showPermissionMessage(activity);
            } else {

                activity.startActivity(new Intent(activity, PBV.class));
            }
        } else {
            activity.startActivity(new Intent(activity, PBV.class));
        }
    }
}
