package com.drateria.sdk.fourf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LayoutSwitchHand extends RelativeLayout {

	/*
	 * This class should be used when we need to display to the user which hand is being processed.
	 * It displays "Left, Right" on the same field and highlights the selected hand,
	 * the default hand is left
	 *
	 * This class need 3 elements:
	 * 1. background image = the switch selector (the white)
	 * 2. LinearLayout = to store the label texts
	 * 3. 2 TextViews, to display this (Left / Right)
	 */

	public TextView tv_left;
	public TextView tv_right;
	public LinearLayout label_layout;
	public ImageView iv_background;

	public LayoutSwitchHand(Context context) {
		super(context);
		init(context);
	}

	public LayoutSwitchHand(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LayoutSwitchHand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The selected side gets black text. A scaleX of -1 mirrors the selector image so its
	 * highlight sits under the left label, while right uses the unmirrored image.
	 */
	private void set_left_selected() {
		tv_left.setTextColor(0xff000000);
		tv_right.setTextColor(0xffffffff);

		iv_background.setScaleX(-1);
	}

	private void set_right_selected() {
		tv_left.setTextColor(0xffffffff);
		tv_right.setTextColor(0xff000000);

		iv_background.setScaleX(1);
	}

	public void init(Context context) {
		tv_left = new TextView(context);
		tv_right = new TextView(context);

		iv_background = new ImageView(context);
		label_layout = new LinearLayout(context);
		label_layout.addView(tv_left);
		label_layout.addView(tv_right);
		// view

		addView(iv_background);
		addView(label_layout);

		// styles

		label_layout.setOrientation(LinearLayout.HORIZONTAL);
		// A weight sum of 2 with weight 1 on each label splits the row into equal halves.
		label_layout.setWeightSum(2.0f);

		tv_left.setText(R.string.drateria_fourf_left);
		tv_right.setText(R.string.drateria_fourf_right);

		tv_left.setAllCaps(true);
		tv_right.setAllCaps(true);

		tv_left.setGravity(Gravity.CENTER);
		tv_right.setGravity(Gravity.CENTER);

		iv_background.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_hand_selector));

		// layouts

		float scale = context.getResources().getDisplayMetrics().density;

		// dp is converted to pixels. At density 2.0, 30 dp becomes 60 px and 170 dp becomes 340
		// px, and each label's 85 dp is half the row.
		int height = (int) (30 * scale);
		int width = (int) (170 * scale);

		// getLayoutParams() is non-null here only because addView above assigned default params,
		// so this must stay after addView.
		label_layout.getLayoutParams().height = height;
		label_layout.getLayoutParams().width = width;

		width = (int) (85 * scale);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.weight = 1.0f;
		params.gravity = Gravity.CENTER;

		tv_left.setLayoutParams(params);
		tv_right.setLayoutParams(params);

		// Left is the default selection.
		set_left_selected();
	}

	public void isLeftHand(boolean left) {
		if (left) set_left_selected();
		else set_right_selected();
	}

	/**
	 * This hides the labels and clears the selector image. set_visable restores them, and the
	 * mirroring from the last selection is kept.
	 */
	public void set_invisable() {
		tv_left.setVisibility(INVISIBLE);
		tv_right.setVisibility(INVISIBLE);

		iv_background.setImageResource(android.R.color.transparent);
	}

	public void set_visable() {
		tv_left.setVisibility(VISIBLE);
		tv_right.setVisibility(VISIBLE);

		iv_background.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_hand_selector));
	}
}
