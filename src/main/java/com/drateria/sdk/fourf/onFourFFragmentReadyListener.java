package com.drateria.sdk.fourf;

/**
 * Told once the capture fragment has bound its views.
 */
public interface onFourFFragmentReadyListener {

    void onFourFFragmentReady();
}
