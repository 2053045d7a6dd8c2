/*
 * Clears radioDigitalAccount on every check-state change of the watched button, both when that
 * button becomes checked and when it becomes unchecked.
 */
package app.ui.listeners;

import android.widget.CompoundButton;

import com.caltebex.bvs.Views.NBF;

public class SecondOptionCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final NBF activity;

    public SecondOptionCheckedListener(NBF activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.radioDigitalAccount.setChecked(false);
    }
}
