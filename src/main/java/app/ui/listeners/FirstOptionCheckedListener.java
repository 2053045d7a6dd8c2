/*
 * Clears radioZindigi whenever the button this listener watches becomes checked; an uncheck event
 * leaves radioZindigi as it is.
 */
package app.ui.listeners;

import android.widget.CompoundButton;

import com.caltebex.bvs.Views.NBF;

public class FirstOptionCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final NBF activity;

    public FirstOptionCheckedListener(NBF activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.radioZindigi.setChecked(false);
        }
    }
}
