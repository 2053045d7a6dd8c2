package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.caltebex.bvs.R;

/**
 * The verification progress dialog; with showText it tells the customer what is happening.
 */
public class ProgressTextDialog extends Dialog {

    public ProgressTextDialog(Context context, boolean showText) {
        super(context);
        setContentView(R.layout.progress_dialog);
        findViewById(R.id.progressMessage).setVisibility(showText ? View.VISIBLE : View.GONE);
    }
}
