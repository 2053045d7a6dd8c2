package com.drateria.sdk.fourf.camera;

import com.drateria.sdk.support.ui.AspectRatioSafeFrameLayout;

/**
 * The camera the 4F engine captures from; it shows its preview in the given holder.
 */
public interface IFourFCamera {

    void setPreviewHolder(AspectRatioSafeFrameLayout previewHolder);
}
