package app.bvs.core.listeners;

import com.caltebex.bvs.Views.PBV;

/**
 * Before Android 10, asking again for the permissions that go with phone state: as
 * PermissionListenerApi29.
 */
public class PermissionListenerGranted extends PermissionListenerApi29 {

    public PermissionListenerGranted(PBV activity) {
        super(activity);
    }
}
