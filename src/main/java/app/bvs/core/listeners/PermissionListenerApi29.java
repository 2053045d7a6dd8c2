/*
 * A Dexter multi-permission callback that continues the CNIC flow. When every requested permission
 * is granted, it calls the activity's sendLoginRequest; otherwise it shows a message dialog. The
 * two pre-Android-10 listeners reuse this behaviour unchanged.
 */
package app.bvs.core.listeners;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import app.common.ui.dialog.DialogUtil;

import com.caltebex.bvs.Views.PBV;

/**
 * Sends the CNIC once the phone, storage and camera permissions are granted; otherwise says they
 * are needed.
 */
public class PermissionListenerApi29 implements MultiplePermissionsListener {

    public final PBV activity;

    public PermissionListenerApi29(PBV activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // One denied permission is enough to stop the request, and the user is pointed to app
        // settings instead.
        if (report.areAllPermissionsGranted()) {
            activity.sendLoginRequest();
        } else {
            DialogUtil.showMessage(activity, "Application needs Phone, Storage and Camera Permissions for this service. You can grant them in app settings.");
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Lets Dexter go on to the system permission prompt without showing a rationale of its own
        // first.
        token.continuePermissionRequest();
    }
}
