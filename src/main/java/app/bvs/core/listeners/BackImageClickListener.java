/*
 * Ends the PBV activity it was given on any click; the view that was clicked is not looked at.
 */
package app.bvs.core.listeners;

import android.view.View;

import com.caltebex.bvs.Views.PBV;

/**
 * The back arrow leaves the CNIC screen.
 */
public class BackImageClickListener implements View.OnClickListener {

    public final PBV activity;

    /**
     * Keeps the activity so the click can finish it.
     */
    public BackImageClickListener(PBV activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
