package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.caltebex.bvs.R;

/**
 * A spinner with a line of text under it, shown while a request runs.
 */
public class ProgressBarDialog extends Dialog {

    public TextView messageView;

    public ProgressBarDialog(Context context) {
        super(context);
        setContentView(R.layout.progress_dialog);
        messageView = findViewById(R.id.progressMessage);
    }
}
