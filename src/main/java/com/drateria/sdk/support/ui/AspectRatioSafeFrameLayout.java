package com.drateria.sdk.support.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the camera preview. With a fixed height it keeps the height it is given and takes the
 * width that the preview's aspect ratio (portrait 3:4) needs, so the preview is never stretched.
 */
public class AspectRatioSafeFrameLayout extends FrameLayout {

    private static final float PREVIEW_WIDTH_PER_HEIGHT = 3f / 4f;

    private boolean mFixedHeight;

    public AspectRatioSafeFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioSafeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFixedHeight(boolean fixedHeight) {
        mFixedHeight = fixedHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mFixedHeight && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int width = Math.round(height * PREVIEW_WIDTH_PER_HEIGHT);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
