package app.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.caltebex.bvs.R;

/**
 * The app's one-button message dialogs: a title, the message and OK, which closes the dialog.
 */
public class DialogUtil {

    private DialogUtil() {
    }

    public static Dialog showMessage(Activity activity, String message) {
        return show(activity, R.string.message, message);
    }

    public static Dialog showErrorMessage(Activity activity, String message) {
        return show(activity, R.string.error, message);
    }

    public static Dialog showSuccessMessage(Activity activity, String message) {
        return show(activity, R.string.success, message);
    }

    /**
     * For a request the server turned down rather than one that failed.
     */
    public static Dialog showWarningMessage(Activity activity, String message) {
        return show(activity, R.string.warning, message);
    }

    private static Dialog show(Activity activity, int title, String message) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog);
        ((TextView) dialog.findViewById(R.id.titleTV)).setText(title);
        ((TextView) dialog.findViewById(R.id.msgTV)).setText(message);
        dialog.findViewById(R.id.okButton).setOnClickListener(v -> dialog.dismiss());
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
