package com.drateria.sdk.defaults.biometricsettingsdefaultui;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.drateria.sdk.IVeridiumSDK;
import com.drateria.sdk.VeridiumSDK;
import com.drateria.sdk.biometric.PlatformBiometricAuthenticator;
import com.drateria.sdk.defaults.biometricsettingsdefaultui.interfaces.OnSettingsChangedListener;
import com.drateria.sdk.licensing.exception.LicenseException;
import com.drateria.sdk.model.data.persistence.IKVStore;
import com.drateria.sdk.model.data.persistence.impl.InMemoryKVStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The BiometricSettingsFragment class
 * Embeddable view to allow users to set their biometrics settings
 */
public final class BiometricSettingsFragment extends Fragment {

    /**
     * When false, hasBiometricsEnabled always passes, so the user may switch every biometric off
     * without a warning.
     */
    private boolean mandatoryBiometricEnabled = true;
    private static final String LOG_TAG = BiometricSettingsFragment.class.toString();
    private static final String SUFFIX_USE_LIVENESS = "_useLiveness";
    public IKVStore persistence;

    private Switch sw_fourf, sw_fingerprint, sw_fourfLiveness;
    private RelativeLayout rl_fourf, rl_fingerPrint, rl_fourfLiveness;
    private OnSettingsChangedListener onSettingsChangedListener;
    private TextView tv_4FLivenessMandatory;

    private IVeridiumSDK mVeridiumSDK;
    private String[] biometricsCapabilities;
    private boolean isFourFLivenessEnabled = true;
    private PlatformBiometricAuthenticator mPlatformBiometricAuthenticator;

    // on/off buttons listeners
    private CompoundButton.OnCheckedChangeListener faceOnCheckedChangeListener, fourfOnCheckedChangeListener,
            fourfLivenessOnCheckedChangeListener, fingerprintOnCheckedChangeListener;
    private TextView tv_4FMandatory;
    private TextView tv_fingerprintMandatory;
    /**
     * Static, so every instance of this fragment shares one store and one stored liveness choice.
     */
    private static InMemoryKVStore sMemoryKVStore = new InMemoryKVStore();

    public BiometricSettingsFragment() {
        try {
            mVeridiumSDK = VeridiumSDK.getSingleton();
        } catch (LicenseException e) {
            e.printStackTrace();
        }

        // The SDK's list is the starting set of rows to show; overrideAvailableBiometrics can only
        // narrow it. Without an initialized SDK no biometric is available.
        biometricsCapabilities = mVeridiumSDK != null ? mVeridiumSDK.getAvailableAuthenticatorIds(true) : new String[0];
    }

    /**
     * Method that calls the registered onSettingsChanged callback, if any
     */
    private void callOnSettingsChanged() {
        if (this.onSettingsChangedListener != null) {
            this.onSettingsChangedListener.onSettingsChanged();
        } else {
            Log.w(LOG_TAG, "OnSettingsChangeListener not set");
        }
    }

    /**
     * Method that returns the default biometrics settings, if any
     *
     * @return The default biometrics settings
     */
    private Map<String, Boolean> getDefaultBiometricsSettings() {
        final HashMap<String, Boolean> defaultBiometrics = new HashMap<>();
        defaultBiometrics.put("4F", false);
        return defaultBiometrics;
    }

    /**
     * Method that analyze the current biometrics configuration and returns a boolean value stating
     * if there is at least one biometric set or not
     *
     * @return True if at least one biometric is set, False otherwise
     */
    private boolean hasBiometricsEnabled() {
        // This has a side effect: a false result also shows the no-biometrics warning dialog.
        if (!this.mandatoryBiometricEnabled) return true;
        if (sw_fingerprint.isChecked()) return true;
        if (sw_fourf.isChecked()) return true;
        showNoBiometricsSelectedWarning();
        return false;
    }

    private void hideInvalidBiometricsInUI() {
        List<String> biometricsList = Arrays.asList(biometricsCapabilities);

        // A row hidden here is also left out of getSettingsFromUI and getMandatorySettingsFromUI,
        // even if its switch is checked.
        rl_fourf.setVisibility(biometricsList.contains("4F") ? View.VISIBLE : View.GONE);
        // The liveness row needs both the 4F capability and the isFourFLivenessEnabled flag.
        rl_fourfLiveness.setVisibility(biometricsList.contains("4F") && isFourFLivenessEnabled ? View.VISIBLE : View.GONE);
        rl_fingerPrint.setVisibility(!biometricsList.contains("TOUCHID") ? View.GONE : View.VISIBLE);

    }

    /**
     * Method to initialize the UI elements
     *
     * @param fragmentView:Fragment inflated view
     */
    private void initializeUI(View fragmentView) {
        sw_fourf = fragmentView.findViewById(R.id.sw_4F);
        sw_fourfLiveness = fragmentView.findViewById(R.id.sw_4FLiveness);
        sw_fingerprint = fragmentView.findViewById(R.id.sw_fingerprint);

        tv_4FMandatory = fragmentView.findViewById(R.id.tv_4FMandatory);
        tv_4FLivenessMandatory = fragmentView.findViewById(R.id.tv_4FLivenessMandatory);
        tv_fingerprintMandatory = fragmentView.findViewById(R.id.tv_fingerprintMandatory);
        rl_fourf = fragmentView.findViewById(R.id.rl_fourf);
        rl_fourfLiveness = fragmentView.findViewById(R.id.rl_fourfLiveness);
        rl_fingerPrint = fragmentView.findViewById(R.id.rl_fingerprint);

        faceOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
                switchButton.setChecked(isChecked || !hasBiometricsEnabled());
                callOnSettingsChanged();
            }
        };

        // These listeners run after the switch has already changed state. Reverting with
        // setChecked(true) fires no second event because the state matches.
        fourfOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
                // Unchecking is kept only if another biometric stays on. 4F is already unchecked
                // at this point, so only fingerprint counts.
                if (!isChecked && hasBiometricsEnabled()) {
                    switchButton.setChecked(false);
                    // Not silent, so this also runs the liveness listener. Liveness cannot stay on
                    // without 4F.
                    sw_fourfLiveness.setChecked(false);
                    setUseFourFLiveness(false);
                } else {
                    switchButton.setChecked(true);
                }
                callOnSettingsChanged();
            }
        };

        fourfLivenessOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
                // Liveness does not count as a biometric, so turning it off depends only on 4F or
                // fingerprint being checked.
                if (!isChecked && hasBiometricsEnabled()) {
                    setUseFourFLiveness(false);
                    switchButton.setChecked(false);
                } else {
                    switchButton.setChecked(true);
                    setUseFourFLiveness(true);
                    // Turning liveness on forces 4F on. This runs the 4F listener, which keeps it
                    // checked.
                    sw_fourf.setChecked(true);
                }
                callOnSettingsChanged();
            }
        };

        fingerprintOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
                if (!isChecked && hasBiometricsEnabled()) {
                    switchButton.setChecked(false);
                } else if (mPlatformBiometricAuthenticator.hasEnrolledTemplates()) {
                    switchButton.setChecked(true);
                } else {
                    switchButton.setChecked(false);
                    showRegisterSamsungFingerprintDialog();
                }
                callOnSettingsChanged();
            }
        };

        //Attach the listeners
        sw_fourf.setOnCheckedChangeListener(fourfOnCheckedChangeListener);
        sw_fourfLiveness.setOnCheckedChangeListener(fourfLivenessOnCheckedChangeListener);
        sw_fingerprint.setOnCheckedChangeListener(fingerprintOnCheckedChangeListener);

        hideInvalidBiometricsInUI();
    }

    /**
     * Method to set silently the check status of the indicated switch button. This feature
     * removes the listener before calling setChecked and attaches the given listener afterwards.
     *
     * @param switchButton     The Switch button to act on
     * @param isChecked        Boolean value representing whether the Switch button is checked or not
     * @param listener         The listener to attach to the Switch button after setting the value
     */
    private void setSwitchCheckSilently(Switch switchButton, Boolean isChecked, CompoundButton.OnCheckedChangeListener listener) {
        //Silently set the switch value
        switchButton.setOnCheckedChangeListener(null);
        // The listener is removed first so that setting the state from code skips the validation,
        // the warning dialog and the settings-changed callback.
        switchButton.setChecked(isChecked);
        switchButton.setOnCheckedChangeListener(listener);
    }

    private void setUseFourFLiveness(boolean isChecked) {
        // persistence is null until onCreateView runs. Before that, the choice is not stored.
        if (persistence != null) {
            // Stored under the key "4F_useLiveness" as the bytes of "true" or "false".
            persistence.update("4F" + SUFFIX_USE_LIVENESS, String.valueOf(isChecked).getBytes());
            persistence.commit(false);
        }
    }

    /**
     * Method that gets the current mandatory biometric settings that are grayed out in the UI
     *
     * @return The settings that are grayed out in the UI
     */
    public Map<String, Boolean> getMandatorySettingsFromUI() {
        Map<String, Boolean> settingsFromUI = new HashMap<>();
        // Mandatory means the row is visible and its switch is checked and disabled.
        // setBiometricSettingsInUI disables a switch only for a mandatory entry.
        if (rl_fourf.getVisibility() == View.VISIBLE && sw_fourf.isChecked() && !sw_fourf.isEnabled()) {
            settingsFromUI.put("4F", true);
        }
        if (rl_fingerPrint.getVisibility() == View.VISIBLE && sw_fingerprint.isChecked() && !sw_fingerprint.isEnabled()) {
            settingsFromUI.put("TOUCHID", true);
        }

        Log.d(LOG_TAG, "getMandatorySettingsFromUI: " + settingsFromUI.toString());
        return settingsFromUI;
    }

    /**
     * Method that gets the current biometric settings from the UI
     *
     * @return This view's current settings
     */
    public List<String> getSettingsFromUI() {
        List<String> settingsFromUI = new ArrayList<>();
        if (rl_fourf.getVisibility() == View.VISIBLE && sw_fourf.isChecked()) {
            settingsFromUI.add("4F");
        }
        if (rl_fingerPrint.getVisibility() == View.VISIBLE && sw_fingerprint.isChecked()) {
            settingsFromUI.add("TOUCHID");

        }

        Log.d(LOG_TAG, "getSettingsFromUI: " + Arrays.toString(settingsFromUI.toArray()));
        return settingsFromUI;
    }

    /**
     * Getter method for mandatoryBiometricEnabled
     *
     * @return The current mandatoryBiometricEnabled value
     */
    public boolean isMandatoryBiometricEnabled() {
        return mandatoryBiometricEnabled;
    }

    /**
     * Returns if the user setting has useLiveness enabled for 4F
     *
     * @return true/false
     */
    public boolean isUsingFourFLiveness() {
        if (persistence != null && persistence.contains("4F" + SUFFIX_USE_LIVENESS)) {
            byte[] useLivenessData = persistence.read("4F" + SUFFIX_USE_LIVENESS);
            if (useLivenessData != null && useLivenessData.length > 0) {
                // parseBoolean ignores case and returns false for any text other than "true".
                return Boolean.parseBoolean(new String(useLivenessData));
            }
        }
        // A missing key, empty data or no store yet all read as false.
        return false;
    }

    /**
     * Method called to create the fragment's view
     *
     * @param inflater:LayoutInflater to use to inflate the fragment
     * @param container:ViewGroup The parent view that the fragment's view will be attached
     *                              to
     * @param savedInstanceState:Saved state (if any) that was provided to the fragment
     *                              when it was created or null
     * @return The view associated with the fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate Layout
        View fragmenView = inflater.inflate(R.layout.fragment_settings, container, false);
        mPlatformBiometricAuthenticator = PlatformBiometricAuthenticator.from(inflater.getContext());
        //Initialize UI elements
        initializeUI(fragmenView);
        // The store is attached after the listeners, which only fire on user input once the view
        // is shown.
        persistence = openStorage();

        return fragmenView;
    }

    public IKVStore openStorage() {
        return sMemoryKVStore;
    }

    public void overrideAvailableBiometrics(String[] biometrics) {
        List<String> allowed = new ArrayList<>();
        // A null or empty array leaves the current capabilities unchanged.
        if (biometrics != null && biometrics.length != 0) {
            // The result is the intersection with the SDK's list, in the caller's order. A
            // duplicate in the input is kept as a duplicate.
            String[] available = mVeridiumSDK != null ? mVeridiumSDK.getAvailableAuthenticatorIds(true) : new String[0];
            for (String biometric : biometrics) {
                for (String availableBiometric : available) {
                    if (biometric.equals(availableBiometric)) {
                        allowed.add(biometric);
                    }
                }
            }

            biometricsCapabilities = allowed.toArray(new String[allowed.size()]);
            // This must run after onCreateView, since it touches the row views.
            hideInvalidBiometricsInUI();
        }
    }

    /**
     * Method to set the state of the biometric switches in the UI. If one or more switches
     * are configured as mandatory, they are grayed out an cannot be modified by the user
     *
     * @param settings The biometric settings to apply to the UI. Keys represent the biometric and
     *                 values represent a boolean whether this biometric is mandatory or not
     */
    public void setBiometricSettingsInUI(Map<String, Boolean> settings, boolean useLivenessFlag) {
        // A key that is present means that biometric is on. Its value means mandatory. A key with
        // a null value fails when it is unboxed below.
        Log.d(LOG_TAG, "setBiometricSettingsInUI: " + settings.toString());

        // The liveness flag is stored even when 4F is absent from settings.
        setUseFourFLiveness(useLivenessFlag);

        // Every switch is first reset to enabled and unchecked, so nothing from a previous call
        // remains.
        this.sw_fourf.setEnabled(true);
        this.sw_fingerprint.setEnabled(true);

        setSwitchCheckSilently(this.sw_fourf, false, fourfOnCheckedChangeListener);
        setSwitchCheckSilently(this.sw_fingerprint, false, fingerprintOnCheckedChangeListener);

        this.tv_4FMandatory.setVisibility(View.INVISIBLE);
        this.tv_fingerprintMandatory.setVisibility(View.INVISIBLE);

        //check if biometric is enabled at all
        if (settings.keySet().contains("4F")) {
            // The liveness switch is set only when 4F is on. Otherwise it keeps its previous
            // state.
            setSwitchCheckSilently(this.sw_fourfLiveness, useLivenessFlag, fourfLivenessOnCheckedChangeListener);
            setSwitchCheckSilently(this.sw_fourf, true, fourfOnCheckedChangeListener);
            // A mandatory biometric is shown checked and disabled, so the user cannot turn it off.
            this.sw_fourf.setEnabled(!settings.get("4F"));
            this.tv_4FMandatory.setVisibility(settings.get("4F") ? View.VISIBLE : View.INVISIBLE);
        }
        if (settings.keySet().contains("TOUCHID")) {
            setSwitchCheckSilently(this.sw_fingerprint, true, fingerprintOnCheckedChangeListener);
            this.sw_fingerprint.setEnabled(!settings.get("TOUCHID"));
            this.tv_fingerprintMandatory.setVisibility(
                    settings.get("TOUCHID") ? View.VISIBLE : View.INVISIBLE);
        }
        // Shows a warning if no biometric is selected
        hasBiometricsEnabled();
    }

    /**
     * Sets whether liveness should be displayed in the UI.
     *
     * @param isFourFLivenessEnabled value indicating whether liveness should be displayed in UI.
     */
    public void setFourFLivenessEnabled(boolean isFourFLivenessEnabled) {
        this.isFourFLivenessEnabled = isFourFLivenessEnabled;

        // This may be called before the view exists. The flag is then applied when initializeUI
        // calls hideInvalidBiometricsInUI.
        if (rl_fourfLiveness != null) {
            rl_fourfLiveness.setVisibility(
                    Arrays.asList(biometricsCapabilities).contains(
                            "4F") && isFourFLivenessEnabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Setter method for mandatoryBiometricEnabled
     *
     * @param checkHasBiometricsEnabledOnMandatory value indicating whether hasBiometricsEnabled has to be checked when toggling the
     *                                             mandatory
     */
    public void setMandatoryBiometricEnabled(boolean checkHasBiometricsEnabledOnMandatory) {
        this.mandatoryBiometricEnabled = checkHasBiometricsEnabledOnMandatory;
    }

    /**
     * This method sets the callback to be used when a setting is changed by the user
     *
     * @param onSettingsChanged:The OnSettingsChanged callback
     */
    public void setOnSettingsChangedListener(OnSettingsChangedListener onSettingsChanged) {
        this.onSettingsChangedListener = onSettingsChanged;
    }

    private void showNoBiometricsSelectedWarning() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this.getActivity());

        dialog.setTitle("");
        dialog.setMessage(R.string.no_biometrics_warning);
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.ok, null);

        // The dialog is shown through the activity's UI thread, so the fragment must be attached
        // at that point.
        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                dialog.show();
            }
        });
    }

    private void showRegisterSamsungFingerprintDialog() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this.getActivity());

        dialog.setTitle(getString(R.string.fingerprint_not_registered));
        dialog.setMessage(getString(R.string.do_you_want_to_register_your_fingerprint));
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getActivity(), "Go to 'Settings -> Security -> Fingerprint' and register at least one fingerprint", Toast.LENGTH_LONG).show();
                // Opens the system security settings, where the user can enroll a fingerprint.
                startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
            }
        });
        dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                sw_fingerprint.setChecked(false);
            }
        });

        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                dialog.show();
            }
        });
    }

}
