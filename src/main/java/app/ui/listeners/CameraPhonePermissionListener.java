/*
 * Reacts to the outcome of a Dexter multi-permission request. If any requested permission was
 * refused, it shows a message that points the user to app settings; when all are granted it does
 * nothing more. Rationale requests are passed straight on, so the system prompt still appears.
 */
package app.ui.listeners;

import app.common.ui.dialog.DialogUtil;

import com.caltebex.bvs.Views.NBF;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public class CameraPhonePermissionListener implements MultiplePermissionsListener {

    public final NBF activity;

    public CameraPhonePermissionListener(NBF activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (!report.areAllPermissionsGranted()) {
            DialogUtil.showMessage(activity, "Application need Camera and Phone Permission for this service. You can grant them in app settings.");
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        token.continuePermissionRequest();
    }
}
