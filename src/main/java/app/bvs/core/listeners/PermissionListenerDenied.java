package app.bvs.core.listeners;

import com.caltebex.bvs.Views.PBV;

/**
 * Before Android 10, when the phone state permission is still missing: as PermissionListenerApi29.
 */
public class PermissionListenerDenied extends PermissionListenerApi29 {

    public PermissionListenerDenied(PBV activity) {
        super(activity);
    }
}
