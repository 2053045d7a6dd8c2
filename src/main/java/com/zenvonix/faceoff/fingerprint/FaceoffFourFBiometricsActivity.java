package com.zenvonix.faceoff.fingerprint;

import androidx.fragment.app.Fragment;

import com.drateria.sdk.fourf.FourFBiometricsActivity;
import com.drateria.sdk.fourf.FourFUIInterface;
import com.drateria.sdk.fourf.ui.FourFUIFragment;

/**
 * The library's 4F capture screen, registered by FingerprintScannerActivity under the "4F" id.
 * The "showInstructionScreen" extra decides whether the guidance screen comes first.
 */
public class FaceoffFourFBiometricsActivity extends FourFBiometricsActivity {

    @Override
    @SuppressWarnings("unchecked")
    public <FourFFragmentInterfaceUnion extends Fragment & FourFUIInterface> FourFFragmentInterfaceUnion fragmentToShow() {
        return (FourFFragmentInterfaceUnion) new FourFUIFragment();
    }

    @Override
    public boolean showInstructionScreen() {
        return getIntent().getBooleanExtra("showInstructionScreen", super.showInstructionScreen());
    }
}
