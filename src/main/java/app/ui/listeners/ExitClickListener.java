/*
 * On click, finishAffinity closes this activity and every activity below it in the current task
 * that has the same affinity.
 */
package app.ui.listeners;

import android.view.View;

import com.caltebex.bvs.Views.NBF;

public class ExitClickListener implements View.OnClickListener {

    public final NBF activity;

    public ExitClickListener(NBF activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishAffinity();
    }
}
