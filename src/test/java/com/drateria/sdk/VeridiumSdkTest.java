/*
 * Exercises SDK start-up and result handling under Robolectric. Init with the real 4F initializer
 * fails with code -1 and leaves no singleton. Init with modules from SdkBehindLicence gives an SDK
 * that exports the registered component. The results parser is driven with several result codes
 * and reasons, each mapped to one handler call, and that test relies on DataHolder handing its
 * data over only once.
 */
package com.drateria.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.drateria.sdk.defaultdata.VeridiumSDKDataInitializer;
import com.drateria.sdk.fourf.FourFLoader;
import com.drateria.sdk.fourf.VeridiumSDKFourFInitializer;
import com.drateria.sdk.licensing.exception.LicenseException;
import com.drateria.sdk.model.biometrics.results.BiometricResultsParser;
import com.drateria.sdk.model.biometrics.results.handling.IBiometricResultsHandler;
import com.drateria.sdk.model.data.DataHolder;
import com.drateria.sdk.model.exception.SDKInitializationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VeridiumSdkTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The host's model, registering one "4F" component as FingerprintScannerActivity does. */
    private IVeridiumSDKModelFactory hostModel() {
        // The capture intent targets the plain Activity class and carries showInstructionScreen,
        // so the export test can find both on the intent it gets back.
        Intent capture = new Intent().setComponent(new ComponentName(context, Activity.class)).putExtra("showInstructionScreen", true);
        return SdkBehindLicence.hostModel(context, capture, "4F");
    }

    @Test
    public void initWithTheRefused4FLicenceLeavesTheSdkUnavailable() {
        SDKInitializationException error = assertThrows(SDKInitializationException.class, () -> VeridiumSDK.init(context,
                hostModel(), new VeridiumSDKFourFInitializer("4f-licence"), new VeridiumSDKDataInitializer()));
        // The message carries the 4F module's load code of -1.
        assertEquals("FourF Failed to init. Code:-1", error.getMessage());
        // After the failed init, getSingleton throws LicenseException and the loader has no
        // instance.
        assertThrows(LicenseException.class, VeridiumSDK::getSingleton);
        assertNull(FourFLoader.getInstance());
    }

    @Test
    public void the4FInitializerRefusesAnEmptyLicenceBeforeLoading() {
        // Without setLicense, the initializer fails with the null-or-empty message before loading.
        assertEquals("4F Licence is null or empty", assertThrows(SDKInitializationException.class,
                () -> new VeridiumSDKFourFInitializer().initializeModule(context)).getMessage());
        VeridiumSDKFourFInitializer initializer = new VeridiumSDKFourFInitializer();
        initializer.setLicense("4f-licence");
        // With a licence set, it passes that check but still fails to initialize; afterwards
        // getFourFLicenseStatus throws NullPointerException.
        assertThrows(SDKInitializationException.class, () -> initializer.initializeModule(context));
        assertThrows(NullPointerException.class, initializer::getFourFLicenseStatus);
        assertEquals("4F", initializer.getId());
    }

    @Test
    public void behindTheLicenceCheckTheSdkExportsTheRegisteredComponent() throws Exception {
        // Both modules come up through moduleUp, so init passes without a licence check; only 4F
        // is registered as a component.
        VeridiumSDK.init(context, hostModel(), SdkBehindLicence.moduleUp("4F"), SdkBehindLicence.moduleUp("FACE"), new VeridiumSDKDataInitializer());
        IVeridiumSDK sdk = VeridiumSDK.getSingleton();

        // The exported intent has the registered intent's target and extra, plus the export
        // action.
        Intent intent = sdk.export("4F");
        assertEquals(Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(VeridiumSDK.ACTION_EXPORT, intent.getAction());
        assertTrue(intent.getBooleanExtra("showInstructionScreen", false));
        // FACE was initialized as a module but has no component, so exporting it is refused.
        assertThrows(IllegalArgumentException.class, () -> sdk.export("FACE"));

        // With true only 4F is listed; with false both 4F and FACE are, in init order.
        assertArrayEquals(new String[]{"4F"}, sdk.getAvailableAuthenticatorIds(true));
        assertArrayEquals(new String[]{"4F", "FACE"}, sdk.getAvailableAuthenticatorIds(false));
        assertNull(sdk.getBiometricMatcher());
    }

    @Test
    public void resultsParserCallsTheHandlerForEachResultCode() {
        List<String> calls = new ArrayList<>();
        IBiometricResultsHandler handler = new IBiometricResultsHandler() {
            public void handleSuccess(Map<String, byte[][]> results) {
                calls.add("success " + (results.isEmpty() ? "nothing" : new String(results.get("4F")[1])));
            }
            public void handleCancellation() { calls.add("cancel"); }
            public void handleFailure() { calls.add("failure"); }
            public void handleError(String message) { calls.add("error " + message); }
        };
        // The handler decodes element 1 of the 4F entry, which holds the JSON bytes.
        DataHolder.getInstance().setDataForBiometricUID("4F", new byte[][]{{1}, "{\"json\":1}".getBytes()});
        // RESULT_OK with no intent takes the data from DataHolder.
        BiometricResultsParser.parse(Activity.RESULT_OK, null, handler);
        BiometricResultsParser.parse(Activity.RESULT_OK, null, handler);
        // RESULT_CANCELED with reason CANCEL is a cancellation, and code 4 with TIMEOUT is a
        // failure.
        BiometricResultsParser.parse(Activity.RESULT_CANCELED, new Intent().putExtra("com.drateria.sdk.REASON", "CANCEL"), handler);
        BiometricResultsParser.parse(4, new Intent().putExtra("com.drateria.sdk.REASON", "TIMEOUT"), handler);
        // For an error, the ERRORMSG extra is the message; without it the reason itself is passed,
        // as with EXCEPTION below.
        BiometricResultsParser.parse(Integer.MIN_VALUE, new Intent().putExtra("com.drateria.sdk.REASON", "LIVENESS")
                .putExtra("com.drateria.sdk.ERRORMSG", "Liveness check failed"), handler);
        BiometricResultsParser.parse(Integer.MIN_VALUE, new Intent().putExtra("com.drateria.sdk.REASON", "EXCEPTION"), handler);
        // The holder hands its data over once: a second success finds nothing.
        assertEquals(List.of("success {\"json\":1}", "success nothing", "cancel", "failure",
                "error Liveness check failed", "error EXCEPTION"), calls);
    }
}
