/*
 * Runs a fingerprint capture flow (enrollment, export, authentication, or enrollment with export)
 * inside an activity and turns its outcome into an activity result. onCreate opens a key-value
 * store, optionally asks which hand to enroll, then calls kickOffFourF. That method shows the
 * subclass's fragment and, once the fragment reports ready, checks device support, camera, loader
 * and licence, registers camera and UI, and starts the chosen operation with a JSON config string
 * and a callbacks object. The success and failure commands store or match templates, publish data
 * to DataHolder, set the result and dismiss the UI through finish(reason), mostly by posting to
 * the main handler. mMainHandler and mPersistence are set in onCreate before kickOffFourF, and the
 * commands and liveness check rely on them.
 */
package com.drateria.sdk.fourf;

import static com.drateria.sdk.fourf.FourFUIInterface.FourFFinishReason.CANCEL;
import static com.drateria.sdk.fourf.FourFUIInterface.FourFFinishReason.ERROR;
import static com.drateria.sdk.fourf.FourFUIInterface.FourFFinishReason.FAIL_AUTHENTICATE;
import static com.drateria.sdk.fourf.FourFUIInterface.FourFFinishReason.FAIL_ENROLL;
import static com.drateria.sdk.fourf.FourFUIInterface.FourFFinishReason.FAIL_LIVENESS;
import static com.drateria.sdk.fourf.FourFUIInterface.FourFFinishReason.SUCCESS_AUTHENTICATE;
import static com.drateria.sdk.fourf.FourFUIInterface.FourFFinishReason.SUCCESS_ENROLL;
import static com.drateria.sdk.fourf.FourFUIInterface.FourFFinishReason.SUCCESS_EXPORT;
import static com.drateria.sdk.fourf.FourFUIInterface.FourFFinishReason.TIMEOUT;

import androidx.appcompat.app.AlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.drateria.sdk.analytics.Analytics;
import com.drateria.sdk.crypto.TransactionSigningHelper;
import com.drateria.sdk.fourf.FourFUIInterface.FourFFinishReason;
import com.drateria.sdk.fourf.ResponseCallbacks.FailureCallbackReason;
import com.drateria.sdk.fourf.camera.FourFCameraException;
import com.drateria.sdk.fourf.camera.IFourFCamera;
import com.drateria.sdk.model.biometrics.persistence.ITemplatesStorage;
import com.drateria.sdk.model.biometrics.persistence.impl.BytesTemplatesStorage;
import com.drateria.sdk.model.data.DataHolder;
import com.drateria.sdk.model.data.persistence.IKVStore;
import com.drateria.sdk.model.data.persistence.impl.InMemoryKVStore;
import com.drateria.sdk.model.domain.BiometricsResult;
import com.drateria.sdk.support.BiometricBaseActivity;
import com.drateria.sdk.support.ui.AspectRatioSafeFrameLayout;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

/**
 * An abstract class containing basics methods and fields to implement a functional
 * {@link BiometricBaseActivity} with 4FF fingerprint library.
 * This class deals with the nexus between Analytics, callbacks, and error handling.
 */
public abstract class FourFBiometricsActivity extends BiometricBaseActivity {

    /**
     * Appended to "4F" to form the store key "4F_useFourFLiveness" that isUsingFourFLiveness
     * reads.
     */
    private static final String SUFFIX_USE_FOURF_LIVENESS = "_useFourFLiveness";

    /**
     * Assigned in kickOffFourF; finish(FourFFinishReason) calls dismiss on it, so that overload
     * works only after kickOffFourF has run.
     */
    private FourFUIWrapper mFourFUI;
    /**
     * Chosen by SupportDefinition once the fragment is ready, then given the preview holder and
     * registered with the integration wrapper.
     */
    private IFourFCamera mCamera;

    /**
     * Reassigned by openTemplateStore before each store or restore, so it always wraps the current
     * mPersistence under the "4F" identifier.
     */
    private ITemplatesStorage mStorage;
    /**
     * Set from openStorage in onCreate; holds both the templates and the optional persisted
     * liveness flag.
     */
    private IKVStore mPersistence;
    private ResponseCallbacks mCallbacks;
    /**
     * Bound to the main looper so result handling and UI dismissal run on the main thread
     * whichever thread calls a command's execute.
     */
    private Handler mMainHandler;

    public FourFBiometricsActivity() {
    }

    /**
     * Shows dialog to choose which hand configuration to enroll
     * @param onHandChosen: run when a hand configuration is chosen in the dialog
     */
    public void showEnrollmentHandSection(Runnable onHandChosen) {
        // The hand-selector layout supplies three rows, and each row sets a different ExportMode
        // before continuing the flow.
        AlertDialog.Builder fingerSelectorDialogBuilder =
                new AlertDialog.Builder(this);
        fingerSelectorDialogBuilder.setView(R.layout.drateria_fourf_dialog_content_hand_selector);

        // Cancel uses the plain Activity finish, not finish(reason), because mFourFUI does not
        // exist yet while this dialog is up.
        DialogInterface.OnClickListener cancelExitPopupClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                };

        fingerSelectorDialogBuilder.setNegativeButton(R.string.drateria_fourf_cancel, cancelExitPopupClickListener);
        // Not cancelable, so back or an outside touch cannot close the dialog without a choice,
        // which would leave no flow started.
        fingerSelectorDialogBuilder.setCancelable(false);
        // The rows are looked up after show() because the content view given to setView is only
        // installed once the dialog is shown.
        AlertDialog dialog = fingerSelectorDialogBuilder.show();
        dialog.findViewById(R.id.rl_leftHandOnly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The hand choice must be stored before onHandChosen runs, because the config built
                // once the fragment is ready reads ExportConfig.getFingersConfig().
                ExportConfig.setFingersToCapture(ExportConfig.ExportMode.FOUR_F_LEFT_ENFORCED);
                // In onCreate this runnable calls kickOffFourF, so capture starts only after a
                // hand is chosen.
                onHandChosen.run();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.rl_rightHandOnly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Right hand only, mirroring the left-hand row.
                ExportConfig.setFingersToCapture(ExportConfig.ExportMode.FOUR_F_RIGHT_ENFORCED);
                onHandChosen.run();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.rl_bothHands).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both hands, eight fingers.
                ExportConfig.setFingersToCapture(ExportConfig.ExportMode.EIGHT_F);
                onHandChosen.run();
                dialog.dismiss();
            }
        });

    }

    /**
     * Command executed when 4FF enrollment capture is complete.
     * Stores the first template and publishes the captured data.
     */
    public class EnrollmentSuccessCommand implements FourFCallbacks.Command {
        /**
         * Expects data to be a non-empty byte[][]; only element 0 is persisted as the template,
         * while the whole array is published. An IOException from the store yields result
         * Integer.MIN_VALUE and finish(ERROR).
         */
        @Override
        public void execute(Object data) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    mStorage = openTemplateStore();
                    try {
                        byte[] template = ((byte[][]) data)[0];
                        byte[][] templates = new byte[][]{template};
                        mStorage.store(templates);

                        // The full capture array, not just the stored template, becomes the "4F"
                        // data other SDK code can read.
                        DataHolder.getInstance().setDataForBiometricUID("4F", (byte[][])data);

                        setResult(RESULT_OK);
                        Analytics.i("4FF", "success", "enrol", "SUCCESS");
                        finish(SUCCESS_ENROLL);
                    } catch (IOException e){
                        Analytics.e("4FF", "exception", "enrol", e.getLocalizedMessage());
                        e.printStackTrace();
                        // Integer.MIN_VALUE is the result code this class uses for errors; 4 marks
                        // timeouts, mismatches and failed authentication.
                        setResult(Integer.MIN_VALUE);
                        finish(ERROR);
                    }
                }
            };
            mMainHandler.post(task);
        }
    }

    /**
     * Command executed when 4FF export capture is complete.
     * Publishes the captured data.
     */
    public class ExportSuccessCommand implements FourFCallbacks.Command {
        /**
         * Export keeps nothing in template storage; it only publishes the capture and finishes
         * with SUCCESS_EXPORT.
         */
        @Override
        public void execute(Object data) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    DataHolder.getInstance().setDataForBiometricUID("4F", (byte[][])data);

                    setResult(RESULT_OK);
                    Analytics.i("4FF", "success", "export", "SUCCESS");
                    finish(SUCCESS_EXPORT);
                }
            };
            mMainHandler.post(task);
        }
    }

    /**
     * Command executed when 4FF enrollment with export capture is complete.
     * Stores the first template and publishes the captured data.
     */
    public class EnrollmentExportSuccessCommand implements FourFCallbacks.Command {
        /**
         * Same steps as EnrollmentSuccessCommand but logged as "enrolexport"; it still finishes
         * with SUCCESS_ENROLL, not SUCCESS_EXPORT.
         */
        @Override
        public void execute(Object data) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    mStorage = openTemplateStore();
                    try {
                        byte[] template = ((byte[][]) data)[0];
                        byte[][] templates = new byte[][]{template};
                        mStorage.store(templates);

                        DataHolder.getInstance().setDataForBiometricUID("4F", (byte[][])data);

                        setResult(RESULT_OK);
                        Analytics.i("4FF", "success", "enrolexport", "SUCCESS");
                        finish(SUCCESS_ENROLL);
                    } catch (IOException e) {
                        Analytics.e("4FF", "exception", "enrolexport", e.getLocalizedMessage());
                        e.printStackTrace();
                        setResult(Integer.MIN_VALUE);
                        finish(ERROR);
                    }
                }
            };
            mMainHandler.post(task);
        }
    }

    /**
     * Command executed when 4FF capture fails.
     * Sets the activity result according to the failure reason and finishes the flow.
     */
    public class FailedCommand implements FourFCallbacks.Command {

        /**
         * Maps each FailureCallbackReason to a result code and finish reason: CANCEL gives
         * RESULT_CANCELED/CANCEL, TIMEOUT gives 4/TIMEOUT, LIVENESS gives MIN_VALUE/FAIL_LIVENESS,
         * MISMATCH gives 4/FAIL_ENROLL, and BAD_CONFIG or EXCEPTION give MIN_VALUE/ERROR.
         */
        @Override
        public void execute(final Object data) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    final FailureCallbackReason error = (FailureCallbackReason) data;
                    Intent res = new Intent();
                    // The enum name goes into REASON for every handled case; only the non-cancel,
                    // non-timeout cases also add the readable ERRORMSG.
                    res.putExtra("com.drateria.sdk.REASON", error.toString());
                    Analytics.i("4FF", "failed", "sequence", error.toString());
                    switch (error) {
                        case CANCEL:
                            setResult(RESULT_CANCELED, res);
                            finish(CANCEL);
                            break;
                        case TIMEOUT:
                            setResult(4, res);
                            finish(TIMEOUT);
                            break;
                        case LIVENESS:
                            res.putExtra("com.drateria.sdk.ERRORMSG", error.toMessage());
                            setResult(Integer.MIN_VALUE, res);
                            finish(FAIL_LIVENESS);
                            break;
                        case MISMATCH:
                            res.putExtra("com.drateria.sdk.ERRORMSG", error.toMessage());
                            // A mismatch is reported with the same code 4 as a timeout, but the UI
                            // is dismissed as an enrollment failure.
                            setResult(4, res);
                            finish(FAIL_ENROLL);
                            break;
                        case BAD_CONFIG:
                        case EXCEPTION:
                            res.putExtra("com.drateria.sdk.ERRORMSG", error.toMessage());
                            setResult(Integer.MIN_VALUE, res);
                            finish(ERROR);
                            break;
                    }
                }
            };
            mMainHandler.post(task);
        }
    }

    /**
     * Command executed when 4FF authentication capture is complete.
     * Matches the captured template and, if requested, signs the transaction text.
     */
    public class AuthenticationSuccessCommand implements FourFCallbacks.Command {

        /**
         * Unlike the other commands, matching and any signing run synchronously on the calling
         * thread and the result is set there; only the UI dismissal is posted to the main handler.
         */
        @Override
        public void execute(Object data) {
            try {
                byte[] template = ((byte[][]) data)[0];
                // The template is wrapped with a null key so matchAuthentication can pass it to a
                // registered matcher or read it back via getOutputs()[0].
                BiometricsResult result = new BiometricsResult<>("4F");
                result.addResult(null, template);

                final boolean authorized = matchAuthentication(result);

                if (authorized) {
                    Bundle extras = getIntent().getExtras();
                    Bundle resultBundle = new Bundle();
                    byte[] signedTx = null;

                    // check if authentication is with transaction signing
                    if ("com.drateria.sdk.AUTHENTICATE".equals(getIntent().getAction())
                            && extras != null
                            && extras.containsKey("com.drateria.sdk.TX_SIGNING_METADATA")) {
                        // The metadata bundle supplies the UUID, the text to sign and, under the
                        // ALGORITHM key, the key alias given to TransactionSigningHelper.
                        Bundle bundleTsMetatadata = extras.getBundle("com.drateria.sdk.TX_SIGNING_METADATA");
                        String uuid = bundleTsMetatadata.getString("com.drateria.sdk.UUID");
                        String text = bundleTsMetatadata.getString("com.drateria.sdk.TRANSACTION_TEXT");
                        String keyAlias = bundleTsMetatadata.getString("com.drateria.sdk.ALGORITHM");

                        // sign the provided text for this uuid
                        try {
                            // text.getBytes() uses the platform default charset, so the signed
                            // bytes depend on it; the signature is returned under
                            // SIGNED_TRANSACTION_TEXT.
                            signedTx = TransactionSigningHelper.signData(uuid,
                                    text.getBytes(),
                                    keyAlias);
                            resultBundle.putByteArray(
                                    "com.drateria.sdk.SIGNED_TRANSACTION_TEXT",
                                    signedTx);
                            setResult(Activity.RESULT_OK, new Intent().putExtras(resultBundle));
                            Analytics.i("4FF", "success", "authentication", "");
                        } catch (KeyStoreException | UnrecoverableEntryException |
                                NoSuchAlgorithmException | InvalidKeyException |
                                SignatureException | IOException | CertificateException e) {
                            // On a signing failure the result becomes MIN_VALUE and the activity
                            // ends through the plain finish(), returning before the posted
                            // dismissal, so the FourF UI gets no finish reason.
                            setResult(Integer.MIN_VALUE);
                            Analytics.e("4FF", "exception", "authentication", e.getLocalizedMessage());
                            finish();
                            return;
                        }
                    } else {
                        // Without signing metadata, or with a different action, a match simply
                        // yields RESULT_OK.
                        setResult(RESULT_OK);
                        Analytics.i("4FF", "success", "authentication", "");
                    }
                }
                else {
                    // A non-matching capture yields result code 4 and FAIL_AUTHENTICATE.
                    setResult(4);
                    Analytics.i("4FF", "failed", "authentication", "");
                }

                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        finish( (authorized ? SUCCESS_AUTHENTICATE : FAIL_AUTHENTICATE) );
                    }
                };
                mMainHandler.post(task);

            }catch (IOException e){
                // Reached when template storage fails inside matchAuthentication; the result is
                // set right away and the ERROR dismissal is posted.
                setResult(Integer.MIN_VALUE);
                Analytics.e("4FF", "exception", "authentication", e.getLocalizedMessage());
                e.printStackTrace();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(ERROR);
                    }
                });
            }
        }
    }

    /**
     * Used for precondition failures in the ready callback: it puts the message in ERRORMSG, sets
     * MIN_VALUE, logs it and dismisses the UI with the given reason.
     */
    private void finishActivityWithError(String errorMessage, FourFFinishReason errorCode) {
        Intent res = new Intent();
        res.putExtra("com.drateria.sdk.ERRORMSG", errorMessage);
        setResult(Integer.MIN_VALUE, res);
        Analytics.e("4FF", "error", "sequence", errorMessage);
        finish(errorCode);
    }

    /**
     * The intersection type lets one fragment be shown as a Fragment and driven as a
     * FourFUIInterface. The ready listener is registered before showFragment and runs later, when
     * the fragment signals it is ready.
     */
    private <FourFFragmentInterfaceUnion extends Fragment & FourFUIInterface> void kickOffFourF() {

        FourFFragmentInterfaceUnion fragment = (FourFFragmentInterfaceUnion) fragmentToShow();
        mFourFUI = new FourFUIWrapper(fragment);
        // The instruction-screen flag must be on the fragment before it is shown.
        fragment.setShowInstructionScreen(showInstructionScreen());
        mFourFUI.onReady(new onFourFFragmentReadyListener() {
            @Override
            public void onFourFFragmentReady() {
                Context appContext = getApplicationContext();
                final AspectRatioSafeFrameLayout previewHolder = mFourFUI.getPreviewHolder();

                // check if support is available
                if (!SupportDefinition.queryDeviceSupported()) {
                    finishActivityWithError("FourF is not supported on this device", ERROR);
                    return;
                }

                try {
                    mCamera = SupportDefinition.selectCamera(appContext);
                } catch (FourFCameraException e) {
                    e.printStackTrace();
                    Analytics.e("4FF", "exception", "camera", e.getLocalizedMessage());
                    // The exception message becomes ERRORMSG in the activity result.
                    finishActivityWithError(e.getMessage(), ERROR);
                    return;
                }
                // The preview holder comes from the ready fragment, which is why camera setup
                // waits for onFourFFragmentReady.
                mCamera.setPreviewHolder(previewHolder);

                FourFLoader loader = FourFLoader.getInstance();
                if (loader == null) {
                    finishActivityWithError("FourF library not initialized", ERROR);
                    return;
                }

                // Only the three success statuses continue; any other licence status ends with
                // "Invalid Licence".
                switch ( loader.getFourFLicenseStatus() ) {
                    case Success:
                    case SuccessWithGrace:
                    case SuccessAlreadyInitted:
                        // all good at this point
                        break;
                    default:
                        finishActivityWithError("Invalid Licence", ERROR);
                        return;
                }

                // Camera and GUI are registered before enroll, doExport or authenticate is called,
                // so the operation can use them.
                FourFIntegrationWrapper.registerCamera(mCamera);
                FourFIntegrationWrapper.registerGui(mFourFUI);
                // Config JSON is built by concatenation, so each ExportConfig getter must return a
                // valid JSON fragment. Example: with liveness off, the string starts {"liveness" :
                // false, "liveness_factor" : ... and each getter's text is spliced in verbatim.
                final String TRUE = "true";

                String config = null;

                // Modes are tested in order enrollment, export, authentication, enrollment with
                // export, and the first true one wins; if none is true, the UI is dismissed with
                // ERROR and no result is set.
                if(isEnrollment()){
                    mCallbacks = new FourFCallbacks(new EnrollmentSuccessCommand(), new FailedCommand());
                    config = "{\"liveness\" : "+(isUsingFourFLiveness()?TRUE:"false") +
                            ", \"liveness_factor\" : " + ExportConfig.getLivenessFactor() +
                            ", \"fingerSelection\" : " + ExportConfig.getFingersConfig() +
                            ", \"isEnroll\" : true " +
                            ", \"isAuth\" : false " +
                            ", \"isExport\" : false" +
                            ", \"features\": " + ExportConfig.getFeatureConfig() +
                            ", \"timeoutConfig\": " + ExportConfig.getTimeoutConfig() +
                            " }";
                    Analytics.i("4FF", "info", "config", config);
                    FourFIntegrationWrapper.enroll(config, mCallbacks);
                }else if(isExport()){
                    // Export alone additionally passes the export format code and export settings.
                    mCallbacks = new FourFCallbacks(new ExportSuccessCommand(), new FailedCommand());
                    config = "{\"liveness\" : "+(isUsingFourFLiveness()?TRUE:"false") +
                            ", \"liveness_factor\" : " + ExportConfig.getLivenessFactor() +
                            ", \"fingerSelection\" : " + ExportConfig.getFingersConfig() +
                            ", \"isEnroll\" : false " +
                            ", \"isAuth\" : false " +
                            ", \"isExport\" : true" +
                            ", \"features\": " + ExportConfig.getFeatureConfig() +
                            ", \"timeoutConfig\": " + ExportConfig.getTimeoutConfig() +
                            ", \"exportFormat\" : " + ExportConfig.getFormat().getCode() +
                            ", \"exportConfig\": " + ExportConfig.getConfig() +
                            " }";
                    Analytics.i("4FF", "info", "config", config);
                    FourFIntegrationWrapper.doExport(config, mCallbacks);
                } else if(isAuthentication()){
                    // Authentication sets isAuth and pairs the config with
                    // AuthenticationSuccessCommand, which does the matching.
                    mCallbacks = new FourFCallbacks(new AuthenticationSuccessCommand(), new FailedCommand());
                    config = "{\"liveness\" : "+(isUsingFourFLiveness()?TRUE:"false") +
                            ", \"liveness_factor\" : " + ExportConfig.getLivenessFactor() +
                            ", \"fingerSelection\" : " + ExportConfig.getFingersConfig() +
                            ", \"isEnroll\" : false " +
                            ", \"isAuth\" : true " +
                            ", \"isExport\" : false" +
                            ", \"features\": " + ExportConfig.getFeatureConfig() +
                            ", \"timeoutConfig\": " + ExportConfig.getTimeoutConfig() +
                            " }";
                    Analytics.i("4FF", "info", "config", config);
                    FourFIntegrationWrapper.authenticate(config, mCallbacks);
                } else if(isEnrollExport()){
                    // Enrollment with export calls enroll with isEnroll and isExport both true
                    // plus the export fields, and handles success with
                    // EnrollmentExportSuccessCommand.
                    mCallbacks = new FourFCallbacks(new EnrollmentExportSuccessCommand(), new FailedCommand());
                    config = "{\"liveness\" : "+(isUsingFourFLiveness()?TRUE:"false") +
                            ", \"liveness_factor\" : " + ExportConfig.getLivenessFactor() +
                            ", \"fingerSelection\" : " + ExportConfig.getFingersConfig() +
                            ", \"isEnroll\" : true " +
                            ", \"isAuth\" : false " +
                            ", \"isExport\" : true" +
                            ", \"features\": " + ExportConfig.getFeatureConfig() +
                            ", \"timeoutConfig\": " + ExportConfig.getTimeoutConfig() +
                            ", \"exportFormat\" : " + ExportConfig.getFormat().getCode() +
                            ", \"exportConfig\": " + ExportConfig.getConfig() +
                            " }";

                    Analytics.i("4FF", "info", "config", config);
                    FourFIntegrationWrapper.enroll(config, mCallbacks);
                } else {
                    finish(ERROR);
                }

            }
        });
        try {
            // A RuntimeException while showing the fragment ends the flow with ERROR.
            showFragment(fragment);
        } catch (RuntimeException re) {
            re.printStackTrace();
            finish(ERROR);
        }
    }

    private ITemplatesStorage openTemplateStore() {
        // A new storage object is made on each call, but all of them share mPersistence and the
        // "4F" identifier, so they see the same data.
        return new BytesTemplatesStorage("4F", mPersistence);
    }

    /**
     * Dismisses the FourF UI with the given reason
     * @param reason: reason to finish the FourF flow
     */
    public void finish(FourFFinishReason reason) {
        // Only dismisses the FourF UI; the result must already have been set by the caller.
        mFourFUI.dismiss(reason);
    }

    /**
     * @return the fragment to show
     */
    public abstract <FourFFragmentInterfaceUnion extends Fragment & FourFUIInterface> FourFFragmentInterfaceUnion fragmentToShow();

    /**
     *
     * @return true if liveness has to be active, false otherwise
     */
    public boolean isUsingFourFLiveness() {
        // The ExportConfig flag takes precedence. Otherwise the persisted value is parsed with
        // Boolean.parseBoolean, so bytes "TRUE" give true, "yes" gives false, and a missing or
        // empty entry or a null store gives false.
        if (ExportConfig.getUseLiveness()) {
            return true;
        }
        if (mPersistence == null) {
            return false;
        }
        if (mPersistence.contains("4F" + SUFFIX_USE_FOURF_LIVENESS)) {
            byte[] bytes = mPersistence.read("4F" + SUFFIX_USE_FOURF_LIVENESS);
            if (bytes != null && bytes.length > 0) {
                return Boolean.parseBoolean(new String(bytes));
            }
        }
        return false;
    }

    public boolean matchAuthentication(BiometricsResult<?> biometricsRequests) throws IOException {
        // With a registered matcher the decision is delegated entirely, and stored templates and
        // DataHolder are left untouched.
        if (mBiometricSDK.getBiometricMatcher() != null) {
            return mBiometricSDK.getBiometricMatcher().matchBiometrics(biometricsRequests);
        }
        byte[] template = biometricsRequests.getOutputs()[0];

        mStorage = openTemplateStore();
        // Restore errors propagate as IOException to AuthenticationSuccessCommand; only entry 0 of
        // the restored data is compared.
        byte[][] oldVeriData = mStorage.restore();
        FourFIntegrationWrapper.BioMatchRes matchRes;
        matchRes = FourFIntegrationWrapper.bioMatch(template, oldVeriData[0]);
        // A failed match changes neither storage nor DataHolder.
        if (matchRes.authorized) {
            byte[] newTemplate = matchRes.updatedGallery;
            // A non-empty updated gallery replaces the stored template; an empty one means the old
            // data is republished unchanged.
            if (newTemplate.length > 0) {
                // The published data keeps a three-entry shape, with the new template first and
                // two empty arrays after it.
                byte[][] fourF = {newTemplate, new byte[0], new byte[0]};
                mStorage.store(new byte[][] { fourF[0] });
                DataHolder.getInstance().setDataForBiometricUID("4F", fourF);
            } else {
                DataHolder.getInstance().setDataForBiometricUID("4F", oldVeriData);
            }
        }

        return matchRes.authorized;
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly; it asks the UI integration wrapper to cancel
        // the running capture.
        FourFUIIntegrationWrapper.requestCancel();
    }

    /**
     * Initialize {@link Analytics Analytics},
     * sets keep screen on flag, opens the storage and starts the FourF flow,
     * showing the hand selection dialog first when it is enabled for enrollment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Analytics is initialised before super.onCreate and before any other Analytics call in
        // this class.
        Analytics.init(this);
        Analytics.setVerbosity(Analytics.Verbosity.INFO);
        Analytics.sendDeviceInfo("4FF");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_main);

        // Handler and storage are created before kickOffFourF, because the commands post to
        // mMainHandler and isUsingFourFLiveness reads mPersistence.
        mMainHandler = new Handler(Looper.getMainLooper());
        mPersistence = openStorage();
        // The hand dialog appears only for enrollment flows and only when ExportConfig enables it;
        // otherwise capture starts immediately.
        if ((isEnrollment() || isEnrollExport()) && ExportConfig.isEnrollmentHandSelectionEnabled()) {
            showEnrollmentHandSection(new Runnable() {
                @Override
                public void run() {
                    kickOffFourF();
                }
            });
        } else {
            kickOffFourF();
        }

    }

    @Override
    public void onPause() {
        // Leaving the activity cancels the capture instead of leaving it running in the
        // background.
        FourFUIIntegrationWrapper.requestCancel();
        super.onPause();
    }

    /**
     * Subclasses may override this; the default is a new in-memory store for each activity, so
     * enrolled templates live only as long as that store object.
     */
    public IKVStore openStorage() {
        return new InMemoryKVStore();
    }

    /**
     * @return true for enrollment, enrollment with export and export flows.
     */
    public boolean showInstructionScreen() {
        // Authentication alone skips the instruction screen.
        return  isEnrollment() || isEnrollExport() || isExport();
    }
}
