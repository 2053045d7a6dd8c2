/*
 * Narrows a capture fragment to three forwarded calls: readiness, the preview holder and
 * dismissal.
 */
package com.drateria.sdk.fourf;

import androidx.fragment.app.Fragment;

import com.drateria.sdk.support.ui.AspectRatioSafeFrameLayout;

/**
 * The capture fragment as the activity and the engine see it.
 */
public class FourFUIWrapper {

    private final FourFUIInterface mUi;

    /**
     * The intersection bound accepts only an object that is both a Fragment and a
     * FourFUIInterface; only the interface view is kept.
     */
    public <FourFFragmentInterfaceUnion extends Fragment & FourFUIInterface> FourFUIWrapper(FourFFragmentInterfaceUnion fragment) {
        mUi = fragment;
    }

    public void onReady(onFourFFragmentReadyListener listener) {
        mUi.onReady(listener);
    }

    public AspectRatioSafeFrameLayout getPreviewHolder() {
        return mUi.getPreviewHolder();
    }

    public void dismiss(FourFUIInterface.FourFFinishReason reason) {
        mUi.dismiss(reason);
    }
}
