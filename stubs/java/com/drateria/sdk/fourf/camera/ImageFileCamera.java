/*
 * STAND-IN for the device camera the 4F engine captures from. Its frames are image files: the
 * system property "fourf.camera.frames" names them, separated by the path separator. The preview
 * shows the first one; with none named the preview stays black.
 */
package com.drateria.sdk.fourf.camera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

import com.drateria.sdk.support.ui.AspectRatioSafeFrameLayout;

import java.io.File;

public class ImageFileCamera implements IFourFCamera {

    public static final String FRAMES_PROPERTY = "fourf.camera.frames";

    private final Context mContext;

    public ImageFileCamera(Context context) {
        mContext = context;
    }

    @Override
    public void setPreviewHolder(AspectRatioSafeFrameLayout previewHolder) {
        ImageView preview = new ImageView(mContext);
        preview.setBackgroundColor(Color.BLACK);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String frames = System.getProperty(FRAMES_PROPERTY, "");
        if (!frames.isEmpty()) {
            preview.setImageBitmap(BitmapFactory.decodeFile(frames.split(File.pathSeparator)[0]));
        }
        previewHolder.addView(preview, 0);
    }
}
