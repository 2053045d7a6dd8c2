/*
 * Both public methods read the current colour at call time and share one tinting helper.
 */
package com.drateria.sdk.fourf;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.drateria.sdk.fourf.ui.FaceoffCustomization;

/**
 * Tints the two layers of a dialog image with the colours chosen in FaceoffCustomization.
 */
public class UICustomization {

    private UICustomization() {
    }

    public static Drawable getImageWithBackgroundColor(Drawable image) {
        return tinted(image, FaceoffCustomization.getDialogImageBackgroundColor());
    }

    public static Drawable getImageWithForegroundColor(Drawable image) {
        return tinted(image, FaceoffCustomization.getDialogImageForegroundColor());
    }

    private static Drawable tinted(Drawable image, int color) {
        // mutate returns this same Drawable with its own state, so the filter does not spread to
        // other drawables loaded from the same resource. The caller's image object itself is
        // changed.
        Drawable copy = image.mutate();
        copy.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        return copy;
    }
}
