/*
 * Runs the four-finger capture activity through its result paths. It is started by intent action
 * and then fed engine outcomes by calling the activity's inner command objects directly. start
 * enables the camera feature, builds the activity and drains the main looper so that start-up
 * dialogs already exist. Results are read from the Robolectric shadow as a code and extras, and
 * dialogs are identified by their main text. Without sdkWith4FModuleUp the capture library counts
 * as not initialised, and several tests depend on that. A template stored by
 * EnrollmentSuccessCommand is what AuthenticationSuccessCommand later matches against, and export
 * commands put the capture into the DataHolder singleton.
 */
package com.drateria.sdk.fourf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.util.Pair;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.drateria.sdk.SdkBehindLicence;
import com.drateria.sdk.VeridiumSDK;
import com.drateria.sdk.crypto.TransactionSigningHelper;
import com.drateria.sdk.fourf.ui.FourFUIFragment;
import com.drateria.sdk.model.data.DataHolder;
import com.drateria.sdk.support.BiometricBaseActivity;
import com.zenvonix.faceoff.fingerprint.FaceoffFourFBiometricsActivity;

import java.security.PublicKey;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import stubs.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class FourFCaptureTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private FaceoffFourFBiometricsActivity start(Intent intent) {
        // The feature must be set before the activity is built, because at creation the activity
        // checks for a back camera and ends at once if there is none.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        FaceoffFourFBiometricsActivity activity = Robolectric.buildActivity(FaceoffFourFBiometricsActivity.class,
                intent.setClass(context, FaceoffFourFBiometricsActivity.class)).setup().get();
        // Creation posts work such as the first dialog; idling runs it before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String latestDialogTitle() {
        // Every outcome dialog puts its title in tv_mainText, so the tests tell dialogs apart by
        // that text.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_mainText)).getText().toString();
    }

    /** Behind the licence check: the SDK as it is once a 4F module came up. */
    private static void sdkWith4FModuleUp(Context context) throws Exception {
        // moduleUp marks 4F as initialised without a licence check, which authentication needs
        // before it can succeed.
        VeridiumSDK.init(context, SdkBehindLicence.hostModel(context, new Intent(), "4F"), SdkBehindLicence.moduleUp("4F"));
    }

    @Test
    public void withTheLicenceRefusedTheCaptureEndsNotInitialized() {
        // No SDK init happens in this test, so the activity ends at once with Integer.MIN_VALUE
        // and the not-initialized message.
        FaceoffFourFBiometricsActivity activity = start(new Intent(VeridiumSDK.ACTION_EXPORT));
        assertEquals(Integer.MIN_VALUE, shadowOf(activity).getResultCode());
        assertEquals("FourF library not initialized", shadowOf(activity).getResultIntent().getStringExtra("com.drateria.sdk.ERRORMSG"));
        assertEquals("Sorry", latestDialogTitle());
        // The Sorry dialog's next button is what finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_custom_next).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutABackCameraTheCaptureEndsWithTheCameraError() {
        // The camera check comes first: the library is not initialised here either, yet the
        // missing camera is the error reported.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        FaceoffFourFBiometricsActivity activity = Robolectric.buildActivity(FaceoffFourFBiometricsActivity.class,
                new Intent(context, FaceoffFourFBiometricsActivity.class).setAction(VeridiumSDK.ACTION_EXPORT)).setup().get();
        assertEquals("This device has no back camera", shadowOf(activity).getResultIntent().getStringExtra("com.drateria.sdk.ERRORMSG"));
    }

    @Test
    public void handSelectionSetsTheFingersAndGoesOnOrCancels() {
        // The flag is static, so the finally block resets it and later tests do not meet the hand
        // dialog.
        ExportConfig.setEnrollmentHandSelectionEnabled(true);
        try {
            FaceoffFourFBiometricsActivity activity = start(new Intent(BiometricBaseActivity.ACTION_ENROLL));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // No result yet, because the capture waits until a hand is chosen.
            assertNull("the capture waits for the hand", shadowOf(activity).getResultIntent());
            // Choosing right hand only writes FOUR_F_RIGHT_ENFORCED to the fingers config and
            // closes the dialog; the capture then goes on and fails because the library is not
            // initialised.
            dialog.findViewById(R.id.rl_rightHandOnly).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("{\"mode\" : \"FOUR_F_RIGHT_ENFORCED\"}", ExportConfig.getFingersConfig());
            assertFalse(dialog.isShowing());
            assertEquals("FourF library not initialized", shadowOf(activity).getResultIntent().getStringExtra("com.drateria.sdk.ERRORMSG"));

            // For enrol-and-export the hand choice is an AlertDialog, and its negative button
            // cancels the whole capture.
            FaceoffFourFBiometricsActivity cancelled = start(new Intent(BiometricBaseActivity.ACTION_ENROLL_EXPORT));
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
            assertTrue(cancelled.isFinishing());
        } finally {
            ExportConfig.setEnrollmentHandSelectionEnabled(false);
        }
    }

    @Test
    public void exportAndEnrollmentPublishTheCaptureAndEndWithTheirDialogs() {
        FaceoffFourFBiometricsActivity activity = start(new Intent(VeridiumSDK.ACTION_EXPORT));
        byte[][] capture = {{7, 7}, "{\"fingerprints\":[]}".getBytes()};
        // The capture is two arrays, bytes and JSON; exporting gives RESULT_OK and the SUCCESS!
        // dialog, and stores the same arrays under 4F in DataHolder.
        activity.new ExportSuccessCommand().execute(capture);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("SUCCESS!", latestDialogTitle());
        assertArrayEquals(capture, DataHolder.getInstance().takeData().get("4F"));

        // Enrolment alone shows only its completion dialog, while enrol-and-export also publishes
        // the capture to DataHolder.
        activity.new EnrollmentSuccessCommand().execute(capture);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Success: all scans complete", latestDialogTitle());
        activity.new EnrollmentExportSuccessCommand().execute(capture);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(capture, DataHolder.getInstance().takeData().get("4F"));
    }

    @Test
    public void authenticationMatchesTheEnrolledTemplateAndSignsTheTransaction() throws Exception {
        sdkWith4FModuleUp(context);
        // The keystore provider must be installed before the signing key is generated.
        AndroidKeyStoreProvider.install();
        Pair<String, PublicKey> key = TransactionSigningHelper.generateKeyPairForSigning(context, "EC");
        // The metadata names the key alias, the text to sign and the algorithm; a successful match
        // signs that text with that key.
        Bundle metadata = new Bundle();
        metadata.putString("com.drateria.sdk.UUID", key.first);
        metadata.putString("com.drateria.sdk.TRANSACTION_TEXT", "pay 100");
        metadata.putString("com.drateria.sdk.ALGORITHM", "SHA256withECDSA");
        FaceoffFourFBiometricsActivity activity = start(new Intent(BiometricBaseActivity.ACTION_AUTHENTICATE)
                .putExtra("com.drateria.sdk.TX_SIGNING_METADATA", metadata));

        // The template {1, 2, 3} is enrolled first, so the authentication that follows has
        // something to match.
        activity.new EnrollmentSuccessCommand().execute(new byte[][]{{1, 2, 3}});
        shadowOf(Looper.getMainLooper()).idle();
        activity.new AuthenticationSuccessCommand().execute(new byte[][]{{1, 2, 3}});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The signed bytes come back as an extra and must verify with the public key; DEFAULT
        // encoding adds line breaks, which verifyData accepts.
        byte[] signed = shadowOf(activity).getResultIntent().getByteArrayExtra("com.drateria.sdk.SIGNED_TRANSACTION_TEXT");
        assertTrue(TransactionSigningHelper.verifyData(Base64.encodeToString(key.second.getEncoded(), Base64.DEFAULT),
                "pay 100", Base64.encodeToString(signed, Base64.DEFAULT), "SHA256withECDSA"));
        assertEquals("Success", latestDialogTitle());

        // A template that was not enrolled gives result code 4 and the Not recognised dialog.
        activity.new AuthenticationSuccessCommand().execute(new byte[][]{{9, 9}});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, shadowOf(activity).getResultCode());
        assertEquals("Not recognised", latestDialogTitle());
    }

    @Test
    public void authenticationWithoutSigningOrEnrolmentSetsItsResult() throws Exception {
        sdkWith4FModuleUp(context);
        FaceoffFourFBiometricsActivity activity = start(new Intent(BiometricBaseActivity.ACTION_AUTHENTICATE));
        Dialog shownAtStart = ShadowDialog.getLatestDialog();
        // Nothing is enrolled yet, so Integer.MIN_VALUE is set synchronously, before the looper
        // runs.
        activity.new AuthenticationSuccessCommand().execute(new byte[][]{{1}});
        assertEquals(Integer.MIN_VALUE, shadowOf(activity).getResultCode());
        shadowOf(Looper.getMainLooper()).idle();
        // The failure dialog appears only after idling and is a new one, not the dialog shown at
        // start-up.
        assertNotSame(shownAtStart, ShadowDialog.getLatestDialog());
        assertEquals("Sorry", latestDialogTitle());

        // Once a template is enrolled, authentication with no signing metadata ends with
        // RESULT_OK.
        activity.new EnrollmentSuccessCommand().execute(new byte[][]{{1}});
        shadowOf(Looper.getMainLooper()).idle();
        activity.new AuthenticationSuccessCommand().execute(new byte[][]{{1}});
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void eachFailureReasonSetsItsResultCodeAndExtras() {
        FaceoffFourFBiometricsActivity activity = start(new Intent(VeridiumSDK.ACTION_EXPORT));
        // Each row holds a reason, the expected result code and the expected error message, where
        // null means no message: CANCEL gives RESULT_CANCELED, TIMEOUT and MISMATCH give 4, and
        // the rest give Integer.MIN_VALUE.
        Object[][] expected = {
                {ResponseCallbacks.FailureCallbackReason.CANCEL, Activity.RESULT_CANCELED, null},
                {ResponseCallbacks.FailureCallbackReason.TIMEOUT, 4, null},
                {ResponseCallbacks.FailureCallbackReason.LIVENESS, Integer.MIN_VALUE, "Liveness check failed"},
                {ResponseCallbacks.FailureCallbackReason.MISMATCH, 4, "Fingerprints do not match"},
                {ResponseCallbacks.FailureCallbackReason.BAD_CONFIG, Integer.MIN_VALUE, "Invalid capture configuration"},
                {ResponseCallbacks.FailureCallbackReason.EXCEPTION, Integer.MIN_VALUE, "Capture failed with an error"}};
        for (Object[] row : expected) {
            // One activity takes every reason in turn, and each new result replaces the one
            // before, so the checks read only the latest.
            activity.new FailedCommand().execute(row[0]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(row[0].toString(), row[1], shadowOf(activity).getResultCode());
            Intent result = shadowOf(activity).getResultIntent();
            // The reason's name always comes back in the REASON extra.
            assertEquals(row[0].toString(), result.getStringExtra("com.drateria.sdk.REASON"));
            assertEquals(row[0].toString(), row[2], result.getStringExtra("com.drateria.sdk.ERRORMSG"));
        }
        // The last reason, EXCEPTION, leaves the Sorry dialog showing.
        assertEquals("Sorry", latestDialogTitle());
    }

    @Test
    public void theCaptureScreenFollowsTheEngineAndSendsTheUserBack() {
        FaceoffFourFBiometricsActivity activity = start(new Intent(BiometricBaseActivity.ACTION_ENROLL));
        // The capture UI lives in the support library's fragment_container.
        FourFUIFragment fragment = (FourFUIFragment) activity.getSupportFragmentManager().findFragmentById(com.drateria.sdk.support.R.id.fragment_container);
        View view = fragment.getView();
        // The overlay is visible from the start and stays so until the help screen is dismissed.
        assertEquals(View.VISIBLE, fragment.screen_overlay.getVisibility());

        // The enrollment shows the instruction screen first, so the first target asks for help.
        fragment.configureUI(FourFUIInterface.captureMode.Hand, FourFUIInterface.printToCapture.HAND_RIGHT, new RectF(0.3f, 0.3f, 0.7f, 0.6f), true);
        // A right-hand target shows the right meter, the right-hand label and the Right hand text.
        assertEquals(View.VISIBLE, fragment.rl_meterRight.getVisibility());
        assertEquals(View.VISIBLE, fragment.l_switch_hand.tv_right.getVisibility());
        assertEquals("Right hand", ((TextView) view.findViewById(R.id.tv_handInfo)).getText().toString());

        // A non-blocking instruction only changes the prompt text.
        fragment.handleUIInstruction(FourFUIInterface.uiInstruction.RoiTooSmall);
        assertEquals("Move closer", ((TextView) view.findViewById(R.id.tv_placeYourFingers)).getText().toString());
        // Moving to the left thumb updates the indicator text.
        fragment.configureUI(FourFUIInterface.captureMode.Thumb, FourFUIInterface.printToCapture.THUMB_LEFT, new RectF(0.4f, 0.4f, 0.6f, 0.5f), false);
        assertEquals("Left Thumb", fragment.tv_indicator.getText().toString());

        // Help now shows thumb-specific text, because the target was changed to a thumb.
        fragment.handleBlockingUIInstruction(FourFUIInterface.blockingUIInstruction.DISPLAY_HELP);
        Dialog instructions = ShadowDialog.getLatestDialog();
        assertEquals("Line up your thumb with the guide, then stay still.",
                ((TextView) instructions.findViewById(R.id.tv_instructions)).getText().toString());
        TextureView animation = instructions.findViewById(R.id.instructional_animation);
        // The media info provider gives the video a 1000 ms duration, so once the surface exists
        // the instruction player can start; the player is read from a private field by reflection.
        ShadowMediaPlayer.setMediaInfoProvider(video -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        animation.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(instructions, "instructionMediaPlayer")).isPlaying());
        // Next closes the help and hides the overlay.
        instructions.findViewById(R.id.button_next).performClick();
        assertEquals(View.INVISIBLE, fragment.screen_overlay.getVisibility());

        // Switching the capture target shows the success dialog, and its next button lets the
        // capture go on.
        fragment.handleBlockingUIInstruction(FourFUIInterface.blockingUIInstruction.SWITCH_CAPTURE_TARGET);
        assertEquals("SUCCESS!", latestDialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_custom_next).performClick();
        fragment.l_switch_hand.performClick();
        fragment.iv_close.performClick();
        // Every button press is recorded as a request to the wrapper, and the list can hold
        // earlier requests, so only the last five are compared, in order, ending with SWITCH_HAND
        // and CANCEL from the hand switch and the close icon.
        List<String> requests = FourFIntegrationWrapper.uiRequests();
        assertEquals(List.of("HELP", "ACTION 0", "ACTION 0", "SWITCH_HAND", "CANCEL"),
                requests.subList(requests.size() - 5, requests.size()));
    }
}
