/*
 * Runs the capture screen for hand, thumb and finger scans, turning FourFUIInterface callbacks
 * into guide images, a distance meter, instruction text, ROI blobs, animations, vibration and
 * dialogs. onViewCreated calls initView, which binds views, builds the dialogs and animators and
 * adds a transparent ROI surface over the preview, and then tells the ready listener. configureUI
 * sets mode, hand, preview zoom and meter side. handleUIInstruction and displayRealTimeInformation
 * then update guidance through the meter aliases that setMeter chose. Processing callbacks share a
 * counter under the fragment's lock, and several callbacks post view work to a main-looper
 * Handler. dismiss and handleBlockingUIInstruction end in FourFUIFinish or a report to
 * FourFUIIntegrationWrapper.
 */
package com.drateria.sdk.fourf.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.drateria.sdk.fourf.FourFUIIntegrationWrapper;
import com.drateria.sdk.fourf.FourFUIInterface;
import com.drateria.sdk.fourf.SupportDefinition;
import com.drateria.sdk.fourf.UICustomization;
import com.drateria.sdk.fourf.onFourFFragmentReadyListener;
import com.drateria.sdk.support.ui.AspectRatioSafeFrameLayout;

/**
 * Implements FourFUIInterface for the capture screen and also acts as the SurfaceHolder.Callback
 * for the transparent ROI surface it adds over the preview. The surface lifecycle methods below
 * therefore keep surfaceAvailable and roisSurfaceHolder up to date.
 */
public class FourFUIFragment extends Fragment implements FourFUIInterface, SurfaceHolder.Callback {
    private static final String LOGTAG = "FourFUIFragment";
    // --------------- Essential Items
    private AspectRatioSafeFrameLayout cameraLayout;
    /**
     * Receives onFourFFragmentReady once onViewCreated has finished initView. It must be
     * registered through onReady before the view is created, because the notification is sent only
     * at that point.
     */
    private onFourFFragmentReadyListener listener;
    /**
     * Created in initView on the main looper, and every Runnable posted through it touches views.
     * It is null until initView runs, so callbacks that post through it need the view to exist
     * first.
     */
    private Handler mainHandler;

    // --------------- Management vars
    private volatile boolean surfaceAvailable = false;
    /**
     * Holder of the SurfaceView that initView places inside cameraLayout; surfaceCreated and
     * surfaceChanged replace it. clear_rois and displayRealTimeInformation lock its canvas to wipe
     * or draw the ROI overlay.
     */
    private SurfaceHolder roisSurfaceHolder;
    private boolean shouldStayStill = false;      // the app will have the ROIS displayed in dull red unless told to stay still.

    // --------------- Processing dialog items + dialog tracker
    private int processing_counter = 0;
    /**
     * True from the first onProcessingStart until the delayed runnable in onProcessingStop finds
     * processing_counter at zero or below. It stops nested starts from showing the dialog again,
     * and it is read and written only under the fragment's monitor.
     */
    private boolean showing_processing = false;
    /**
     * Shared between setupProcessingDialog, which sets its timing and update listener, and the
     * processing start and stop callbacks, which start and pause it together with
     * processing_dialog.
     */
    private ValueAnimator processing_animator = ValueAnimator.ofFloat(0f, 1f);
    /**
     * Rotation in degrees that dismiss and handleBlockingUIInstruction give to ll_dialog_box
     * through setRotation; 0 leaves the box upright.
     */
    public float dialog_orientation = 0f;

    // --------------- Retry Dialog items
    public Dialog retry_dialog;

    // --------------- Focus icon items
    private ValueAnimator focus_animator = ValueAnimator.ofFloat(0.5f, 1.0f);

    // --------------- UI items
    public LayoutSwitchHand l_switch_hand;
    public ImageView iv_arrowLeft;
    public ImageView iv_arrowRight;
    /**
     * The Chosen fields are aliases, not separate views. setMeter points them at the left or right
     * meter set, and handleUIInstruction and displayRealTimeInformation only touch whichever set
     * they currently name. initView aims them at the left set, so those calls work before the
     * first configureUI.
     */
    public ImageView iv_arrowChosen;
    public TextView tv_tooFarLeft;
    public TextView tv_tooFarRight;
    public TextView tv_tooFarChosen;
    public TextView tv_tooCloseLeft;
    public TextView tv_tooCloseRight;
    public TextView tv_tooCloseChosen;
    public RelativeLayout rl_meterRight;
    public RelativeLayout rl_meterLeft;
    public RelativeLayout rl_meterChosen;
    private TextView instruction_text;
    private ImageView rl_top_image;
    private TextView top_text;
    public TextView tv_indicator;
    public ImageView iv_img_finger_hint;
    public ImageView iv_indicator;
    private ImageView iv_focus_icon;
    public Button iv_close;
    /**
     * Set in configureUI to the inverse of instruction.isLeftHand(); false until then.
     */
    public boolean usingRightHand = false;

    // mangement vars for own UI system.
    public captureMode mCaptureMode;
    /**
     * Latest capture target from configureUI; it starts as HAND_LEFT. handleUIInstruction mirrors
     * the hand-mode indicator by it, and getSwitchHandInstructionString names it.
     */
    public printToCapture print_to_capture = printToCapture.HAND_LEFT;
    /**
     * Set through setShowInstructionScreen and read only on the first configureUI call, so a
     * change after that does not affect the help request.
     */
    private boolean shouldShowInstructionScreen = false;
    private RelativeLayout rl_handInfo;
    private TextView tv_handInfo;
    /**
     * Makes the help-or-hide-overlay step in configureUI run once per fragment instance; the first
     * call clears it.
     */
    private boolean isConfigureFirstTime = true;

    /**
     * Made visible in initView. It is hidden either by the first configureUI when no instruction
     * screen is wanted, or by showInstructionDialog when there is no Context.
     */
    public RelativeLayout screen_overlay;
    private RelativeLayout rl_topBar;
    private Dialog processing_dialog; //fingerprint dialog


    /**
     * useMeter, useMitten and useBlobs are fixed switches. The meter arrow and hand-info row are
     * driven, hand mode uses the mitten drawable with its 0.19166666 divisor, and ROI blob drawing
     * in displayRealTimeInformation runs only while useBlobs returns true.
     */
    public boolean useMeter() {
        return true;
    }

    public boolean useMitten() {
        return true;
    }

    public boolean useBlobs() {
        return false;
    }


    /**
     * Starts the pulsing focus icon on the main thread, using the animator configured in
     * setupFocusAnimation. A RuntimeException from the view calls is logged and swallowed, so this
     * callback does not throw.
     */
    @Override
    public void onTakePictureStart() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (focus_animator != null) {
                        focus_animator.start();
                        iv_focus_icon.setVisibility(View.VISIBLE);
                    }
                } catch (RuntimeException e) {
                    Log.w(LOGTAG, "Exception showing focus animation");
                }
            }
        });

    }

    @Override
    public void onTakePictureStop() {
        // Hides the focus icon 50 ms after the call. Both runnables go through the same
        // main-thread queue, so a stop that comes right after a start always runs after the
        // start's runnable. The paused animator stays paused until onTakePictureStart calls start
        // again.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (focus_animator != null) {
                        focus_animator.pause();
                    }
                    iv_focus_icon.setVisibility(View.INVISIBLE);
                } catch (RuntimeException e) {
                    Log.w(LOGTAG, "Exception stopping focus animation");
                }
            }
        }, 50);
    }

    @Override
    public void onImageAcceptance() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Vibrates for 300 ms on acceptance. getContext supplies the system service, so
                // the fragment must still be attached when the runnable runs.
                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(300);
            }
        });

    }

    @Override
    public void onImageRejection() {
        // Wipes the ROI overlay at once on the calling thread, before the dialog is posted.
        // clear_rois returns without drawing when the surface canvas cannot be locked.
        clear_rois();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (retry_dialog != null) retry_dialog.show();
                // The retry dialog stays up for 1500 ms and is then dismissed by a second posted
                // runnable, so no user action is needed to close it.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (retry_dialog != null) retry_dialog.dismiss();
                    }
                }, 1500);
            }
        });
    }

    /**
     * Counts references to processing: each start adds one, and only a start that finds nothing
     * showing posts the dialog and animator. Example: start, start, stop, stop takes the counter
     * to 1, 2, 1, 0. Only the first start shows the dialog, and only the runnable from the last
     * stop hides it.
     */
    @Override
    public synchronized void onProcessingStart() {
        processing_counter++;
        if (showing_processing) return;
        showing_processing = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (processing_dialog != null && processing_animator != null) {
                        processing_animator.start();
                        processing_dialog.show();
                    }
                } catch (RuntimeException e) {
                    Log.w(LOGTAG, "Exception showing processing dialog");
                }
            }
        });
    }

    @Override
    public synchronized void onProcessingStop() {
        processing_counter--;
        // Whether to hide is decided 300 ms later, not now. If another onProcessingStart arrives
        // in that window, the counter is back above zero and showing_processing is still true, so
        // the dialog is never hidden and reshown. Trace: stop (0), start (1, no new show), delayed
        // check sees 1 and returns.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The counter and the flag are checked and reset under the same lock the callbacks
                // use, so a start cannot slip in between the check and the reset. The dialog calls
                // themselves run outside the lock.
                synchronized (FourFUIFragment.this) {
                    if (processing_counter > 0) return;
                    showing_processing = false;
                }
                try {
                    if (processing_animator != null) {
                        processing_animator.pause();
                    }
                    if (processing_dialog != null) {
                        processing_dialog.dismiss();
                    }
                } catch (RuntimeException e) {
                    Log.w(LOGTAG, "Exception dismissing processing dialog");
                }
            }
        }, 300);
    }

    /**
     * cameraLayout is assigned in initView, so this returns the preview container only after
     * onViewCreated has run.
     */
    @NonNull
    @Override
    public AspectRatioSafeFrameLayout getPreviewHolder() {
        return cameraLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must finish before the listener hears onFourFFragmentReady, so that
        // getPreviewHolder, configureUI and the other callbacks find their views already bound.
        initView(view);

        if (listener != null) {
            listener.onFourFFragmentReady();
        }
    }

    /**
     * Prepares the screen for one capture target. It clears old ROIs, records hand and mode, runs
     * the one-time help step, shows or hides the switch-hand control and picks the meter side.
     * Then, per mode, it zooms the preview and places and sizes the guide image. roi is read as
     * fractions of the preview with 0.5 as the centre. It changes views directly, so it must run
     * after initView and on the main thread.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void configureUI(captureMode mode, printToCapture instruction, RectF roi, boolean useSwitchHand) {
        float amount;
        clear_rois();
        usingRightHand = !instruction.isLeftHand();
        mCaptureMode = mode;
        this.print_to_capture = instruction;
        // Runs only on the first call. It either asks FourFUIIntegrationWrapper for help, leaving
        // screen_overlay as it is, or hides the overlay.
        if (isConfigureFirstTime) {
            isConfigureFirstTime = false;
            if (shouldShowInstructionScreen) {
                FourFUIIntegrationWrapper.requestHelp();
            } else {
                screen_overlay.setVisibility(View.INVISIBLE);
            }

        }
        if (useSwitchHand) {
            l_switch_hand.isLeftHand(instruction.isLeftHand());
            l_switch_hand.set_visable();
        } else {
            l_switch_hand.set_invisable();
        }

        iv_indicator.setVisibility(View.INVISIBLE);
        tv_indicator.setVisibility(View.INVISIBLE);
        // setMeter hides the previous meter and repoints the Chosen aliases before any
        // mode-specific work starts.
        setMeter(mode, instruction);
        boolean flip;

        if (mode == captureMode.Hand || mode == captureMode.AgentHand) {
            // flat or agent hand.

            amount = Math.max(0.5f / roi.height(), 1);
            // The zoom factor is 0.5 divided by the ROI height but never below 1, so the preview
            // only grows: roi height 0.25 gives 2, and 0.6 gives 1. When
            // SupportDefinition.canPreviewZoom() is false, the zoom is always 1.
            if (!SupportDefinition.canPreviewZoom()) {
                amount = 1;
            }
            // The hint is moved from the centre by the ROI's offset times the zoom, in pixels of
            // cameraLayout. Example: centerY 0.6, zoom 2 and layout height 1000 give (0.6 - 0.5) *
            // 2 * 1000 = 200 px down. A centerX of 0.5 gives no horizontal shift.
            iv_img_finger_hint.setTranslationY((float) (((roi.centerY() - 0.5) * amount) * cameraLayout.getHeight()));
            iv_img_finger_hint.setTranslationX((float) (((roi.centerX() - 0.5) * amount) * cameraLayout.getWidth()));
            // Scaling the whole preview container, not just the hint, enlarges the camera image by
            // the same factor the offsets above used.
            cameraLayout.setScaleX(amount);
            cameraLayout.setScaleY(amount);

            // amount now holds the ROI height after zoom, e.g. 0.25 * 2 = 0.5. Dividing by the
            // fixed divisor sizes the hint: about 2.61 with the mitten (0.5 / 0.19166666), or
            // 3.125 with the finger guide (0.5 / 0.16).
            amount = roi.height() * amount;
            float scale;

            if (useMitten()) {
                iv_img_finger_hint.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_mitten));
                scale = (amount) / 0.19166666f;
            } else {
                iv_img_finger_hint.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_finger_guide_nq8));
                scale = (amount) / 0.16f;
            }


            // A negative X scale mirrors the guide, so right-hand captures see it flipped and
            // left-hand ones see it as drawn.
            flip = instruction.isLeftHand();
            iv_img_finger_hint.setScaleX(flip ? scale : -scale);
            iv_img_finger_hint.setScaleY(scale);
        } else if (mode == captureMode.Thumb) {
            setInstructionIndicator(instruction);
            tv_indicator.setVisibility(View.VISIBLE);
            tv_indicator.setText(getDigitDisplayString(instruction));
            iv_img_finger_hint.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_digit_portrait_guide));

            amount = Math.max(0.3f / roi.height(), 1);
            if (!SupportDefinition.canPreviewZoom()) {
                amount = 1;
            }

            iv_img_finger_hint.setTranslationY((float) (((roi.centerY() - 0.5) * amount) * cameraLayout.getHeight()));
            iv_img_finger_hint.setTranslationX((float) (((roi.centerX() - 0.5) * amount) * cameraLayout.getWidth()));

            cameraLayout.setScaleX(amount);
            cameraLayout.setScaleY(amount);

            amount = roi.height() * amount;
            amount = amount / 0.16f;

            iv_img_finger_hint.setScaleX(amount);
            iv_img_finger_hint.setScaleY(amount);
        } else if (mode == captureMode.Finger) {
            setInstructionIndicator(instruction);
            tv_indicator.setVisibility(View.VISIBLE);
            tv_indicator.setText(getDigitDisplayString(instruction));
            iv_img_finger_hint.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_digit_landscape_guide));

            amount = Math.max(0.15f / roi.height(), 1);
            if (!SupportDefinition.canPreviewZoom()) {
                amount = 1;
            }

            iv_img_finger_hint.setTranslationY((float) (((roi.centerY() - 0.5) * amount) * cameraLayout.getHeight()));
            iv_img_finger_hint.setTranslationX((float) (((roi.centerX() - 0.5) * amount) * cameraLayout.getWidth()));

            cameraLayout.setScaleX(amount);
            cameraLayout.setScaleY(amount);

            amount = (roi.height() * amount) / 0.075f;
            iv_img_finger_hint.setScaleX(
                    instruction.isLeftHand() ? amount : -amount);
            iv_img_finger_hint.setScaleY(amount);
        }
    }

    /**
     * Wipes the ROI surface to fully transparent with the CLEAR blend mode. lockCanvas yields null
     * while no surface is ready, and then nothing is drawn. roisSurfaceHolder must already have
     * been set by initView.
     */
    private void clear_rois() {
        Canvas canvas = roisSurfaceHolder.lockCanvas();
        if (canvas == null) return;
        Paint draw = new Paint();
        draw.setStyle(Paint.Style.FILL);
        draw.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        roisSurfaceHolder.unlockCanvasAndPost(canvas);
    }

    /**
     * Shows the matching digit icon for a single-finger target and hides it for whole-hand targets
     * and for any value outside the listed cases. Left and right share one drawable per digit; the
     * right-hand look comes from mirroring with scaleX -1.
     */
    public void setInstructionIndicator(printToCapture instruction) {
        int resource = 0;
        boolean set = true;

        switch (instruction) {
            case HAND_LEFT:
                set = false;
                break;
            case THUMB_LEFT:
                resource = R.drawable.drateria_fourf_indicator_thumb;
                break;
            case INDEX_LEFT:
                resource = R.drawable.drateria_fourf_indicator_index;
                break;
            case MIDDLE_LEFT:
                resource = R.drawable.drateria_fourf_indicator_middle;
                break;
            case RING_LEFT:
                resource = R.drawable.drateria_fourf_indicator_ring;
                break;
            case LITTLE_LEFT:
                resource = R.drawable.drateria_fourf_indicator_little;
                break;
            case HAND_RIGHT:
                set = false;
                break;
            case THUMB_RIGHT:
                resource = R.drawable.drateria_fourf_indicator_thumb;
                break;
            case INDEX_RIGHT:
                resource = R.drawable.drateria_fourf_indicator_index;
                break;
            case MIDDLE_RIGHT:
                resource = R.drawable.drateria_fourf_indicator_middle;
                break;
            case RING_RIGHT:
                resource = R.drawable.drateria_fourf_indicator_ring;
                break;
            case LITTLE_RIGHT:
                resource = R.drawable.drateria_fourf_indicator_little;
                break;
            default:
                set = false;
                break;
        }

        if (set) {
            iv_indicator.setImageDrawable(getResources().getDrawable(resource));
            iv_indicator.setVisibility(View.VISIBLE);

            iv_indicator.setScaleX(instruction.isLeftHand() ? 1 : -1);
        } else {
            iv_indicator.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Turns each guidance hint into the arrow image, a glow on the too-close or too-far label, the
     * instruction text and the shouldStayStill flag. In hand modes it also sets the hold-together,
     * hold-apart or wrong-hand indicator. It writes only to the views the Chosen aliases name, so
     * before setMeter first runs it changes the left set.
     */
    @Override
    public void handleUIInstruction(@NonNull uiInstruction instruction) {
        // For InvalidROIS, FingersTooFarApart and WrongHand the arrow is hidden; every other value
        // shows it.
        if (instruction == uiInstruction.InvalidROIS || instruction == uiInstruction.FingersTooFarApart || instruction == uiInstruction.WrongHand) {
            iv_arrowChosen.setVisibility(View.INVISIBLE);
        } else {
            iv_arrowChosen.setVisibility(View.VISIBLE);
        }
        // Both glows are reset first, so only the label for the current state lights up. RoiTooBig
        // lights the too-close label and RoiTooSmall the too-far one, each with a white arrow; all
        // other states use the green arrow.
        tv_tooCloseChosen.setShadowLayer(0f, 0f, 0f, Color.WHITE);
        tv_tooFarChosen.setShadowLayer(0f, 0f, 0f, Color.WHITE);
        if (instruction == uiInstruction.RoiTooBig) {
            tv_tooCloseChosen.setShadowLayer(20f, 0f, 0f, Color.WHITE);
            iv_arrowChosen.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_triangle_white));
        } else if (instruction == uiInstruction.RoiTooSmall) {
            tv_tooFarChosen.setShadowLayer(20f, 0f, 0f, Color.WHITE);
            iv_arrowChosen.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_triangle_white));
        } else {
            iv_arrowChosen.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_triangle_green));
        }
        // Read by the blob drawing in displayRealTimeInformation to pick the green colour; true
        // only for Yes and Wait.
        shouldStayStill = (instruction == uiInstruction.Yes || instruction == uiInstruction.Wait);

        boolean showIndicator = false;
        int resource_id = 0;
        String message = "";

        // Values without a case fall to default and show no message. Wait and
        // ImageRequestedWaiting share the hold-still text.
        switch (instruction) {
            case FingersLow:
                message = getString(R.string.drateria_fourf_move_up);
                break;
            case FingersHigh:
                message = getString(R.string.drateria_fourf_move_down);
                break;
            case FingersFarRight:
                message = getString(R.string.drateria_fourf_move_left);
                break;
            case FingersFarLeft:
                message = getString(R.string.drateria_fourf_move_right);
                break;
            case RoiTooSmall:
                message = getString(R.string.drateria_fourf_move_closer);
                break;
            case RoiTooBig:
                message = getString(R.string.drateria_fourf_move_away);
                break;
            case FingersTooFarApart:
                showIndicator = true;
                resource_id = R.drawable.drateria_fourf_indicator_hold_together;
                message = getString(R.string.drateria_fourf_hold_fingers_together);
                break;
            case FingersHoldApart:
                showIndicator = true;
                resource_id = R.drawable.drateria_fourf_indicator_hold_apart;
                message = getString(R.string.drateria_fourf_hold_fingers_apart);
                break;
            case Wait:
            case ImageRequestedWaiting:
                message = getString(R.string.drateria_fourf_hold_still);
                break;
            case Yes:
                message = getString(R.string.drateria_fourf_taking_picture);
                break;
            case OutOfFocus:
                message = getString(R.string.drateria_fourf_out_of_focus);
                break;
            case InvalidROIS:
                message = getString(R.string.drateria_fourf_searching);
                break;
            case WrongHand:
                showIndicator = true;
                message = getString(R.string.drateria_fourf_switch_hand);
                resource_id = R.drawable.drateria_fourf_wrong_hand;
                break;
            default:
                break;
        }
        instruction_text.setText(message);
        instruction_text.setTextColor(FaceoffCustomization.getCameraScreenMessageTextColor());

        // In Thumb and Finger modes iv_indicator keeps the digit icon set by
        // setInstructionIndicator, so only hand modes let these states replace or hide it. Here
        // the icon is mirrored by print_to_capture, as the digit icons are.
        if (mCaptureMode == FourFUIInterface.captureMode.Hand || mCaptureMode == FourFUIInterface.captureMode.AgentHand) {
            if (showIndicator) {
                iv_indicator.setImageDrawable(getResources().getDrawable(resource_id));
                iv_indicator.setVisibility(View.VISIBLE);
                iv_indicator.setScaleX(print_to_capture.isLeftHand() ? 1 : -1);
            } else {
                iv_indicator.setVisibility(View.INVISIBLE);
            }
        }


    }

    /**
     * Hides the meter last chosen. Then, for the given hand, it repoints the four Chosen aliases
     * at that side's views and shows that side's meter; scanningMode is not read. The hand-info
     * row shows the matching customized text, or is removed from layout with GONE when that text
     * is empty.
     */
    public void setMeter(captureMode scanningMode, printToCapture hand) {
        //set invisable
        iv_arrowChosen.setVisibility(View.INVISIBLE);
        rl_meterChosen.setVisibility(View.INVISIBLE);

        // useMeter returns true, so the method carries on. The arrow hidden above stays hidden
        // until the next handleUIInstruction makes it visible.
        if (!useMeter()) return;
        if (hand.isLeftHand()) {
            iv_arrowChosen = iv_arrowLeft;
            rl_meterChosen = rl_meterLeft;
            tv_tooCloseChosen = tv_tooCloseLeft;
            tv_tooFarChosen = tv_tooFarLeft;
            if (!FaceoffCustomization.getCameraScreenLeftHandInfo().isEmpty()) {
                tv_handInfo.setText(FaceoffCustomization.getCameraScreenLeftHandInfo());
                rl_handInfo.setVisibility(View.VISIBLE);
            } else {
                rl_handInfo.setVisibility(View.GONE);
            }

        } else {
            iv_arrowChosen = iv_arrowRight;
            rl_meterChosen = rl_meterRight;
            tv_tooCloseChosen = tv_tooCloseRight;
            tv_tooFarChosen = tv_tooFarRight;
            if (!FaceoffCustomization.getCameraScreenRightHandInfo().isEmpty()) {
                tv_handInfo.setText(FaceoffCustomization.getCameraScreenRightHandInfo());
                rl_handInfo.setVisibility(View.VISIBLE);
            } else {
                rl_handInfo.setVisibility(View.GONE);
            }
        }

        rl_meterChosen.setVisibility(View.VISIBLE);
    }

    /**
     * Must be called before the view is created, because onViewCreated is the only place the
     * listener is notified.
     */
    public void onReady(onFourFFragmentReadyListener listener) {
        this.listener = listener;
    }


    /**
     * Inflates the capture layout without attaching it; the fragment framework adds the returned
     * view to container itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.drateria_fourf_capture_fragment, container, false);
    }


    /**
     * Builds the label as the hand word, a space and the digit word, all from string resources.
     * HAND_ values use the hand word, and any other value returns an empty string.
     */
    private String getDigitDisplayString(printToCapture instruction) {
        switch (instruction) {
            case THUMB_LEFT:
                return getString(R.string.drateria_fourf_left) + " " + getString(R.string.drateria_fourf_thumb);
            case INDEX_LEFT:
                return getString(R.string.drateria_fourf_left) + " " + getString(R.string.drateria_fourf_index);
            case MIDDLE_LEFT:
                return getString(R.string.drateria_fourf_left) + " " + getString(R.string.drateria_fourf_middle);
            case RING_LEFT:
                return getString(R.string.drateria_fourf_left) + " " + getString(R.string.drateria_fourf_ring);
            case LITTLE_LEFT:
                return getString(R.string.drateria_fourf_left) + " " + getString(R.string.drateria_fourf_little);
            case HAND_LEFT:
                return getString(R.string.drateria_fourf_left) + " " + getString(R.string.drateria_fourf_hand);
            case THUMB_RIGHT:
                return getString(R.string.drateria_fourf_right) + " " + getString(R.string.drateria_fourf_thumb);
            case INDEX_RIGHT:
                return getString(R.string.drateria_fourf_right) + " " + getString(R.string.drateria_fourf_index);
            case MIDDLE_RIGHT:
                return getString(R.string.drateria_fourf_right) + " " + getString(R.string.drateria_fourf_middle);
            case RING_RIGHT:
                return getString(R.string.drateria_fourf_right) + " " + getString(R.string.drateria_fourf_ring);
            case LITTLE_RIGHT:
                return getString(R.string.drateria_fourf_right) + " " + getString(R.string.drateria_fourf_little);
            case HAND_RIGHT:
                return getString(R.string.drateria_fourf_right) + " " + getString(R.string.drateria_fourf_hand);
            default:
                return "";
        }
    }

    /**
     * Puts the present-your string in front of the current target's label from
     * getDigitDisplayString.
     */
    private String getSwitchHandInstructionString() {
        return getString(R.string.drateria_fourf_present_your) + " " + getDigitDisplayString(print_to_capture);
    }

    /**
     * Binds every view and sets the Chosen aliases to the left meter. It applies the customized
     * colours and fonts, builds the processing and retry dialogs and the focus animation, adds the
     * ROI surface over the preview, and wires the switch-hand and close buttons. Called from
     * onViewCreated.
     */
    public void initView(@NonNull View view) {
        // All posted UI work goes through this handler, so it is bound to the main looper of the
        // fragment's Context.
        mainHandler = new Handler(this.getContext().getMainLooper());
        cameraLayout = view.findViewById(R.id.camera_preview);
        instruction_text = view.findViewById(R.id.tv_placeYourFingers);

        iv_arrowLeft = view.findViewById(R.id.iv_arrowLeft);
        rl_meterLeft = view.findViewById(R.id.rl_meterLeft);
        tv_tooFarLeft = view.findViewById(R.id.tv_tooFarLeft);
        tv_tooCloseLeft = view.findViewById(R.id.tv_tooCloseLeft);
        iv_arrowRight = view.findViewById(R.id.iv_arrowRight);
        rl_meterRight = view.findViewById(R.id.rl_meterRight);
        tv_tooFarRight = view.findViewById(R.id.tv_tooFarRight);
        tv_tooCloseRight = view.findViewById(R.id.tv_tooCloseRight);

        //default for looper code even when doing one hand series or single finger.
        iv_arrowChosen = iv_arrowLeft;
        rl_meterChosen = rl_meterLeft;
        tv_tooCloseChosen = tv_tooCloseLeft;
        tv_tooFarChosen = tv_tooFarLeft;
        // The overlay starts visible; the first configureUI or a failed showInstructionDialog
        // hides it.
        screen_overlay = view.findViewById(R.id.screen_overlay);
        screen_overlay.setVisibility(View.VISIBLE);
        iv_img_finger_hint = view.findViewById(R.id.img_finger_hint);
        iv_indicator = view.findViewById(R.id.iv_indicator);
        tv_indicator = view.findViewById(R.id.tv_indicator);
        iv_focus_icon = view.findViewById(R.id.iv_focus_icon);

        rl_handInfo = view.findViewById(R.id.rl_handInfo);
        tv_handInfo = view.findViewById(R.id.tv_handInfo);
        tv_handInfo.setTextColor(FaceoffCustomization.getCameraScreenLeftAndRightHandInfoColor());
        // The app bar colour is reused at alpha 80 of 255, about 31 % opaque, as the hand-info
        // background.
        int adjustedAlpha = ColorUtils.setAlphaComponent(FaceoffCustomization.getAppBarColor(), 80);
        rl_handInfo.setBackgroundColor(adjustedAlpha);

        // Custom fonts apply only when all three weights are non-zero resource ids. The same
        // three-way check guards every font change in this class.
        if (FaceoffCustomization.getCustomFontRegular()!=0 && FaceoffCustomization.getCustomFontSemiBold()!=0 &&
                FaceoffCustomization.getCustomFontBold()!=0){
            FaceoffCustomization.changeTextFont(instruction_text,getActivity(),FaceoffCustomization.getCustomFontSemiBold());
        }

        // The dialogs and the focus animator must exist before any capture callback arrives,
        // because onProcessingStart, onImageRejection and onTakePictureStart use them.
        setupProcessingDialog();
        setupRetryDialog();
        setupFocusAnimation();

        //set up the surface view to show the rois
        @SuppressLint("InflateParams") SurfaceView surfaceView = (SurfaceView) LayoutInflater.from(getActivity()).inflate(R.layout.drateria_fourf_roi_surface, cameraLayout, false);
        // The ROI SurfaceView is inflated without a parent and added to cameraLayout, so it scales
        // with the preview in configureUI. setZOrderOnTop places it above the window, and the
        // TRANSPARENT format lets the camera show through everywhere except the drawn blobs.
        // Registering this fragment as callback makes surfaceCreated and the other surface methods
        // fire for it.
        cameraLayout.addView(surfaceView);
        cameraLayout.setFixedHeight(true);
        surfaceView.setZOrderOnTop(true);
        roisSurfaceHolder = surfaceView.getHolder();
        roisSurfaceHolder.addCallback(this);
        roisSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);


        // Taps on the switch-hand control and the close button are passed to
        // FourFUIIntegrationWrapper as requestSwitchHand and requestCancel. This class does not
        // change the capture target itself.
        l_switch_hand = view.findViewById(R.id.l_switch_hand);
        l_switch_hand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FourFUIIntegrationWrapper.requestSwitchHand();
            }
        });


        iv_close = view.findViewById(R.id.iv_close);
        iv_close.setTextColor(FaceoffCustomization.getAppBarTextColor());

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FourFUIIntegrationWrapper.requestCancel();
            }
        });


        rl_top_image = (ImageView)  view.findViewById(R.id.rl_top_image);
        rl_topBar = view.findViewById(R.id.rl_topBar);
        // A zero background image id means no custom image: the image view is hidden and the bar
        // gets the plain app bar colour. Otherwise the drawable is shown behind the bar.
        if (FaceoffCustomization.getAppBarBackgroundImage() == 0) {
            rl_top_image.setVisibility(View.INVISIBLE);
            rl_topBar.setBackgroundColor(FaceoffCustomization.getAppBarColor());
        } else {
            rl_top_image.setVisibility(View.VISIBLE);
            rl_top_image.setBackground(this.getContext().getDrawable( FaceoffCustomization.getAppBarBackgroundImage()));
        }

        top_text = view.findViewById(R.id.textView);
        top_text.setText(FaceoffCustomization.getCameraScreenAppBarTitle());
        top_text.setTextColor(FaceoffCustomization.getAppBarTextColor());

        // The title and close button get the bold font, the right-side meter labels and
        // instruction text get semi-bold, and the left-side labels, digit label and hand info get
        // regular.
        if (FaceoffCustomization.getCustomFontRegular()!=0 && FaceoffCustomization.getCustomFontSemiBold()!=0 &&
                FaceoffCustomization.getCustomFontBold()!=0){
            FaceoffCustomization.changeTextFont(top_text,getActivity(),FaceoffCustomization.getCustomFontBold());
            FaceoffCustomization.changeButtonFont(iv_close,getActivity(),FaceoffCustomization.getCustomFontBold());
            FaceoffCustomization.changeTextFont(tv_tooCloseRight,getActivity(),FaceoffCustomization.getCustomFontSemiBold());
            FaceoffCustomization.changeTextFont(tv_tooFarRight,getActivity(),FaceoffCustomization.getCustomFontSemiBold());
            FaceoffCustomization.changeTextFont(instruction_text,getActivity(),FaceoffCustomization.getCustomFontSemiBold());
            FaceoffCustomization.changeTextFont(tv_tooFarLeft,getActivity(),FaceoffCustomization.getCustomFontRegular());
            FaceoffCustomization.changeTextFont(tv_tooCloseLeft,getActivity(),FaceoffCustomization.getCustomFontRegular());
            FaceoffCustomization.changeTextFont(tv_indicator,getActivity(),FaceoffCustomization.getCustomFontRegular());
            FaceoffCustomization.changeTextFont(tv_handInfo,getActivity(),FaceoffCustomization.getCustomFontRegular());
        }


    }

    /**
     * The focus icon pulses between 50 % and 100 % scale, taking 800 ms to grow and 800 ms to
     * shrink, and repeats until onTakePictureStop pauses it. The icon starts hidden.
     */
    private void setupFocusAnimation() {
        iv_focus_icon.setVisibility(View.INVISIBLE);
        focus_animator.setRepeatMode(ValueAnimator.REVERSE);
        focus_animator.setRepeatCount(ValueAnimator.INFINITE);
        focus_animator.setDuration(800);
        focus_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                iv_focus_icon.setScaleX((float) animation.getAnimatedValue());
                iv_focus_icon.setScaleY((float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Builds the retry dialog: non-cancelable, untitled, with a transparent window, a slide
     * animation style and a box with 10 px rounded corners in the customized colour.
     * onImageRejection shows it for 1500 ms.
     */
    public void setupRetryDialog() {
        retry_dialog = new Dialog(getActivity());
        retry_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        retry_dialog.setCancelable(false);
        retry_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        retry_dialog.setContentView(R.layout.drateria_fourf_dialog_alert);
        retry_dialog.getWindow().getAttributes().windowAnimations = R.style.drateria_fourf_dialog_slide;

        LinearLayout ll_dialog_box = retry_dialog.findViewById(R.id.ll_retry_dialog);
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners, so
        // every corner gets a radius of 10.
        float[] radii = new float[]{10, 10, 10, 10, 10, 10, 10, 10};
        ShapeDrawable roundedBackground = new ShapeDrawable(new RoundRectShape(radii, null, null));
        roundedBackground.getPaint().setColor(FaceoffCustomization.getDialogBackgroundColour());
        ll_dialog_box.setBackground(roundedBackground);

        ImageView iv_dialog_background = retry_dialog.findViewById(R.id.imageView);
        ImageView iv_dialog_foreground = retry_dialog.findViewById(R.id.imageView2);

        // A zero error image id selects the bundled background and foreground pair, each tinted
        // with MULTIPLY by its customized colour. A custom id hides the background and shows that
        // image untinted in the foreground view.
        if (FaceoffCustomization.getDialogErrorImage() == 0) {
            iv_dialog_background.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_error_background, null));
            iv_dialog_foreground.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_error_foreground, null));

            iv_dialog_background.setColorFilter(FaceoffCustomization.getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
            iv_dialog_foreground.setColorFilter(FaceoffCustomization.getDialogImageForegroundColor(), PorterDuff.Mode.MULTIPLY);

        } else {
            iv_dialog_background.setVisibility(View.GONE);
            iv_dialog_foreground.setImageDrawable(getResources().getDrawable(FaceoffCustomization.getDialogErrorImage(),null));
        }

        TextView errorText = retry_dialog.findViewById(R.id.tv_mainText);
        errorText.setText(FaceoffCustomization.getErrorDialogTitle());
        errorText.setTextColor(FaceoffCustomization.getDialogTitleColor());

        if (FaceoffCustomization.getCustomFontBold()!=0 && FaceoffCustomization.getCustomFontSemiBold()!=0 &&
                FaceoffCustomization.getCustomFontRegular()!=0){
            FaceoffCustomization.changeTextFont(errorText,getContext(),FaceoffCustomization.getCustomFontBold());
        }
    }

    /**
     * Builds the non-cancelable processing dialog and hooks up its animation. The animator runs
     * from 0 to 1 and back, 800 ms each way, without end. Each frame passes the value to the
     * SlidingImageView's mPercent and moves splash_line. The animator runs only while
     * onProcessingStart and onProcessingStop leave it started.
     */
    private void setupProcessingDialog() {
        processing_dialog = new Dialog(getActivity());
        processing_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        processing_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        processing_dialog.setContentView(R.layout.drateria_fourf_dialog_processing);

        final SlidingImageView processing_fingerprint_image = processing_dialog.findViewById(R.id.processing_fingerprint_image_authenticator);
        final ImageView splash_line = processing_dialog.findViewById(R.id.splash_line_authenticator);
        processing_animator.setRepeatMode(ValueAnimator.REVERSE);
        processing_animator.setRepeatCount(ValueAnimator.INFINITE);
        processing_animator.setDuration(800);
        processing_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                processing_fingerprint_image.mPercent = (float) animation.getAnimatedValue();
                // The line's centre is placed at the animated fraction of the image width. With
                // width 300, line width 20 and value 0.5, translationX is 0.5 * 300 - 10 = 140, so
                // the centre sits at 150.
                splash_line.setTranslationX(((float) animation.getAnimatedValue()) * processing_fingerprint_image.getWidth() - (0.5f * splash_line.getWidth()));
            }
        });

        processing_dialog.setCancelable(false);
    }


    /**
     * Opens InstructionalDialog full screen for the given mode and hands it this fragment. Without
     * a Context it logs the error and hides the overlay, so the capture screen is not left
     * covered.
     */
    public void showInstructionDialog(captureMode mode) {
        final Context context = this.getContext();
        if (context != null) {
            InstructionalDialog dialog = new InstructionalDialog(context, R.style.Theme_AppCompat_Light_NoActionBar);
            dialog.setUpFourFInstructions(this, mode);
            dialog.show();
        } else {
            Log.e(LOGTAG, "Failed to show InstructionDialog, null context");
            screen_overlay.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Ends the session: dismisses both long-lived dialogs if they were built, then finishes the
     * hosting activity. It is called by the result dialog's button, by dismiss for unlisted
     * reasons, and when dismiss fails.
     */
    public void FourFUIFinish() {
        if (processing_dialog != null) processing_dialog.dismiss();
        if (retry_dialog != null) retry_dialog.dismiss();
        this.getActivity().finish();
    }

    /**
     * Has an effect only if called before the first configureUI, which reads the flag once.
     */
    @Override
    public void setShowInstructionScreen(boolean show) {
        shouldShowInstructionScreen = show;
    }

    /**
     * Moves the meter arrow vertically by leverOffsetPercentage times 10.2 % of the chosen meter's
     * height, truncated to whole pixels: 2.0 on a 500 px meter gives 102 px. When useBlobs is
     * true, the blob branch then redraws the ROI overlay.
     */
    @Override
    public void displayRealTimeInformation(RectF[] rcArray, float leverOffsetPercentage) {
        if (useMeter()) {
            iv_arrowChosen.setTranslationY((int) (leverOffsetPercentage * rl_meterChosen.getHeight() * 0.102f));
        }

        // Drawing needs a live surface (surfaceAvailable), a holder and a lockable canvas; if any
        // one is missing, this frame is skipped.
        if (useBlobs()) {
            if (!surfaceAvailable) {
                return;
            }
            if (roisSurfaceHolder == null) {
                return;
            }

            Canvas canvas = roisSurfaceHolder.lockCanvas();
            if (canvas == null) {
                return;
            }
            Paint draw = new Paint();
            draw.setStyle(Paint.Style.FILL);
            draw.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            // Each frame starts by clearing to transparent, so rounded rectangles from the
            // previous frame do not remain.
            canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

            float canvas_height = canvas.getHeight();
            float canvas_width = canvas.getWidth();
            Path path = new Path();
            // Green at alpha 150 while shouldStayStill is true, otherwise red at alpha 128; both
            // stay partly see-through over the preview.
            draw.setColor(shouldStayStill ? Color.argb(150, 0, 217, 0) : Color.argb(128, 153, 0, 0));
            // Exactly four rectangles, indexes 0 to 3, are drawn, so rcArray must hold at least
            // four entries with coordinates as fractions of the canvas. Each one is scaled to
            // pixels and drawn with a corner radius of half its shorter side, which gives a
            // capsule: a 40 by 120 px rectangle gets radius 20.
            for (int i = 0; i <= 3; i++) {
                RectF current_rc = new RectF(rcArray[i].left * canvas_width, rcArray[i].top * canvas_height, rcArray[i].right * canvas_width, rcArray[i].bottom * canvas_height);
                float radius = Math.min(current_rc.height(), current_rc.width()) / 2;
                path.reset();
                path.addRoundRect(current_rc, radius, radius, Path.Direction.CW);
                canvas.drawPath(path, draw);
            }

            roisSurfaceHolder.unlockCanvasAndPost(canvas);
        }

    }

    /**
     * Empty: this UI does not use the preview resolution.
     */
    @Override
    public void setPreviewResolution(int width, int height) {
    }

    /**
     * Marks the ROI surface as usable for displayRealTimeInformation and adopts the holder passed
     * in.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        roisSurfaceHolder = surfaceHolder;
        roisSurfaceHolder.addCallback(this);
        surfaceAvailable = true;
    }

    /**
     * Replaces roisSurfaceHolder with the holder passed in. This callback is removed from the
     * previous holder first and then added to the new one.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (roisSurfaceHolder != null) {
            roisSurfaceHolder.removeCallback(this);
        }

        roisSurfaceHolder = surfaceHolder;
        roisSurfaceHolder.addCallback(this);

    }

    /**
     * Stops displayRealTimeInformation from drawing. clear_rois does not read this flag; it
     * returns early only when lockCanvas gives null.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceAvailable = false;
    }

    /**
     * Shows the final result dialog for reason, built from the shared message layout with a single
     * wide button; pressing the button closes the dialog and calls FourFUIFinish. Each listed
     * reason sets its own texts and image, and a customized image is used when its id is non-zero.
     * Unlisted reasons finish at once with no dialog. A RuntimeException while building is logged
     * and also finishes.
     */
    @Override
    public void dismiss(FourFFinishReason reason) {

        try {
            final Dialog success_dialog = new Dialog(getContext());
            success_dialog.setCancelable(false);
            success_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            success_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            success_dialog.setContentView(R.layout.drateria_fourf_dialog_message);

            LinearLayout ll_dialog_box = success_dialog.findViewById(R.id.ll_dialog_box);
            float[] radii = new float[]{10, 10, 10, 10, 10, 10, 10, 10};
            ShapeDrawable roundedBackground = new ShapeDrawable(new RoundRectShape(radii, null, null));
            roundedBackground.getPaint().setColor(FaceoffCustomization.getDialogBackgroundColour());
            ll_dialog_box.setBackground(roundedBackground);

            TextView mainText = success_dialog.findViewById(R.id.tv_mainText);
            mainText.setTextColor(FaceoffCustomization.getDialogTitleColor());
            TextView smallText = success_dialog.findViewById(R.id.tv_smallMessage);
            smallText.setTextColor(FaceoffCustomization.getDialogMessageColor());

            Button button_next = success_dialog.findViewById(R.id.button_custom_next);
            Button button_cancel = success_dialog.findViewById(R.id.button_cancel);
            button_next.setTextColor(FaceoffCustomization.getDialogButtonTextColor());

            radii = new float[]{10, 10, 10, 10, 10, 10, 10, 10};
            roundedBackground = new ShapeDrawable(new RoundRectShape(radii, null, null));
            roundedBackground.getPaint().setColor(FaceoffCustomization.getDialogButtonBackgroundColor());
            button_next.setBackground(roundedBackground);


            ImageView iv_dialog_background = success_dialog.findViewById(R.id.imageView);
            ImageView iv_dialog_foreground = success_dialog.findViewById(R.id.imageView2);

            View lineAcross2 = success_dialog.findViewById(R.id.lineAcross2);
            View lineAcross1 = success_dialog.findViewById(R.id.lineAcross1);

            button_next.setText(FaceoffCustomization.getSuccessDialogButtonText());
            button_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (success_dialog != null) success_dialog.dismiss();
                    FourFUIFinish();
                }
            });

            // The box is rotated by dialog_orientation, the cancel button and second divider are
            // removed, and the next button's weight is raised to 2 so it gets the larger share of
            // its row.
            ll_dialog_box.setRotation(dialog_orientation);

            button_cancel.setVisibility(View.GONE);
            lineAcross2.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button_next.getLayoutParams();
            layoutParams.weight = 2.0f;
            button_next.setLayoutParams(layoutParams);

            switch (reason) {
                // SUCCESS_ENROLL wraps the bundled images through UICustomization before the
                // MULTIPLY tint. It relabels the button with the OK string, replacing the
                // customized success text set above.
                case SUCCESS_ENROLL:
                    mainText.setText(getString(R.string.drateria_fourf_success_all_scans_complete));
                    smallText.setText(getString(R.string.drateria_fourf_you_have_completed_enrollment));

                    iv_dialog_background.setImageDrawable(UICustomization.getImageWithBackgroundColor(getResources().getDrawable(R.drawable.drateria_fourf_encrypting_background)));
                    iv_dialog_foreground.setImageDrawable(UICustomization.getImageWithForegroundColor(getResources().getDrawable(R.drawable.drateria_fourf_encrypting_foreground)));


                    iv_dialog_background.setColorFilter(FaceoffCustomization.getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                    iv_dialog_foreground.setColorFilter(FaceoffCustomization.getDialogImageForegroundColor(), PorterDuff.Mode.MULTIPLY);

                    button_next.setText(getString(R.string.drateria_fourf_ok));
                    button_cancel.setVisibility(View.GONE);
                    lineAcross2.setVisibility(View.GONE);
                    success_dialog.show();
                    break;
                // SUCCESS_AUTHENTICATE sets only the background image; the foreground view is not
                // changed here.
                case SUCCESS_AUTHENTICATE:
                    mainText.setText(R.string.drateria_fourf_success);
                    smallText.setText(R.string.drateria_fourf_fingerprint_recognition_complete);
                    iv_dialog_background.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_authenticator_complete));
                    iv_dialog_background.setColorFilter(FaceoffCustomization.getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                    success_dialog.show();
                    break;
                // SUCCESS_EXPORT takes its title and message from the customization. When no
                // custom success image id is set, it falls back to the bundled tinted pair.
                case SUCCESS_EXPORT:
                    mainText.setText(FaceoffCustomization.getSuccessDialogTitle());
                    smallText.setText(FaceoffCustomization.getSuccessDialogMessage());

                    if (FaceoffCustomization.getDialogSuccessImage() == 0) {
                        iv_dialog_background.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_complete_background, null));
                        iv_dialog_foreground.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_complete_foreground, null));
                        iv_dialog_background.setColorFilter(FaceoffCustomization.getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                        iv_dialog_foreground.setColorFilter(FaceoffCustomization.getDialogImageForegroundColor(), PorterDuff.Mode.MULTIPLY);
                        success_dialog.show();
                    } else {
                        iv_dialog_background.setVisibility(View.GONE);
                        iv_dialog_foreground.setImageDrawable(getResources().getDrawable(FaceoffCustomization.getDialogSuccessImage(), null));
                        success_dialog.show();
                    }
                    break;
                // The failure cases hide the foreground view and show a single error image:
                // bundled and tinted when the matching custom id is 0, custom and untinted
                // otherwise. FAIL_LIVENESS and TIMEOUT also replace the button text with their own
                // customized label.
                case FAIL_AUTHENTICATE:
                    mainText.setText(R.string.drateria_fourf_fail_authenticate);
                    smallText.setText(R.string.drateria_fourf_fingerprint_recognition_failed);
                    iv_dialog_foreground.setVisibility(View.GONE);
                    if (FaceoffCustomization.getDialogErrorImage() == 0) {
                        iv_dialog_background.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_authenticator_error, null));
                        iv_dialog_background.setColorFilter(FaceoffCustomization.getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                        success_dialog.show();
                    } else {
                        iv_dialog_background.setImageDrawable(getResources().getDrawable(FaceoffCustomization.getDialogErrorImage(),null));
                        success_dialog.show();
                    }
                    break;
                case FAIL_ENROLL:
                    mainText.setText(R.string.drateria_fourf_sorry);
                    smallText.setText(R.string.drateria_fourf_enrollment_failed);
                    iv_dialog_foreground.setVisibility(View.GONE);

                    if (FaceoffCustomization.getDialogErrorImage() == 0) {
                        iv_dialog_background.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_authenticator_error, null));
                        iv_dialog_background.setColorFilter(FaceoffCustomization.getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                        success_dialog.show();
                    } else {
                        iv_dialog_background.setImageDrawable(getResources().getDrawable(FaceoffCustomization.getDialogErrorImage(),null));
                        success_dialog.show();
                    }
                    break;
                case FAIL_LIVENESS:
                    mainText.setText(FaceoffCustomization.getLivenessFailDialogTitle());
                    smallText.setText(FaceoffCustomization.getLivenessFailDialogMessage());
                    iv_dialog_foreground.setVisibility(View.GONE);
                    button_next.setText(FaceoffCustomization.getLivenessFailDialogButtonText());

                    if (FaceoffCustomization.getDialogLivenessFailImage() == 0) {
                        iv_dialog_background.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_authenticator_error, null));
                        iv_dialog_background.setColorFilter(FaceoffCustomization.getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                        success_dialog.show();
                    } else {
                        iv_dialog_background.setImageDrawable(getResources().getDrawable(FaceoffCustomization.getDialogLivenessFailImage(), null));
                        success_dialog.show();
                    }
                    break;
                case TIMEOUT:
                    mainText.setText(FaceoffCustomization.getTimeoutDialogTitle());
                    smallText.setText(FaceoffCustomization.getTimeoutDialogMessage());
                    iv_dialog_foreground.setVisibility(View.GONE);
                    button_next.setText(FaceoffCustomization.getTimeoutDialogButtonText());

                    if (FaceoffCustomization.getDialogTimeoutImage() == 0) {
                        iv_dialog_background.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_authenticator_error, null));
                        iv_dialog_background.setColorFilter(FaceoffCustomization.getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                        success_dialog.show();
                    } else {
                        iv_dialog_background.setImageDrawable(getResources().getDrawable(FaceoffCustomization.getDialogTimeoutImage(), null));
                        success_dialog.show();
                    }
                    break;
                case ERROR:
                    mainText.setText(R.string.drateria_fourf_sorry);
                    smallText.setText(R.string.drateria_fourf_encountered_error);
                    iv_dialog_foreground.setVisibility(View.GONE);
                    if (FaceoffCustomization.getDialogErrorImage() == 0) {
                        iv_dialog_background.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_authenticator_error, null));
                        iv_dialog_background.setColorFilter(FaceoffCustomization.getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                        success_dialog.show();
                    } else {
                        iv_dialog_background.setImageDrawable(getResources().getDrawable(FaceoffCustomization.getDialogErrorImage(), null));
                        success_dialog.show();
                    }
                    break;
                // No dialog is shown for other reasons; the session ends right away.
                default:
                    FourFUIFinish();
                    break;
            }

            // Fonts are applied after the switch and the show call, using the same
            // all-three-weights check as initView.
            if (FaceoffCustomization.getCustomFontBold()!=0 && FaceoffCustomization.getCustomFontSemiBold()!=0 &&
                    FaceoffCustomization.getCustomFontRegular()!=0){
                FaceoffCustomization.changeTextFont(mainText,getContext(),FaceoffCustomization.getCustomFontBold());
                FaceoffCustomization.changeTextFont(smallText,getContext(),FaceoffCustomization.getCustomFontSemiBold());
                FaceoffCustomization.changeButtonFont(button_next,getContext(),FaceoffCustomization.getCustomFontRegular());
            }
        } catch (RuntimeException e) {
            // A RuntimeException anywhere above is logged and the activity is finished, so a
            // failure here still ends the session.
            e.printStackTrace();
            Log.w(LOGTAG, "FourF Dismiss dialog failed to show");
            FourFUIFinish();
        }

    }

    /**
     * DISPLAY_HELP opens the instruction dialog for the current mode. Every other value builds a
     * one-button message dialog; the button dismisses it and reports UserAction.NEXT through
     * FourFUIIntegrationWrapper.handledBlockingUIInstruction.
     */
    @Override
    public void handleBlockingUIInstruction(final blockingUIInstruction instruction) {
        if (instruction == blockingUIInstruction.DISPLAY_HELP) {
            showInstructionDialog(mCaptureMode);
        } else {


            try {
                final Dialog switch_hand_dialog = new Dialog(getContext());
                switch_hand_dialog.setCancelable(false);
                switch_hand_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                switch_hand_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                switch_hand_dialog.setContentView(R.layout.drateria_fourf_dialog_message);

                LinearLayout ll_dialog_box = switch_hand_dialog.findViewById(R.id.ll_dialog_box);
                float[] radii = new float[]{10, 10, 10, 10, 10, 10, 10, 10};
                ShapeDrawable roundedBackground = new ShapeDrawable(new RoundRectShape(radii, null, null));
                roundedBackground.getPaint().setColor(FaceoffCustomization.getDialogBackgroundColour());
                ll_dialog_box.setBackground(roundedBackground);

                TextView mainText = switch_hand_dialog.findViewById(R.id.tv_mainText);
                mainText.setTextColor(FaceoffCustomization.getDialogTitleColor());
                TextView smallText = switch_hand_dialog.findViewById(R.id.tv_smallMessage);
                smallText.setTextColor(FaceoffCustomization.getDialogMessageColor());

                Button button_next = switch_hand_dialog.findViewById(R.id.button_custom_next);
                Button button_cancel = switch_hand_dialog.findViewById(R.id.button_cancel);
                button_next.setTextColor(FaceoffCustomization.getDialogButtonTextColor());

                radii = new float[]{10, 10, 10, 10, 10, 10, 10, 10};
                roundedBackground = new ShapeDrawable(new RoundRectShape(radii, null, null));
                roundedBackground.getPaint().setColor(FaceoffCustomization.getDialogButtonBackgroundColor());
                button_next.setBackground(roundedBackground);


                ImageView iv_dialog_background = switch_hand_dialog.findViewById(R.id.imageView);
                ImageView iv_dialog_foreground = switch_hand_dialog.findViewById(R.id.imageView2);


                View lineAcross2 = switch_hand_dialog.findViewById(R.id.lineAcross2);
                View lineAcross1 = switch_hand_dialog.findViewById(R.id.lineAcross1);


                button_next.setText(FaceoffCustomization.getSwitchHandDialogButtonText());


                button_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch_hand_dialog.dismiss();
                        FourFUIIntegrationWrapper.handledBlockingUIInstruction(UserAction.NEXT);
                    }
                });

                // Same layout as the result dialog: rotated by dialog_orientation, cancel button
                // and second divider removed, and the next button given weight 2.
                ll_dialog_box.setRotation(dialog_orientation);

                button_cancel.setVisibility(View.GONE);
                lineAcross2.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button_next.getLayoutParams();
                layoutParams.weight = 2.0f;
                button_next.setLayoutParams(layoutParams);

                // SWITCH_CAPTURE_TARGET uses the customized switch-hand texts and image. The three
                // enrollment steps and INTERNAL_MISMATCH set only the title, leave smallText
                // untouched, and show the success images. Values with no case build the dialog but
                // never show it, so no NEXT is reported for them.
                switch (instruction) {
                    case SWITCH_CAPTURE_TARGET:
                        mainText.setText(FaceoffCustomization.getSwitchHandDialogTitle());
                        smallText.setText(FaceoffCustomization.getSwitchHandDialogMessage());
                        if (FaceoffCustomization.getDialogSwitchHandImage() == 0) {
                            iv_dialog_background.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_switch_hand_background, null));
                            iv_dialog_foreground.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_switch_hand_foreground, null));
                            iv_dialog_background.setColorFilter(FaceoffCustomization.getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                            iv_dialog_foreground.setColorFilter(FaceoffCustomization.getDialogImageForegroundColor(), PorterDuff.Mode.MULTIPLY);
                            switch_hand_dialog.show();
                        } else {
                            iv_dialog_background.setVisibility(View.GONE);
                            iv_dialog_foreground.setImageDrawable(getResources().getDrawable(FaceoffCustomization.getDialogSwitchHandImage(),null));
                            switch_hand_dialog.show();
                        }
                        break;
                    case ENROLLMENT_STEP2_OF_2:
                        mainText.setText(getString(R.string.drateria_fourf_success_first_scan_complete));
                        if (FaceoffCustomization.getDialogSuccessImage() == 0) {
                            iv_dialog_background.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_complete_background, null));
                            iv_dialog_foreground.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_complete_foreground, null));
                            iv_dialog_background.setColorFilter(FaceoffCustomization.getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                            iv_dialog_foreground.setColorFilter(FaceoffCustomization.getDialogImageForegroundColor(), PorterDuff.Mode.MULTIPLY);
                        } else {
                            iv_dialog_background.setVisibility(View.GONE);
                            iv_dialog_foreground.setImageDrawable(getResources().getDrawable(FaceoffCustomization.getDialogSuccessImage(),null));
                        }
                        switch_hand_dialog.show();
                        break;
                    case ENROLLMENT_STEP3_OF_3:
                        mainText.setText(getString(R.string.drateria_fourf_success_second_scan_of_three_complete));

                        if (FaceoffCustomization.getDialogSuccessImage() == 0) {
                            iv_dialog_background.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_complete_background, null));
                            iv_dialog_foreground.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_complete_foreground, null));
                            iv_dialog_background.setColorFilter(FaceoffCustomization.getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                            iv_dialog_foreground.setColorFilter(FaceoffCustomization.getDialogImageForegroundColor(), PorterDuff.Mode.MULTIPLY);
                        } else {
                            iv_dialog_background.setVisibility(View.GONE);
                            iv_dialog_foreground.setImageDrawable(getResources().getDrawable(FaceoffCustomization.getDialogSuccessImage(),null));
                        }
                        switch_hand_dialog.show();
                        break;
                    case ENROLLMENT_STEP2_OF_3:
                        mainText.setText(getString(R.string.drateria_fourf_success_first_scan_of_three_complete));
                        if (FaceoffCustomization.getDialogSuccessImage() == 0) {
                            iv_dialog_background.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_complete_background, null));
                            iv_dialog_foreground.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_complete_foreground, null));
                            iv_dialog_background.setColorFilter(FaceoffCustomization.getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                            iv_dialog_foreground.setColorFilter(FaceoffCustomization.getDialogImageForegroundColor(), PorterDuff.Mode.MULTIPLY);
                        } else {
                            iv_dialog_background.setVisibility(View.GONE);
                            iv_dialog_foreground.setImageDrawable(getResources().getDrawable(FaceoffCustomization.getDialogSuccessImage(),null));
                        }
                        switch_hand_dialog.show();
                        break;
                    case INTERNAL_MISMATCH:
                        mainText.setText(getString(R.string.drateria_fourf_requires_restart));

                        if (FaceoffCustomization.getDialogSuccessImage() == 0) {
                            iv_dialog_background.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_complete_background, null));
                            iv_dialog_foreground.setImageDrawable(getResources().getDrawable(R.drawable.drateria_fourf_complete_foreground, null));
                            iv_dialog_background.setColorFilter(FaceoffCustomization.getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                            iv_dialog_foreground.setColorFilter(FaceoffCustomization.getDialogImageForegroundColor(), PorterDuff.Mode.MULTIPLY);
                        } else {
                            iv_dialog_background.setVisibility(View.GONE);
                            iv_dialog_foreground.setImageDrawable(getResources().getDrawable(FaceoffCustomization.getDialogSuccessImage(),null));
                        }
                        switch_hand_dialog.show();
                        break;
                    default:
                        break;
                }

                if (FaceoffCustomization.getCustomFontBold()!=0 && FaceoffCustomization.getCustomFontSemiBold()!=0 &&
                        FaceoffCustomization.getCustomFontRegular()!=0){
                    FaceoffCustomization.changeTextFont(mainText,getContext(),FaceoffCustomization.getCustomFontBold());
                    FaceoffCustomization.changeTextFont(smallText,getContext(),FaceoffCustomization.getCustomFontSemiBold());
                    FaceoffCustomization.changeButtonFont(button_next,getContext(),FaceoffCustomization.getCustomFontRegular());
                }
            } catch (RuntimeException e) {
                // NEXT is reported even on failure, so the caller gets its answer even though no
                // dialog appeared.
                e.printStackTrace();
                Log.e(LOGTAG, "FourF blocking instruction failed to show");
                FourFUIIntegrationWrapper.handledBlockingUIInstruction(UserAction.NEXT);
            }
        }
    }


}
