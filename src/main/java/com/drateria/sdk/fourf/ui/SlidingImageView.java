/*
 * Draws only the leftmost mPercent fraction of its image by narrowing the canvas clip before the
 * normal draw, and invalidates on every frame so a new mPercent shows up on the next draw.
 */
package com.drateria.sdk.fourf.ui;

import androidx.appcompat.widget.AppCompatImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SlidingImageView extends AppCompatImageView {

    public float mPercent = 0;
    public int currentXPos;
    private Rect mRect;

    public SlidingImageView(Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public SlidingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mRect == null) {
            mRect = canvas.getClipBounds();
        }

        canvas.getClipBounds(mRect);

        currentXPos = mRect.right;

        // Only draw the leftmost mPercent of the view's width
        mRect.right = Math.round(mRect.width() * mPercent) + mRect.left;

        canvas.clipRect(mRect);
        super.onDraw(canvas);
        invalidate();
    }
}
