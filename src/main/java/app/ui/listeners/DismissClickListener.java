/*
 * Click handler that closes the dialog given at construction; it holds no other state and does
 * nothing else.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.view.View;

import com.caltebex.bvs.Views.NBF;

public class DismissClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissClickListener(NBF activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
