/*
 * Robolectric tests of BAVAT, which starts the fingerprint scanner when it is set up and acts on
 * the result the scanner returns. Results are passed through ResultIPC, and AppHost.exportResult
 * builds a successful WSQ export. The result tests remove the active network, so a submission ends
 * in the toast. The last test answers the system permission prompt directly through its result
 * extras.
 */
package com.caltebex.bvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.bvs.core.store.FingerPngStore;

import com.caltebex.bvs.Views.BAVAT;
import com.zenvonix.faceoff.fingerprint.FingerprintConfig;
import com.zenvonix.faceoff.fingerprint.FingerprintResponse;
import com.zenvonix.faceoff.fingerprint.FingerprintScannerActivity;
import com.zenvonix.faceoff.fingerprint.ResultIPC;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FingerprintScreenTest {

    /** The scanner launch BAVAT made, skipping the system's permission prompt. */
    private static Intent scannerLaunch(BAVAT screen) {
        // If no launch with a component is queued, the loop ends with a NullPointerException.
        Intent started = shadowOf(screen).getNextStartedActivity();
        while (started.getComponent() == null) {
            started = shadowOf(screen).getNextStartedActivity();
        }
        return started;
    }

    private static Intent scannerResult(FingerprintResponse response) {
        // The extra carries the value ResultIPC returns for the stored response, not the response
        // itself.
        return new Intent().putExtra(FingerprintScannerActivity.FINGERPRINT_RESPONSE_CODE,
                ResultIPC.getInstance().setFingerprintResponse(response));
    }

    @Test
    public void aSuccessfulExportShowsEachFingerKeepsThePngsAndSubmits() throws Exception {
        // The network is removed before setup, so the submit that follows a successful export
        // meets the missing network.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        BAVAT screen = Robolectric.buildActivity(BAVAT.class).setup().get();
        Intent launch = scannerLaunch(screen);
        assertEquals(FingerprintScannerActivity.class.getName(), launch.getComponent().getClassName());
        // BAVAT must ask for an eight-finger WSQ export with PNGs enabled, which is what gives it
        // images to show.
        FingerprintConfig config = launch.getParcelableExtra(FingerprintScannerActivity.FACEOFF_FINGERPRINT_CONFIG);
        assertEquals(FingerprintConfig.Mode.EXPORT_WSQ, config.getMode());
        assertEquals(FingerprintConfig.Fingers.EIGHT_FINGERS, config.getFingers());
        assertTrue(config.isPngEnabled());

        // An image file from the app's own drawables is used, so the screen has PNG data it can
        // turn into a drawable.
        String image = Base64.encodeToString(Files.readAllBytes(Path.of("src/main/res/drawable/ic_back.png")), Base64.NO_WRAP);
        shadowOf(screen).receiveResult(launch, FingerprintResponse.Response.SUCCESS_WSQ_EXPORT.getResponseCode(),
                AppHost.exportResult(Map.of(2, image, 7, image)));

        // Only positions 2 and 7 came back, so only their layouts show and finger 3's stays
        // hidden; the position code picks the layout.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.finger2Layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.finger7Layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.finger3Layout).getVisibility());
        assertTrue(((ImageView) screen.findViewById(R.id.finger7IV)).getDrawable() != null);
        // The Base64 text is kept as received, in FingerPngStore's static field for its position.
        assertEquals(image, FingerPngStore.finger2);
        assertEquals(image, FingerPngStore.finger7);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.submit_prints).getVisibility());
        // The submission needs a network, which this device lacks.
        assertEquals("Unable to process", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anyOtherScanResultGoesBackAndSubmitWorksWithoutFingers() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        BAVAT screen = Robolectric.buildActivity(BAVAT.class).setup().get();
        // Submit works before any scan result; with no fingers it still gets as far as the network
        // check.
        screen.findViewById(R.id.submit_prints).performClick();
        assertEquals("Unable to process", ShadowToast.getTextOfLatestToast());

        Intent launch = scannerLaunch(screen);
        // A cancellation result closes the screen.
        shadowOf(screen).receiveResult(launch, FingerprintResponse.Response.CANCELLATION.getResponseCode(),
                scannerResult(new FingerprintResponse(FingerprintResponse.Response.CANCELLATION)));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRefusedCameraPermissionIsExplainedAndAskedAgain() {
        BAVAT screen = Robolectric.buildActivity(BAVAT.class).setup().get();
        Intent prompt = shadowOf(screen).getNextStartedActivity();
        // Intents started before the permission prompt, the scanner among them, are skipped.
        while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(prompt.getAction())) {
            prompt = shadowOf(screen).getNextStartedActivity();
        }
        // The answer is given as the extras that the result contract reads: the permission names
        // and a denial of the camera.
        shadowOf(screen).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        assertEquals("Error", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleTV)).getText().toString());
        // Drained so that the next started intent checked below comes only from the OK button.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the scanner
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", again.getAction());
        // An answer with no names and no results also leaves the camera ungranted, so the dialog
        // is shown again.
        shadowOf(screen).receiveResult(again, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[0])
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[0]));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
