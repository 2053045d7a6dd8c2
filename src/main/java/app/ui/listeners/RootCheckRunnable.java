package app.ui.listeners;

import android.os.Handler;
import android.widget.Toast;

import app.root.RootDetector;

import com.caltebex.bvs.Views.MyApplication;

/**
 * Polls root status and keeps rescheduling itself until the device reports rooted, then ends the
 * process.
 */
public class RootCheckRunnable implements Runnable {

    public final MyApplication application;
    public final RootDetector rootChecker;

    public RootCheckRunnable(MyApplication application, RootDetector rootChecker) {
        this.application = application;
        this.rootChecker = rootChecker;
    }

    @Override
    public void run() {
        if (this.rootChecker.isRooted()) {
            Toast.makeText(this.application.getApplicationContext(), "This device is rooted. You cannot use Acme Verify on this device.", Toast.LENGTH_LONG).show();
            System.exit(0);
            return;
        }
        // new Handler() binds to the calling thread's Looper, so run must execute on a thread that
        // has one.
        // check again in five seconds
        new Handler().postDelayed(new RootCheckRunnable(this.application, rootChecker), 5000L);
    }
}
