/*
 * Drives the biometric settings fragment and the finger selection activity on Robolectric.
 * settingsShown initialises the SDK with the 4F and fingerprint modules up and adds a fresh
 * fragment to an activity. The settings tests then flip switches and read the fragment's lists
 * back. They also count calls to the change listener, which tells updates made by code apart from
 * clicks by the user. The finger selection test reads the activity's result intent and the static
 * fingers config that it writes.
 */
package com.drateria.sdk.defaults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.drateria.sdk.SdkBehindLicence;
import com.drateria.sdk.VeridiumSDK;
import com.drateria.sdk.defaults.biometricsettingsdefaultui.BiometricSettingsFragment;
import com.drateria.sdk.defaults.biometricsettingsdefaultui.R;
import com.drateria.sdk.fingerselector.FingerSelectionActivity;
import com.drateria.sdk.fourf.ExportConfig;
import com.drateria.sdk.fourf.VeridiumSDKFourFInitializer;
import com.drateria.sdk.model.exception.SDKInitializationException;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndFingerSelectionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Behind the licence check: the 4F module and the device's fingerprint sensor are up. */
    private BiometricSettingsFragment settingsShown() throws Exception {
        // The host model lists the licensed biometrics, and each moduleUp marks one module as
        // initialised without its licence check, so both rows should be shown.
        VeridiumSDK.init(context, SdkBehindLicence.hostModel(context, new Intent(), "4F", "TOUCHID"),
                SdkBehindLicence.moduleUp("4F"), SdkBehindLicence.moduleUp("TOUCHID"));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BiometricSettingsFragment fragment = new BiometricSettingsFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null as soon as this
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void settingsShowTheAvailableBiometricsAndKeepMandatoryOnesOn() throws Exception {
        BiometricSettingsFragment fragment = settingsShown();
        // A one-element array lets the listener lambda count, since a captured local must be
        // effectively final.
        int[] changes = {0};
        fragment.setOnSettingsChangedListener(() -> changes[0]++);
        View view = fragment.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_fourf).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_fingerprint).getVisibility());

        // With 4F marked mandatory, its switch is forced on and locked and the mandatory label is
        // shown, so 4F comes back both as mandatory and as the only chosen setting.
        fragment.setBiometricSettingsInUI(Collections.singletonMap("4F", true), true);
        Switch fourF = view.findViewById(R.id.sw_4F);
        assertTrue(fourF.isChecked());
        assertFalse(fourF.isEnabled());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_4FMandatory).getVisibility());
        assertEquals(Map.of("4F", true), fragment.getMandatorySettingsFromUI());
        assertEquals(List.of("4F"), fragment.getSettingsFromUI());
        assertTrue(fragment.isUsingFourFLiveness());

        // An available list without 4F hides its row and drops it from the chosen settings; the
        // listener still reads zero because none of these changes came from a click.
        fragment.overrideAvailableBiometrics(new String[]{"TOUCHID", "FACE"});
        assertEquals(View.GONE, view.findViewById(R.id.rl_fourf).getVisibility());
        assertEquals(Collections.emptyList(), fragment.getSettingsFromUI());
        assertEquals(0, changes[0]);

        // A real initializer with a licence string fails to come up here and throws
        // SDKInitializationException, so a fragment created afterwards finds 4F unavailable and
        // hides its row.
        assertThrows(SDKInitializationException.class, () -> VeridiumSDK.init(context,
                SdkBehindLicence.hostModel(context, new Intent(), "4F"), new VeridiumSDKFourFInitializer("4f-licence")));
        BiometricSettingsFragment unlicensed = new BiometricSettingsFragment();
        // replace rather than add, so that only the new fragment sits in the content view.
        fragment.getParentFragmentManager().beginTransaction().replace(android.R.id.content, unlicensed).commitNow();
        assertEquals(View.GONE, unlicensed.getView().findViewById(R.id.rl_fourf).getVisibility());
    }

    @Test
    public void theLastBiometricCannotBeSwitchedOffAndTheSensorNeedsAnEnrolledFinger() throws Exception {
        BiometricSettingsFragment fragment = settingsShown();
        int[] changes = {0};
        fragment.setOnSettingsChangedListener(() -> changes[0]++);
        View view = fragment.getView();
        // 4F is on but not mandatory and is the only biometric turned on, which makes it the last
        // one.
        fragment.setBiometricSettingsInUI(Collections.singletonMap("4F", false), false);
        Switch fourF = view.findViewById(R.id.sw_4F);
        // Switching off the last biometric is refused: the switch stays on, a dialog explains why,
        // and the listener fires once for the attempt.
        fourF.performClick();
        // Idling the main looper runs the posted work, so the dialog exists before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fourF.isChecked());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, changes[0]);

        Switch sensor = view.findViewById(R.id.sw_fingerprint);
        // With no hardware detected and no enrolled finger, the sensor switch cannot be turned on.
        sensor.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sensor.isChecked());

        ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(FingerprintManager.class));
        // The shadow now reports a sensor and one enrolled fingerprint, so the next click turns
        // the switch on.
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        sensor.performClick();
        assertTrue(sensor.isChecked());
        // With the sensor on, 4F is no longer the last biometric and can be switched off, leaving
        // TOUCHID as the only setting.
        fourF.performClick();
        assertFalse(fourF.isChecked());
        assertEquals(List.of("TOUCHID"), fragment.getSettingsFromUI());
    }

    @Test
    public void fingerSelectionReturnsTheChosenFingersOrCancels() {
        Activity activity = Robolectric.buildActivity(FingerSelectionActivity.class).setup().get();
        LinearLayout fingers = activity.findViewById(com.drateria.sdk.fingerselector.R.id.finger_list);
        // Done with no finger checked does nothing, and the activity stays open.
        activity.findViewById(com.drateria.sdk.fingerselector.R.id.button_done).performClick();
        assertFalse(activity.isFinishing());

        ((CheckBox) fingers.getChildAt(1)).setChecked(true);
        ((CheckBox) fingers.getChildAt(5)).setChecked(true);
        // The checkboxes at indices 1 and 5 come back as fingers 2 and 6, because positions count
        // from one; the activity ends with RESULT_OK, the IndividualCapture flag set and the
        // config in INDIVIDUAL mode.
        activity.findViewById(com.drateria.sdk.fingerselector.R.id.button_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("IndividualCapture", false));
        assertEquals("{\"mode\" : \"INDIVIDUAL\", \"fingers\" : [2, 6]}", ExportConfig.getFingersConfig());

        Activity other = Robolectric.buildActivity(FingerSelectionActivity.class).setup().get();
        // A second activity is used because the first has already finished; cancelling ends it
        // with RESULT_CANCELED.
        other.findViewById(com.drateria.sdk.fingerselector.R.id.button_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertTrue(other.isFinishing());
    }
}
