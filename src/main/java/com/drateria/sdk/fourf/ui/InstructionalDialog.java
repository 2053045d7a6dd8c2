/*
 * Shows a full-screen instruction dialog before a hand, thumb or finger capture and reports the
 * user's choice back to the capture flow. setUpFourFInstructions must run before the dialog is
 * shown: it loads the layout and styles the top bar, button and text from FaceoffCustomization,
 * and installs a listener that plays a looping instruction video on a TextureView. The Next button
 * reports NEXT, while the Cancel button and a back press report CANCEL through the cancel
 * listener. The MediaPlayer and its Surface are shared fields that are created when the texture
 * becomes available and freed when the texture goes away or the dialog stops.
 */
package com.drateria.sdk.fourf.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateria.sdk.fourf.FourFUIIntegrationWrapper;
import com.drateria.sdk.fourf.FourFUIInterface;

/**
 * The dialog owns one MediaPlayer at a time; each path that replaces or drops it goes through
 * destroy_media_player so an earlier player is freed first.
 */
public class InstructionalDialog extends Dialog {
    private Context mContext;
    private MediaPlayer instructionMediaPlayer;
    private Surface instructionSurface;

    /**
     * Android requires requestWindowFeature to be called before content is added, so the no-title
     * request comes ahead of setContentView.
     */
    public void setUpFourFInstructions(final FourFUIFragment fourfFragment, FourFUIInterface.captureMode captureMode) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setContentView(R.layout.drateria_fourf_instructions_fragment);
        // cancel() calls this listener, whether it comes from the Cancel button or from a back
        // press once setCancelable(true) applies, so CANCEL is reported in a single place.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                //Cancel back to the ui.
                FourFUIIntegrationWrapper.handledBlockingUIInstruction(FourFUIInterface.UserAction.CANCEL);
                InstructionalDialog.this.dismiss();
            }
        });
        //Top bar
        TextView tv_top = getWindow().getDecorView().findViewById(R.id.topText);
        tv_top.setTextColor(FaceoffCustomization.getAppBarTextColor());
        tv_top.setText(FaceoffCustomization.getGuidanceScreenAppBarTitle());
        RelativeLayout rl_topbar = getWindow().getDecorView().findViewById(R.id.rl_top);
        ImageView rl_top_image = getWindow().getDecorView().findViewById(R.id.rl_top_image);

        // A resource id of 0 means no image is configured, so the bar gets a plain colour and the
        // image view is hidden.
        if (FaceoffCustomization.getAppBarBackgroundImage() == 0){
            rl_top_image.setVisibility(View.INVISIBLE);
            rl_topbar.setBackgroundColor(FaceoffCustomization.getAppBarColor());
        }else{
            rl_top_image.setVisibility(View.VISIBLE);
            rl_top_image.setBackground(getContext().getDrawable(FaceoffCustomization.getAppBarBackgroundImage()));
        }

        //Main Layout
        RelativeLayout mainLayout = getWindow().getDecorView().findViewById(R.id.fourf_instruction_fragment);
        mainLayout.setBackgroundColor(FaceoffCustomization.getGuidanceScreenBackgroundColor());

        //Next button
        Button nextButton = getWindow().getDecorView().findViewById(R.id.button_next);
        nextButton.setTextColor(FaceoffCustomization.getGuidanceScreenButtonTextColor());
        // All eight values are the x and y radii of the four corners; a radius of 100 px gives a
        // pill shape on any button shorter than 200 px.
        float r2 = 100;
        float[] outerRadius = new float[]{r2, r2, r2, r2, r2, r2, r2, r2};
        RoundRectShape buttonShape = new RoundRectShape(outerRadius,null,null);
        ShapeDrawable buttonDrawable = new ShapeDrawable(buttonShape);
        buttonDrawable.getPaint().setColor(FaceoffCustomization.getGuidanceScreenButtonColor());
        nextButton.setBackground(buttonDrawable);

        // Full-width mode replaces the pill background with a 10 px corner radius and stretches
        // the button across the bottom. The 30 px margins are raw pixels, not dp.
        if (FaceoffCustomization.isFullWidthButtons()){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.setMargins(30, 0, 30, 30);
            nextButton.setLayoutParams(layoutParams);
            float r = 10;
            float[] outerR = new float[]{r, r, r, r, r, r, r, r};
            RoundRectShape roundRectShape = new RoundRectShape(outerR,null,null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            shapeDrawable.getPaint().setColor(FaceoffCustomization.getGuidanceScreenButtonColor());
            nextButton.setBackground(shapeDrawable);

        }

        nextButton.setText(FaceoffCustomization.getGuidanceScreenButtonText());
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The fragment's overlay is hidden before NEXT is reported, so the capture view is
                // uncovered when the flow continues.
                fourfFragment.screen_overlay.setVisibility(View.INVISIBLE);
                FourFUIIntegrationWrapper.handledBlockingUIInstruction(FourFUIInterface.UserAction.NEXT);
                InstructionalDialog.this.dismiss();
            }
        });

        //Cancel button
        Button cancelButton = getWindow().getDecorView().findViewById(R.id.button_Cancel);
        Drawable backArrow = getContext().getDrawable(R.drawable.veridiumuid_fourf_backarrow);
        backArrow.setColorFilter(FaceoffCustomization.getIconsColor(), PorterDuff.Mode.SRC_ATOP);
        cancelButton.setBackground(backArrow);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This goes through cancel(), not dismiss(), so the OnCancelListener runs and
                // reports CANCEL.
                InstructionalDialog.this.cancel();
            }
        });

        int instructionsAnimationResourceId;

        TextView tv_instructions = getWindow().getDecorView().findViewById(R.id.tv_instructions);
        tv_instructions.setTextColor(FaceoffCustomization.getGuidanceScreenInstructionTextColor());

        ImageView iv_instruction_image = getWindow().getDecorView().findViewById(R.id.iv_fingers_together);
        // An image id of 0 falls back to the built-in fingers-together drawing.
        if (FaceoffCustomization.getGuidanceScreenInstructionImage() == 0){
            iv_instruction_image.setBackground(getContext().getDrawable(R.drawable.drateria_fourf_fingers_together));
        }else{
            iv_instruction_image.setBackground(getContext().getDrawable(FaceoffCustomization.getGuidanceScreenInstructionImage()));
        }
        // The capture mode chooses the default animation and default instruction text. A
        // configured instruction text replaces the default in every mode. For example, Thumb with
        // no custom text gets the thumb animation and thumb string, and its fingers image is
        // hidden.
        switch (captureMode) {
            case Hand:
                instructionsAnimationResourceId = R.raw.drateria_fourf_animation_fourf;
                if (FaceoffCustomization.getGuidanceScreenInstructionText() != null){
                    tv_instructions.setText(FaceoffCustomization.getGuidanceScreenInstructionText());
                }else{
                    tv_instructions.setText(R.string.drateria_fourf_instruction_text_fourf);
                }

                break;
            case Thumb:
                instructionsAnimationResourceId = R.raw.drateria_fourf_animation_thumb;
                if (FaceoffCustomization.getGuidanceScreenInstructionText() != null){
                    tv_instructions.setText(FaceoffCustomization.getGuidanceScreenInstructionText());
                }else{
                    tv_instructions.setText(R.string.drateria_fourf_instruction_text_thumb);
                }
                iv_instruction_image.setVisibility(View.GONE);
                break;
            case Finger:
                instructionsAnimationResourceId = R.raw.drateria_fourf_animation_finger;
                if (FaceoffCustomization.getGuidanceScreenInstructionText() != null){
                    tv_instructions.setText(FaceoffCustomization.getGuidanceScreenInstructionText());
                }else{
                    tv_instructions.setText(R.string.drateria_fourf_instruction_text_finger);
                }
                iv_instruction_image.setVisibility(View.GONE);
                break;
            default:
                instructionsAnimationResourceId = R.raw.drateria_fourf_animation_fourf;
                if (FaceoffCustomization.getGuidanceScreenInstructionText() != null){
                    tv_instructions.setText(FaceoffCustomization.getGuidanceScreenInstructionText());
                }else{
                    tv_instructions.setText(R.string.drateria_fourf_instruction_text_fourf);
                }
                break;
        }
        // The anonymous listener below can only capture a final local, so the switch result is
        // copied here.
        final int animationResId = instructionsAnimationResourceId;

        TextureView textureView = getWindow().getDecorView().findViewById(R.id.instructional_animation);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // MediaPlayer.create returns null when it fails. The NullPointerException from the
                // next calls then lands in this catch, and the video is skipped while the dialog
                // still works.
                try {
                    // If the texture becomes available again, this frees the previous player
                    // before a new one replaces it.
                    destroy_media_player();
                    if (FaceoffCustomization.getGuidanceScreenAnimation() == 0){
                        instructionMediaPlayer = MediaPlayer.create(fourfFragment.getContext(), animationResId);
                    }else{
                        instructionMediaPlayer = MediaPlayer.create(fourfFragment.getContext(), FaceoffCustomization.getGuidanceScreenAnimation());
                    }
                    // The Surface is kept in a field so that onSurfaceTextureDestroyed can release
                    // it.
                    instructionSurface = new Surface(surface);
                    instructionMediaPlayer.setSurface(instructionSurface);
                    instructionMediaPlayer.setLooping(true);
                    // The video is scaled to fill the texture view, with any overflow cropped
                    // rather than letterboxed.
                    instructionMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

                    instructionMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                        }
                    });
                    // MediaPlayer.create hands back a prepared player, so the listener above
                    // never fires and the player is started here.
                    instructionMediaPlayer.start();
                } catch (Exception e) {
                    System.err.println("Error playing intro video: " + e.getMessage());
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The surface is gone, so the player is released before it can render to a dead
                // surface; then the Surface, and the texture view releases the SurfaceTexture.
                destroy_media_player();
                if (instructionSurface != null) instructionSurface.release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        // Custom fonts are applied only when all three font ids are non-zero. The regular font
        // must be set even though this screen only uses semi-bold and bold.
        if (FaceoffCustomization.getCustomFontBold() != 0 && FaceoffCustomization.getCustomFontSemiBold() != 0 && FaceoffCustomization.getCustomFontRegular() != 0) {
            FaceoffCustomization.changeTextFont(tv_instructions, getContext(), FaceoffCustomization.getCustomFontSemiBold());
            FaceoffCustomization.changeTextFont(tv_top, getContext(), FaceoffCustomization.getCustomFontBold());
            FaceoffCustomization.changeButtonFont(nextButton, getContext(), FaceoffCustomization.getCustomFontBold());
        }
        this.getWindow().getAttributes().windowAnimations = R.style.Theme_AppCompat_Dialog;
        setCancelable(true);
    }

    public InstructionalDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    /**
     * The player is stopped, reset and released, in that order, and the field is then cleared. A
     * second call, for example from both onStop and the texture being destroyed, therefore does
     * nothing.
     */
    private void destroy_media_player() {
        if (instructionMediaPlayer != null) {
            instructionMediaPlayer.stop();
            instructionMediaPlayer.reset();
            instructionMediaPlayer.release();
            instructionMediaPlayer = null;
        }
    }

    /**
     * This frees the player when the dialog stops, so the looping video does not keep playing
     * after the dialog is dismissed.
     */
    @Override
    public void onStop() {
        destroy_media_player();
        super.onStop();
    }
}
