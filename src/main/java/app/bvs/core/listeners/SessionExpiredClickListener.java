/*
 * Closes the PBV activity it holds when the button is pressed, whatever view is passed in.
 */
package app.bvs.core.listeners;

import android.content.Context;
import android.view.View;

import com.caltebex.bvs.Views.PBV;

/**
 * The session-expired dialog's button leaves the CNIC screen.
 */
public class SessionExpiredClickListener implements View.OnClickListener {

    public final PBV activity;

    public SessionExpiredClickListener(PBV activity, Context context) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the activity finishes; the dialog holding the button is not dismissed here.
        activity.finish();
    }
}
