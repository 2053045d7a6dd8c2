/*
 * STAND-IN for the native side of FourFUIIntegrationWrapper (the vendor's libffid_dynamic), as a
 * Robolectric shadow registered in robolectric.properties: the libraries are not loaded, and the
 * capture screen's cancel, help, switch-hand and user-action calls go to the 4F engine stand-in.
 */
package stubs;

import com.drateria.sdk.fourf.FourFIntegrationWrapper;
import com.drateria.sdk.fourf.FourFUIIntegrationWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FourFUIIntegrationWrapper.class)
public class ShadowFourFUIIntegrationWrapper {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void requestCancel() {
        FourFIntegrationWrapper.uiRequest("CANCEL");
    }

    @Implementation
    protected static void requestHelp() {
        FourFIntegrationWrapper.uiRequest("HELP");
    }

    @Implementation
    protected static void requestSwitchHand() {
        FourFIntegrationWrapper.uiRequest("SWITCH_HAND");
    }

    @Implementation
    protected static void handledBlockingUIInstructionWithAction(int value) {
        FourFIntegrationWrapper.uiRequest("ACTION " + value);
    }

    /**
     * No capture runs, so there is no live information.
     */
    @Implementation
    protected static float[] getRealTimeInfo() {
        return new float[0];
    }
}
