/*
 * Drives the control bar and overlay panels of a multi-window live preview, acting on whichever
 * PreviewWindowView was last passed to setCurrentItemView. Taps on the action bar, the window-mode
 * and quality pop-ups, and the landscape PTZ and fish-eye rows all go through one onClick
 * dispatcher. It calls toggle methods that check the window's player status and privileges, act on
 * the window, and mirror its state in button selection. The PTZ, quality and fish-eye panels
 * exclude one another, and opening PTZ or fish-eye forces the WindowGroupAdapter into window mode
 * 1 and locks scrolling, while ptzShowing blocks the window-mode pop-up. A draggable navigation
 * pad turns arrow directions into PTZ start and stop commands and snaps to the nearest corner on
 * release. setCurrentItemView must run before most button handlers, since they dereference the
 * current window without a null check.
 */
package hik.bussiness.isms.vmspad.preview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

import hik.bussiness.isms.vmspad.R;
import hik.bussiness.isms.vmspad.VMSInfoCache;
import hik.bussiness.isms.vmspad.playback.SinglePlaybackActivity;
import hik.bussiness.isms.vmspad.widget.pop.AnchorPopWindow;
import hik.bussiness.isms.vmspad.widget.pop.PopGravity;
import hik.bussiness.isms.vmspad.widget.pop.PopView;
import hik.bussiness.isms.vmspad.widget.pop.PopViewCallback;
import hik.bussiness.isms.vmspad.widget.ptz.NavArrowOrientation;
import hik.bussiness.isms.vmspad.widget.ptz.NavigationPtzControllerView;
import hik.bussiness.isms.vmspad.widget.ptz.PtzPopView;
import hik.bussiness.isms.vmspad.widget.window.WindowGroup;
import hik.bussiness.isms.vmspad.widget.window.WindowGroupAdapter;
import hik.bussiness.isms.vmspad.widget.window.WindowItemView;
import hik.common.hi.core.function.datastatistics.HiDataStatistics;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.corewrapper.util.AppUtils2;
import hik.common.isms.player.bean.CorrectType;
import hik.common.isms.player.bean.StreamType;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;

/**
 * The view is its own click listener for every button registered in the init methods, and its own
 * touch listener only for dragging the PTZ navigation pad.
 */
public class PreviewControlView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

    private RelativeLayout otherGroupLayout;
    private RelativeLayout actionBarScrollView;
    private ImageButton switchScreenButton;
    private ImageButton captureButton;
    private ImageButton recordButton;
    private ImageButton ptzButton;
    private ImageButton qualityButton;
    private ImageButton soundButton;
    private ImageButton talkButton;
    private ImageButton eyeButton;
    private ImageButton jumpPlaybackButton;
    /**
     * Pop-up holding the four window-mode images; its show and dismiss callbacks mirror onto
     * switchScreenButton's selected state.
     */
    private AnchorPopWindow multiWindowPopView;
    private ImageView onePageImage, fourPageImage, ninePageImage, sixteenPageImage;
    /**
     * Holds the one, four, nine and sixteen page images in that order, so they can all be cleared
     * before one is selected; after selectWindowMode at most one stays selected.
     */
    private View[] windowModeButtons;
    private LinearLayout landPtzControlLayout;
    private ImageButton landPtzAutoButton;
    private ImageButton landPtzFocalDistanceButton;
    private ImageButton landPtzFocusButton;
    private ImageButton landPtzApertureButton;
    private ImageButton landPtzPresetPointButton;
    /**
     * All eight correction buttons; setFishEyeCorrect clears them before selecting one, so at most
     * one correction is shown as active.
     */
    private View[] fishEyeButtons;
    private ImageButton landFishEyePtzButton;
    private ImageButton fishEye180Button;
    private ImageButton fishEye360Button;
    private ImageButton fishEyeOriginButton;
    private ImageButton fishEyeSemButton;
    private ImageButton fishEyeCycButton;
    private ImageButton fishEyePlaButton;
    private ImageButton fishEyeCycSplButton;
    private NavigationPtzControllerView ptzNavigationView;
    private AnchorPopWindow qualityPopView;
    private FrameLayout qualityHighLayout;
    private FrameLayout qualityStandardLayout;
    private FrameLayout qualityFluentLayout;
    private LinearLayout landFishEyeControlLayout;
    private View[] qualityButtons;
    /**
     * Only the four buttons that open a pop-up panel; the auto button is left out because it is a
     * separate on/off toggle handled by toggleAutoPtz.
     */
    private View[] landPtzButtons;
    private PTZControlView ptzControlView;
    private PtzPopView ptzPopView;
    /**
     * Pop-up content sizes set in initPtzViews: small for the zoom, focus and aperture panels,
     * large for the preset panel.
     */
    private Point ptzSmallSize;
    private Point ptzLargeSize;
    /**
     * True while the PTZ or fish-eye panel holds the window group in mode 1; onClick refuses to
     * open the window-mode pop-up while it is set. It is changed only inside windowGroupAdapter
     * null checks, so it stays false when no adapter was given.
     */
    private boolean ptzShowing = false;
    /**
     * Centre of the navigation pad after the last drag move; it stays null until the first move,
     * and a release before any move is then not consumed.
     */
    private Point lastTouchPoint;
    /**
     * Raw screen coordinates of the previous touch event, so each move shifts the pad by the
     * distance since the previous event rather than since the press.
     */
    private float lastRawX, lastRawY;
    /**
     * Created on the first talk attempt without microphone permission and reused after that.
     */
    private PermissionRequester permissionHelper;
    /**
     * The window every handler acts on; set by setCurrentItemView, and null until then.
     */
    private PreviewWindowView currentItemView;
    /**
     * Stays null if setWindowGroupHelper is never called; every use of it is guarded by a null
     * check.
     */
    private WindowGroupAdapter windowGroupAdapter;

    public PreviewControlView(Context context) {
        super(context);
        initViews();
    }

    public PreviewControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflation has to come first because every init step looks up views in the inflated layout.
     * navArrowListener and voiceTalkPermissionListener are field initializers, which Java runs
     * before the constructor body, so they are already set when initPtzViews reads them.
     */
    private void initViews() {
        inflate(getContext(), R.layout.isms_vmspad_layout_multi_preview_control_content, this);
        otherGroupLayout = findViewById(R.id.other_group);
        initActionButtons();
        initWindowModePop();
        initQualityPop();
        initPtzViews();
        initFishEyeViews();
    }

    private void initActionButtons() {
        actionBarScrollView = findViewById(R.id.actionbar_scroll_view);
        switchScreenButton = findViewById(R.id.player_action_switch_screen_button);
        captureButton = findViewById(R.id.player_action_capture_button);
        recordButton = findViewById(R.id.player_action_record_button);
        ptzButton = findViewById(R.id.player_action_ptz_button);
        qualityButton = findViewById(R.id.player_action_quality_button);
        soundButton = findViewById(R.id.player_action_sound_button);
        talkButton = findViewById(R.id.player_action_talk_button);
        eyeButton = findViewById(R.id.player_action_eye_button);
        jumpPlaybackButton = findViewById(R.id.player_action_jump_playback_button);
        switchScreenButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        ptzButton.setOnClickListener(this);
        qualityButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        eyeButton.setOnClickListener(this);
        jumpPlaybackButton.setOnClickListener(this);
    }

    private void initQualityPop() {
        // The content is inflated without a parent and handed to the pop-up, so its buttons are
        // looked up on qualityView, not on this view.
        View qualityView = View.inflate(getContext(), R.layout.isms_vmspad_layout_player_quality_control, null);
        qualityPopView = new AnchorPopWindow(this);
        qualityPopView.setContentView(qualityView);
        qualityPopView.setGravity(new PopGravity(2));
        qualityPopView.setCallback(new PopViewCallback() {
            @Override
            public void onShow(PopView popView) {
                qualityButton.setSelected(true);
            }

            @Override
            public void onDismiss(PopView popView) {
                // Clearing the window's quality flag on every dismissal means the next tap on the
                // quality button opens the pop-up again instead of taking the close branch in
                // showQualityPop.
                hideQualityPop();
                qualityButton.setSelected(false);
            }
        });
        qualityHighLayout = qualityView.findViewById(R.id.quality_high_layout);
        qualityStandardLayout = qualityView.findViewById(R.id.quality_standard_layout);
        qualityFluentLayout = qualityView.findViewById(R.id.quality_fluent_layout);
        qualityHighLayout.setOnClickListener(this);
        qualityStandardLayout.setOnClickListener(this);
        qualityFluentLayout.setOnClickListener(this);
        // Kept as an array so showQualityPop and switchStreamType can clear all three before
        // selecting the one that matches the stream.
        qualityButtons = new View[]{qualityHighLayout, qualityStandardLayout, qualityFluentLayout};
        // High quality starts disabled; setWindowModeButton enables it only for window mode 1 and
        // disables it for modes 2 to 4.
        qualityHighLayout.setEnabled(false);
    }

    private void initPtzViews() {
        ptzNavigationView = findViewById(R.id.ptz_navigation);
        landPtzControlLayout = findViewById(R.id.land_ptz_control_layout);
        landPtzAutoButton = findViewById(R.id.land_ptz_auto_button);
        landPtzFocalDistanceButton = findViewById(R.id.land_ptz_focal_distance_button);
        landPtzFocusButton = findViewById(R.id.land_ptz_focus_button);
        landPtzApertureButton = findViewById(R.id.land_ptz_aperture_button);
        landPtzPresetPointButton = findViewById(R.id.land_ptz_preset_point_button);
        landPtzAutoButton.setOnClickListener(this);
        landPtzFocalDistanceButton.setOnClickListener(this);
        landPtzFocusButton.setOnClickListener(this);
        landPtzApertureButton.setOnClickListener(this);
        landPtzPresetPointButton.setOnClickListener(this);
        // The auto button is excluded because it is a toggle, not a panel opener, so the panel
        // loops must not clear its state.
        landPtzButtons = new View[]{landPtzFocalDistanceButton, landPtzFocusButton, landPtzApertureButton, landPtzPresetPointButton};

        // The control view is wired back to this view so it can reach handlePtzPopAction. At this
        // point currentItemView is still null, and setCurrentItemView later passes the real window
        // to ptzControlView.
        ptzControlView = new PTZControlView(getContext());
        ptzPopView = new PtzPopView(this, ptzControlView);
        ptzControlView.setCurrentItemView(currentItemView);
        ptzControlView.setControlView(this);

        // Worked sizes: itemHeight is 44 dp in pixels, so the small panel is 220 by 44 dp (five
        // items in one row) and the large preset panel is 308 by 176 dp.
        int itemHeight = SizeUtils.dp2px(44.0F);
        ptzSmallSize = new Point(itemHeight * 5, itemHeight);
        ptzLargeSize = new Point(itemHeight * 7, itemHeight * 4);

        ptzPopView.setPopViewCallback(new hik.bussiness.isms.vmspad.widget.ptz.PopViewCallback() {

            @Override
            public void onDismiss(PtzPopView pop) {
                // Dismissing the PTZ pop-up from outside still clears the four panel buttons, so
                // no button stays highlighted for a closed panel.
                landPtzFocalDistanceButton.setSelected(false);
                landPtzFocusButton.setSelected(false);
                landPtzApertureButton.setSelected(false);
                landPtzPresetPointButton.setSelected(false);
            }

            @Override
            public void onShow(PtzPopView pop) {
            }
        });
        // The pad reports arrow directions to navArrowListener, and its raw touch events also
        // reach onTouch so the pad can be dragged.
        ptzNavigationView.setOnChangeNavArrowOrientationListener(navArrowListener);
        ptzNavigationView.setOnTouchListener(this);
    }

    /**
     * Public reset of the PTZ pop-up: only the preset button is cleared here, and the other panel
     * buttons are cleared by the onDismiss callback that dismissal triggers.
     */
    public void resetPtz() {
        landPtzPresetPointButton.setSelected(false);
        ptzPopView.dismiss(true);
    }

    /**
     * Turns arrow movement on the navigation pad into start and stop PTZ commands on the current
     * window; control action 0 starts movement and 1 stops it.
     */
    private NavigationPtzControllerView.OrientationChangeListener navArrowListener =
            new NavigationPtzControllerView.OrientationChangeListener() {

                // Direction of the last start command sent; null while no command is active.
                private NavArrowOrientation lastDirection;

                @Override
                public void onActionMove(NavArrowOrientation direction, float offset) {
                    // Arrow movement is ignored unless a window is set and its player status is 3,
                    // the same status the capture, record and talk handlers require.
                    if (currentItemView == null || currentItemView.getPlayerStatus() != 3) {
                        return;
                    }
                    // A command goes out only when the direction changes, so a steady drag to the
                    // left sends controlPtz(0, 23) once, not on every move event.
                    if (lastDirection != direction) {
                        int ptzCode = getPtzCodeForDirection(direction);
                        // The window's direction indicator is updated before the -1 check, so it
                        // is also told about a direction that has no code.
                        currentItemView.setPtzDirection(false, ptzCode);
                        if (ptzCode == -1) {
                            return;
                        }
                        currentItemView.controlPtz(0, ptzCode);
                        // lastDirection is updated only after a command was sent, so an unmapped
                        // direction leaves the previous one in place for the stop.
                        lastDirection = direction;
                    }

                }

                @Override
                public void onActionUp() {
                    // The stop reuses the code of the last started direction; if nothing was
                    // started, getPtzCodeForDirection(null) gives -1 and only the indicator is
                    // updated.
                    int ptzCode = getPtzCodeForDirection(lastDirection);
                    currentItemView.setPtzDirection(true, ptzCode);
                    if (ptzCode == -1) {
                        return;
                    }
                    currentItemView.controlPtz(1, ptzCode);
                    // Clearing the direction makes the next move send a fresh start even if it
                    // goes the same way as before.
                    lastDirection = null;
                }
            };

    /**
     * Maps each of the eight arrow directions to a PTZ code from 21 to 28, for example LEFT to 23
     * and UP_RIGHT to 26. Any other value, including null, gives -1, which both listener callbacks
     * treat as no command.
     */
    private int getPtzCodeForDirection(NavArrowOrientation direction) {
        int ptzCode;
        if (direction == NavArrowOrientation.LEFT) {
            ptzCode = 23;
        } else if (direction == NavArrowOrientation.DOWN) {
            ptzCode = 22;
        } else if (direction == NavArrowOrientation.DOWN_LEFT) {
            ptzCode = 27;
        } else if (direction == NavArrowOrientation.UP_RIGHT) {
            ptzCode = 26;
        } else if (direction == NavArrowOrientation.RIGHT_DOWN) {
            ptzCode = 28;
        } else if (direction == NavArrowOrientation.RIGHT) {
            ptzCode = 24;
        } else if (direction == NavArrowOrientation.UP) {
            ptzCode = 21;
        } else if (direction == NavArrowOrientation.LEFT_UP) {
            ptzCode = 25;
        } else {
            ptzCode = -1;
        }
        return ptzCode;
    }

    /**
     * Returns the PTZ code for a button in the PTZ pop-up panels, or 0 when viewId matches none of
     * them. Only zoom in and zoom out (11 and 12) also update the window's direction indicator on
     * press and release; the focus, aperture and preset buttons only log an action on press. No
     * controlPtz call is made here, so sending the code is left to the caller.
     */
    public int handlePtzPopAction(int viewId, int event) {
        int ptzCodeForZoom = 0;
        if (viewId == R.id.ptz_pop_focal_length_add) {//zoom in
            ptzCodeForZoom = 11;
            if (event == MotionEvent.ACTION_DOWN) {
                currentItemView.setPtzDirection(false, ptzCodeForZoom);
                currentItemView.reportAction("log.action.zoomIn.displayName", "");
            } else if (event == MotionEvent.ACTION_UP) {
                currentItemView.setPtzDirection(true, ptzCodeForZoom);
            }
        } else if (viewId == R.id.ptz_pop_focal_length_subtract) {//zoom out
            ptzCodeForZoom = 12;
            if (event == MotionEvent.ACTION_DOWN) {
                currentItemView.setPtzDirection(false, ptzCodeForZoom);
                currentItemView.reportAction("log.action.zoomOut.displayName", "");
            } else if (event == MotionEvent.ACTION_UP) {
                currentItemView.setPtzDirection(true, ptzCodeForZoom);
            }
        } else if (viewId == R.id.ptz_pop_focus_add) {//focal point zoom in
            ptzCodeForZoom = 13;
            if (event == MotionEvent.ACTION_DOWN) {
                currentItemView.reportAction("log.action.zoomInFocalPoint.displayName", "");
            }
        } else if (viewId == R.id.ptz_pop_focus_subtract) {//focal point zoom out
            ptzCodeForZoom = 14;
            if (event == MotionEvent.ACTION_DOWN) {
                currentItemView.reportAction("log.action.zoomOutFocalPoint.displayName", "");
            }
        } else if (viewId == R.id.ptz_pop_aperture_add) {// enlarge aperture
            ptzCodeForZoom = 15;
            if (event == MotionEvent.ACTION_DOWN) {
                currentItemView.reportAction("log.action.enlargeAperture.displayName", "");
            }
        } else if (viewId == R.id.ptz_pop_aperture_subtract) {// narrow aperture
            ptzCodeForZoom = 16;
            if (event == MotionEvent.ACTION_DOWN) {
                currentItemView.reportAction("log.action.narrowAperture.displayName", "");
            }
        } else if (viewId == R.id.ptz_pop_preset_get) {// preset point invoke
            ptzCodeForZoom = 39;
            if (event == MotionEvent.ACTION_DOWN) {
                currentItemView.reportAction("log.action.invokePresetPoint.displayName", "");
            }
        } else if (viewId == R.id.ptz_pop_preset_set) {// preset point set
            ptzCodeForZoom = 8;
            if (event == MotionEvent.ACTION_DOWN) {
                currentItemView.reportAction("log.action.setPresetPoint.displayName", "");
            }
        }
        return ptzCodeForZoom;
    }

    //preview navigation panel event
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final float rawX = event.getRawX();
        final float rawY = event.getRawY();
        // The pad's own onTouchEvent is tried first; only events it does not consume become drags
        // of the pad. Touches on any other view return false and are left to normal handling.
        if (v == ptzNavigationView && !ptzNavigationView.onTouchEvent(event)) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = rawX;
                    lastRawY = rawY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Worked drag: from raw x 400 to 412 gives offsetX 12, and the pad's left edge
                    // moves from, say, 100 to 112.
                    float offsetX = rawX - lastRawX;
                    float offsetY = rawY - lastRawY;
                    // The cast drops the fractional part of each step while lastRawX and lastRawY
                    // keep the exact values, so sub-pixel motion is not carried into the next
                    // step.
                    lastTouchPoint = moveView(ptzNavigationView, (int) offsetX, (int) offsetY);
                    lastRawX = rawX;
                    lastRawY = rawY;
                    break;
                default:
                    // A press and release with no move in between is not consumed, because there
                    // is no position to snap from.
                    if (lastTouchPoint == null) {
                        return false;
                    }
                    // Any action other than down or move (release or cancel) snaps the pad to a
                    // corner with an animation.
                    placeNavigationView(ptzNavigationView, lastTouchPoint.x, lastTouchPoint.y, true);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves the view by calling layout directly with shifted bounds and returns the new centre.
     * For example, left 100, width 200 and offsetX 10 give left 110, right 310 and xCenter 210.
     */
    private Point moveView(View view, int offsetX, int offsetY) {
        int left = view.getLeft() + offsetX;
        int right = left + view.getWidth();
        int top = view.getTop() + offsetY;
        int bottom = top + view.getHeight();
        view.layout(left, top, right, bottom);
        int xCenter = (left + right) / 2;
        int yCenter = (top + bottom) / 2;
        view.postInvalidate();
        return new Point(xCenter, yCenter);
    }

    /**
     * Snaps the pad to the corner of this container whose quadrant holds its centre. It uses the
     * pad's own paddings as insets, keeps bottom corners an extra 100 raw pixels above the bottom
     * edge, and sets dx and dy to 20 dp pointing back toward the middle for the slide-in
     * animation.
     */
    private void placeNavigationView(View view, int xCenter, int yCenter, boolean animate) {
        if (view == null) {
            return;
        }
        int originLeft = view.getLeft();
        int originRight = originLeft + view.getWidth();
        int originTop = view.getTop();
        int originBottom = originTop + view.getHeight();
        // Measured size of this control view, so the quadrant halves refer to this container and
        // not to the screen.
        int containerWidth = getMeasuredWidth();
        int containerHeight = getMeasuredHeight();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();
        int margin = 100;
        int left, right, top, bottom;
        int dx = 0, dy = 0;

        int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20, getResources().getDisplayMetrics());

        // A centre exactly on a half line matches the earlier branch, so it counts as top or left.
        // Example: in a 1000 by 800 container, centre (300, 600) fails this test and the top-right
        // test, then lands bottom left.
        if (xCenter <= containerWidth / 2 && yCenter <= containerHeight / 2) {//top left
            dx = offset;
            dy = offset;
            left = paddingLeft;
            top = paddingTop;
            right = left + view.getWidth();
            bottom = top + view.getHeight();
        } else if (xCenter >= containerWidth / 2 && yCenter <= containerHeight / 2) {//top right
            dx = -offset;
            dy = offset;
            right = containerWidth - paddingRight;
            left = right - view.getWidth();
            top = paddingTop;
            bottom = top + view.getHeight();
        } else if (xCenter <= containerWidth / 2 && yCenter >= containerHeight / 2) {//bottom left
            dx = offset;
            dy = -offset;
            left = paddingLeft;
            // The bottom corners sit 100 raw pixels (not dp) above the bottom padding line.
            bottom = containerHeight - paddingBottom - margin;
            top = bottom - view.getHeight();
            right = left + view.getWidth();
        } else if (xCenter >= containerWidth / 2 && yCenter >= containerHeight / 2) {//bottom right
            dx = -offset;
            dy = -offset;
            right = containerWidth - paddingRight;
            left = right - view.getWidth();
            bottom = containerHeight - paddingBottom - margin;
            top = bottom - view.getHeight();
        } else {
            dx = offset;
            dy = offset;
            left = originLeft;
            top = originTop;
            right = originRight;
            bottom = originBottom;
        }

        view.layout(left, top, right, bottom);
        view.postInvalidate();
        // The pad is laid out at its final corner first, then shifted back by dx and dy with
        // translation and animated to zero. For top left it starts 20 dp right of and below the
        // corner and slides into it.
        if (animate) {
            animateTranslation(view, dx, dy, 0, 0);
        }
    }

    /**
     * Animates translationX from x1 to x2 and translationY from y1 to y2 together over 1000 ms.
     * Translation adds to the laid-out position, so the view ends exactly on the bounds it was
     * given.
     */
    private void animateTranslation(View view, float x1, float y1, float x2, float y2) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "translationX", x1, x2);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "translationY", y1, y2);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();
    }

    private void initFishEyeViews() {
        fishEyeControlLayout();
    }

    private void fishEyeControlLayout() {
        landFishEyeControlLayout = findViewById(R.id.land_fisheye_control_layout);
        landFishEyePtzButton = findViewById(R.id.land_fish_eye_ptz_button);
        fishEye180Button = findViewById(R.id.land_fish_eye_180_button);
        fishEye360Button = findViewById(R.id.land_fish_eye_360_button);
        fishEyeOriginButton = findViewById(R.id.land_fish_eye_origin_button);
        fishEyeSemButton = findViewById(R.id.land_fish_eye_sem_button);
        fishEyeCycButton = findViewById(R.id.land_fish_eye_cyc_button);
        fishEyePlaButton = findViewById(R.id.land_fish_eye_pla_button);
        fishEyeCycSplButton = findViewById(R.id.land_fish_eye_cyc_spl_button);
        landFishEyePtzButton.setOnClickListener(this);
        fishEye180Button.setOnClickListener(this);
        fishEye360Button.setOnClickListener(this);
        fishEyeOriginButton.setOnClickListener(this);
        fishEyeSemButton.setOnClickListener(this);
        fishEyeCycButton.setOnClickListener(this);
        fishEyePlaButton.setOnClickListener(this);
        fishEyeCycSplButton.setOnClickListener(this);
        // Order here does not affect behavior; the array is only looped over to clear selection.
        fishEyeButtons = new View[]{landFishEyePtzButton, fishEye180Button, fishEye360Button, fishEyeOriginButton, fishEyeSemButton,
                fishEyeCycButton, fishEyePlaButton, fishEyeCycSplButton};
    }

    private void initWindowModePop() {
        View windowIndicator = View.inflate(getContext(), R.layout.isms_vmspad_layout_multi_window_indicator, null);
        multiWindowPopView = new AnchorPopWindow(this);
        multiWindowPopView.setContentView(windowIndicator);
        // The pop-up is placed with PopGravity(1), while the quality pop-up uses PopGravity(2).
        PopGravity gravityConfig = new PopGravity(1);
        multiWindowPopView.setGravity(gravityConfig);
        multiWindowPopView.setCallback(new PopViewCallback() {
            @Override
            public void onShow(PopView popView) {
                switchScreenButton.setSelected(true);
            }

            @Override
            public void onDismiss(PopView popView) {
                switchScreenButton.setSelected(false);
            }
        });
        onePageImage = windowIndicator.findViewById(R.id.one_page_image);
        fourPageImage = windowIndicator.findViewById(R.id.four_page_image);
        ninePageImage = windowIndicator.findViewById(R.id.nine_page_image);
        sixteenPageImage = windowIndicator.findViewById(R.id.sixteen_page_image);
        ninePageImage.setOnClickListener(this);
        fourPageImage.setOnClickListener(this);
        onePageImage.setOnClickListener(this);
        sixteenPageImage.setOnClickListener(this);
        windowModeButtons = new View[]{onePageImage, fourPageImage, ninePageImage, sixteenPageImage};

        // Initial selection comes from the static split count squared: a split count of 3 gives 9
        // and selects the nine-page image. Any square other than 1, 4, 9 or 16 falls back to four.
        switch (WindowGroup.splitCount * WindowGroup.splitCount) {
            case 1:
                onePageImage.setSelected(true);
                break;
            case 4:
                fourPageImage.setSelected(true);
                break;
            case 9:
                ninePageImage.setSelected(true);
                break;
            case 16:
                sixteenPageImage.setSelected(true);
                break;
            default:
                fourPageImage.setSelected(true);
                break;
        }

    }

    /**
     * Central dispatcher for every registered button. The window-mode images map to modes 1 to 4
     * and the fish-eye buttons to correction types 0 to 7.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.one_page_image) {
            selectWindowMode(onePageImage, 1);
        } else if (viewId == R.id.four_page_image) {
            selectWindowMode(fourPageImage, 2);
        } else if (view.getId() == R.id.nine_page_image) {
            selectWindowMode(ninePageImage, 3);
        } else if (view.getId() == R.id.sixteen_page_image) {
            selectWindowMode(sixteenPageImage, 4);
        } else if (viewId == R.id.player_action_switch_screen_button) {
            // The window-mode pop-up is suppressed while PTZ or fish-eye keeps the group in mode
            // 1; opening it would let the user change the layout under the open panel.
            if (ptzShowing) {
                return;
            }
            multiWindowPopView.show(view, 2);
        } else if (viewId == R.id.player_action_capture_button) {
            capture();
        } else if (viewId == R.id.player_action_record_button) {
            toggleRecord();
        } else if (viewId == R.id.player_action_ptz_button) {
            togglePtz();
        } else if (viewId == R.id.player_action_quality_button) {
            showQualityPop(view);
        } else if (viewId == R.id.player_action_sound_button) {
            // The sound button is handled by toggleFlash.
            toggleFlash();
        } else if (viewId == R.id.player_action_talk_button) {
            toggleTalk();
        } else if (viewId == R.id.player_action_eye_button) {
            toggleFishEye();
        } else if (viewId == R.id.player_action_jump_playback_button) {
            jumpToPlayback();
        } else if (viewId == R.id.land_ptz_auto_button) {
            // Passes the auto button explicitly; toggleAutoPtz would fall back to the same button
            // for a null anchor.
            toggleAutoPtz(landPtzAutoButton);
        } else if (viewId == R.id.land_ptz_focal_distance_button) {//focal distance zoom in or zoom out
            showPtzPop(landPtzFocalDistanceButton, 1);
        } else if (viewId == R.id.land_ptz_focus_button) {//focus
            showPtzPop(landPtzFocusButton, 2);
        } else if (viewId == R.id.land_ptz_aperture_button) {//aperture
            showPtzPop(landPtzApertureButton, 3);
        } else if (viewId == R.id.land_ptz_preset_point_button) {// preset point
            showPtzPop(landPtzPresetPointButton, 4);
        } else if (viewId == R.id.quality_high_layout) {//main stream high
            switchStreamType(qualityHighLayout, StreamType.MAIN_STREAM_HIGH);

        } else if (viewId == R.id.quality_standard_layout) {//sub stream standard
            switchStreamType(qualityStandardLayout, StreamType.SUB_STREAM_STANDARD);

        } else if (viewId == R.id.quality_fluent_layout) {//sub stream low
            switchStreamType(qualityFluentLayout, StreamType.SUB_STREAM_LOW);

        } else if (viewId == R.id.land_fish_eye_ptz_button) {//ptz
            setFishEyeCorrect(landFishEyePtzButton, 0);

        } else if (viewId == R.id.land_fish_eye_180_button) {//180
            setFishEyeCorrect(fishEye180Button, 1);

        } else if (viewId == R.id.land_fish_eye_360_button) {//360
            setFishEyeCorrect(fishEye360Button, 2);

        } else if (viewId == R.id.land_fish_eye_origin_button) {//origin
            setFishEyeCorrect(fishEyeOriginButton, 3);

        } else if (viewId == R.id.land_fish_eye_sem_button) {
            setFishEyeCorrect(fishEyeSemButton, 4);

        } else if (viewId == R.id.land_fish_eye_cyc_button) {
            setFishEyeCorrect(fishEyeCycButton, 5);

        } else if (viewId == R.id.land_fish_eye_pla_button) {
            setFishEyeCorrect(fishEyePlaButton, 6);

        } else if (viewId == R.id.land_fish_eye_cyc_spl_button) {
            setFishEyeCorrect(fishEyeCycSplButton, 7);

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The two containers are made visible again on every attach and every configuration
        // change, such as a rotation.
        showContainers();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        showContainers();
    }

    /**
     * Only the adapter is kept; everything this view does to the window group goes through it.
     */
    public void setWindowGroupHelper(@NonNull WindowGroup windowGroup) {
        this.windowGroupAdapter = windowGroup.getWindowGroupAdapter();
    }

    /**
     * The cast means callers must pass a PreviewWindowView. Each call replaces the talk, surface
     * and auto-PTZ listeners on the new window and then resyncs every button from that window's
     * state.
     */
    public void setCurrentItemView(WindowItemView itemView) {
        this.currentItemView = (PreviewWindowView) itemView;
        if (ptzControlView != null) {
            ptzControlView.setCurrentItemView(itemView);
        }
        currentItemView.setVoiceTalkOpenListener(new PreviewWindowView.VoiceTalkOpenListener() {
            @Override
            public void onVoiceTalkChanged(boolean isOpen) {
                // The talk button follows the window's talk state even when the change does not
                // start from this view.
                if (isOpen) {
                    talkButton.setSelected(true);
                } else {
                    talkButton.setSelected(false);
                }
            }
        });
        // A copy of the window at the time of registration: a stop reported by a window that is no
        // longer current fails the identity check and does not reset the controls of the new one.
        final PreviewWindowView callbackItemView = currentItemView;
        currentItemView.setSurfaceCallback(new PreviewWindowView.SurfaceCallback() {
            @Override
            public void onPlayStopped() {
                if (callbackItemView == currentItemView) {
                    resetControls();
                }
            }
        });
        // Lets the window itself switch auto scan, going through toggleAutoPtz so the auto button
        // stays in step.
        currentItemView.setPtzAutoListener(new PreviewWindowView.PtzAutoListener() {
            @Override
            public void onPtzAuto() {
                toggleAutoPtz(landPtzAutoButton);
            }
        });
        updateButtonStates();
    }

    /**
     * Public resync after the current window changes. It closes the quality and fish-eye flags and
     * PTZ panel state on the window and matches the buttons to the window's recording, sound and
     * talk state. Unlike resetControls, it does not release the adapter's scroll and drag locks,
     * touch ptzShowing, or stop recording, sound or talk.
     */
    public void updateButtonStates() {
        landFishEyeControlLayout.setVisibility(GONE);
        qualityButton.setSelected(false);
        ResourceBean resourceBean = currentItemView.getResourceBean();
        if (resourceBean != null) {
            String decodeTag = resourceBean.getDecodeTag();
            // Resources whose decode tag is "ga_h264" get no quality button; a window without a
            // resource bean keeps it.
            qualityButton.setVisibility(decodeTag.equals("ga_h264") ? GONE : VISIBLE);
        } else {
            qualityButton.setVisibility(VISIBLE);
        }
        currentItemView.setQualityVisible(false);
        ptzButton.setSelected(false);
        if (currentItemView.isPtzVisible()) {
            currentItemView.setPtzVisible(false);
            currentItemView.updatePtzVisibility();
            ptzNavigationView.setVisibility(GONE);
            landPtzControlLayout.setVisibility(GONE);
        }
        eyeButton.setSelected(false);
        currentItemView.setFishEyeVisible(false);
        // Playback is offered only when the "vmspad_replay" menu key is present.
        jumpPlaybackButton.setEnabled(isReplayAvailable());

        // With player status 3 the buttons mirror the window's real recording, sound and talk
        // state (talk status 1 shows as selected); with any other status they are all shown off.
        if (currentItemView.getPlayerStatus() == 3) {
            recordButton.setSelected(currentItemView.isRecording());
            soundButton.setSelected(currentItemView.isFlashOn());
            talkButton.setSelected(currentItemView.getVoiceTalkStatus() == 1);
        } else {
            captureButton.setSelected(false);
            recordButton.setSelected(false);
            soundButton.setSelected(false);
            talkButton.setSelected(false);
        }
    }

    /**
     * Returns whether the "vmspad_replay" menu key is present, as reported by
     * AppUtils2.hasMenuKey.
     */
    private boolean isReplayAvailable() {
        if (!AppUtils2.hasMenuKey("vmspad_replay")) {
            return false;
        }
        return true;
    }

    /**
     * Full teardown, run when the current window reports that playback stopped. It hides every
     * panel, gives touch gestures back to the window, re-enables scrolling and dragging on the
     * adapter, stops talk, sound and recording on the window, dismisses both pop-ups and clears
     * every button.
     */
    public void resetControls() {
        ptzShowing = false;
        ptzNavigationView.setVisibility(GONE);
        landPtzControlLayout.setVisibility(GONE);
        landFishEyeControlLayout.setVisibility(GONE);
        qualityButton.setVisibility(VISIBLE);

        currentItemView.setGestureAllowTouch(true);
        if (windowGroupAdapter != null) {
            windowGroupAdapter.setScrollEnabled(true);
            windowGroupAdapter.setDragEnabled(true);
        }
        //ptz
        if (currentItemView.isPtzVisible()) {
            currentItemView.setPtzVisible(false);
            currentItemView.updatePtzVisibility();
        }
        //quality
        if (currentItemView.isQualityVisible()) {
            currentItemView.setQualityVisible(false);
        }
        //fishEye
        if (currentItemView.isFishEyeVisible()) {
            currentItemView.setFishEyeVisible(false);
        }

        //talking
        if (currentItemView.getVoiceTalkStatus() == 1) {
            currentItemView.startTalk();
        }
        currentItemView.setVoiceTalkStatus(0);

        //sound
        if (currentItemView.isFlashOn()) {
            currentItemView.toggleFlash();
        }
        //recording
        if (currentItemView.isRecording()) {
            currentItemView.toggleRecord();
        }
        jumpPlaybackButton.setEnabled(isReplayAvailable());
        if (qualityPopView != null) {
            qualityPopView.dismiss();
        }

        if (multiWindowPopView != null) {
            multiWindowPopView.dismiss();
        }
        ptzButton.setSelected(false);
        captureButton.setSelected(false);
        recordButton.setSelected(false);
        soundButton.setSelected(false);
        talkButton.setSelected(false);
        eyeButton.setSelected(false);
        // Panel 0 is the value showPtzPop uses when a panel button is tapped a second time.
        ptzControlView.showPanel(0);
        for (View v : landPtzButtons) {
            v.setSelected(false);
        }

        // Auto scan is stopped through toggleAutoPtz so the window's scan and the button change
        // together.
        if (landPtzAutoButton.isSelected()) {
            toggleAutoPtz(landPtzAutoButton);
        }
        for (View v : fishEyeButtons) {
            v.setSelected(false);
        }
    }

    //capture
    private void capture() {
        // Capture needs player status 3; a tap in any other status does nothing.
        if (currentItemView.getPlayerStatus() != 3) {
            return;
        }
        currentItemView.takePicture();
    }

    //record
    private void toggleRecord() {
        if (currentItemView.getPlayerStatus() != 3) {
            return;
        }
        currentItemView.toggleRecord();
        // The button is set from the window's state after the toggle, not flipped, so it cannot
        // drift from the real recording state.
        recordButton.setSelected(currentItemView.isRecording());
    }

    //sound
    private void toggleFlash() {
        if (currentItemView.getPlayerStatus() != 3) {
            return;
        }
        // Sound needs the "audioRecv" privilege; without it a toast is shown and nothing changes.
        if (!currentItemView.hasControlPrivilege("audioRecv")) {
            ToastUtils.showShort(R.string.isms_vmspad_no_permission);
            return;
        }
        // Before sound is toggled on this window, every other window with talk status 1 gets
        // startTalk and every other window with sound on is toggled off, so sound and talk are
        // stopped on every other window in the group.
        if (windowGroupAdapter != null) {
            for (WindowItemView itemView : windowGroupAdapter.getAllWindows()) {
                PreviewWindowView previewView = (PreviewWindowView) itemView;
                if (!previewView.equals(currentItemView) && previewView.getVoiceTalkStatus() == 1) {
                    previewView.startTalk();
                }
                if (!previewView.equals(currentItemView) && previewView.isFlashOn()) {
                    previewView.toggleFlash();
                }
            }
        }
        // Talk on this window is ended before its sound is toggled, and the talk button is cleared
        // with it.
        if (currentItemView.getVoiceTalkStatus() == 1) {
            currentItemView.startTalk();
            talkButton.setSelected(false);
        }
        currentItemView.toggleFlash();
        soundButton.setSelected(currentItemView.isFlashOn());
    }

    //toggle talk
    private void toggleTalk() {
        if (currentItemView.getPlayerStatus() != 3) {
            return;
        }
        // Talk is refused, each time with its own toast, for cascade resources, for "ezviz_net"
        // resources unless VMSInfoCache allows ezviz talk, and for "dahua" and "onvif_net"
        // resources. A null bean skips all four checks.
        ResourceBean bean = currentItemView.getResourceBean();
        if (bean != null && bean.getIsCascade() == 1) {
            ToastUtils.showShort(R.string.isms_vmspad_cascade_device_not_support_voice_talk);
            return;
        }
        if (bean != null && !VMSInfoCache.getIns().isEzvizVoiceTalk() && TextUtils.equals("ezviz_net", bean.getDecodeTag())) {
            ToastUtils.showShort(R.string.isms_vmspad_ezviz_device_not_support_voice_talk);
            return;
        }
        if (bean != null
                && TextUtils.equals("dahua", bean.getDecodeTag())) {
            ToastUtils.showShort(R.string.isms_vmspad_dahua_device_not_support_voice_talk);
            return;
        }
        if (bean != null
                && TextUtils.equals("onvif_net", bean.getDecodeTag())) {
            ToastUtils.showShort(R.string.isms_vmspad_onvif_device_not_support_voice_talk);
            return;
        }
        // Talk, like PTZ and fish-eye, is refused for window serial numbers of 16 and above.
        if (currentItemView.getWindowSerial() >= 16) {
            ToastUtils.showShort(R.string.isms_vmspad_current_window_not_support);
            return;
        }
        // Other windows are taken out of talk first: status 1 gets startTalk and status 4 gets
        // stopTalk. Their sound is also toggled off, so talk stays with the current window.
        if (windowGroupAdapter != null) {
            for (WindowItemView itemView : windowGroupAdapter.getAllWindows()) {
                PreviewWindowView previewView = (PreviewWindowView) itemView;
                if (!previewView.equals(currentItemView)) {
                    if (previewView.getVoiceTalkStatus() == 1) {
                        previewView.startTalk();
                    }
                    if (previewView.getVoiceTalkStatus() == 4) {
                        previewView.stopTalk();
                    }
                }
                if (!previewView.equals(currentItemView) && previewView.isFlashOn()) {
                    previewView.toggleFlash();
                }
            }
        }
        // A current window in talk status 4 gets stopTalk before the toggle below.
        if (currentItemView.getVoiceTalkStatus() == 4) {
            currentItemView.stopTalk();
        }
        // When talk is not at status 1 it is about to be opened, so the group is switched to
        // single-window mode 1 first; closing talk leaves the layout alone.
        if (currentItemView.getVoiceTalkStatus() != 1) {
            if (windowGroupAdapter != null && windowGroupAdapter.getWindowMode() != 1) {
                windowGroupAdapter.setWindowMode(1);
            }
        }
        // Sound on this window is turned off before talk, and its button is cleared with it.
        if (currentItemView.isFlashOn()) {
            currentItemView.toggleFlash();
            soundButton.setSelected(false);
        }

        // The button is set from the status before startTalk: status 1 means talk is being closed
        // and the button is cleared; any other status means it is being opened. Without
        // RECORD_AUDIO permission, talk is started only after the permission callback reports it
        // granted.
        if (AndPermission.hasPermissions(getContext(), "android.permission.RECORD_AUDIO")) {
            if (currentItemView.getVoiceTalkStatus() == 1) {
                talkButton.setSelected(false);
            } else {
                talkButton.setSelected(true);
            }
            currentItemView.hideTalkError();
            currentItemView.startTalk();
        } else {
            if (permissionHelper == null) {
                // The requester is built once with the shared permission callback and reused for
                // later requests.
                permissionHelper = new PermissionRequester(ISMSUtils.getActivity(this), voiceTalkPermissionListener);
            }
            permissionHelper.requestPermission("android.permission.RECORD_AUDIO", R.string.isms_vmspad_no_voice_permission_tip);
        }
    }

    //ptz
    private void togglePtz() {
        // PTZ needs player status 3, a window serial below 16 and the "ptzControl" privilege; each
        // failing check after the first shows a toast.
        if (currentItemView.getPlayerStatus() != 3) {
            return;
        }
        if (currentItemView.getWindowSerial() >= 16) {
            ToastUtils.showShort(R.string.isms_vmspad_current_window_not_support);
            return;
        }
        if (!currentItemView.hasControlPrivilege("ptzControl")) {
            ToastUtils.showShort(R.string.isms_vmspad_no_permission);
            return;
        }
        // The panels are mutually exclusive, so quality and fish-eye are closed before PTZ is shown
        // or hidden.
        if (currentItemView.isQualityVisible()) {
            hideQualityPop();
        }
        if (currentItemView.isFishEyeVisible()) {
            hideFishEye();
        }
        if (currentItemView.isPtzVisible()) {
            hidePtz();
        } else {
            // Opening marks the window's PTZ flag, forces window mode 1, and stops the group from
            // scrolling or dragging so the pad and panels stay on the current window.
            currentItemView.setPtzVisible(true);
            if (windowGroupAdapter != null) {
                if (windowGroupAdapter.getWindowMode() != 1) {
                    windowGroupAdapter.setWindowMode(1);
                }
                ptzShowing = true;
                windowGroupAdapter.setScrollEnabled(false);
                windowGroupAdapter.setDragEnabled(false);
            }
            ResourceBean selectedItemBean = currentItemView.getResourceBean();
            landPtzControlLayout.setVisibility(VISIBLE);

            // For "ezviz_net" resources all five landscape PTZ buttons and their row are hidden,
            // but the navigation pad below is still shown, so only direction control remains.
            if (selectedItemBean != null
                    && TextUtils.equals(selectedItemBean.getDecodeTag(), "ezviz_net")) {
                landPtzAutoButton.setVisibility(GONE);
                landPtzFocusButton.setVisibility(GONE);
                landPtzApertureButton.setVisibility(GONE);
                landPtzPresetPointButton.setVisibility(GONE);
                landPtzFocalDistanceButton.setVisibility(GONE);
                landPtzControlLayout.setVisibility(GONE);
            } else {
                landPtzAutoButton.setVisibility(VISIBLE);
                landPtzFocusButton.setVisibility(VISIBLE);
                landPtzApertureButton.setVisibility(VISIBLE);
                landPtzPresetPointButton.setVisibility(VISIBLE);
                landPtzFocalDistanceButton.setVisibility(VISIBLE);
                landPtzControlLayout.setVisibility(VISIBLE);
            }
            ptzNavigationView.setVisibility(VISIBLE);
            ptzButton.setSelected(true);
            // updatePtzVisibility runs after setPtzVisible(true), so the window acts on the new
            // flag.
            currentItemView.updatePtzVisibility();
            // Touch gestures on the window are turned off while PTZ is open, and hidePtz turns
            // them back on.
            currentItemView.setGestureAllowTouch(false);
            HiDataStatistics.getInstance().logEvent(getContext(), "VmspadPtz");
        }
    }

    //quality
    private void showQualityPop(View anchor) {
        // Only statuses 1 and 2 block the quality pop-up; unlike capture or PTZ, any other status
        // is allowed.
        if (currentItemView.getPlayerStatus() == 1 || currentItemView.getPlayerStatus() == 2) {
            return;
        }

        if (currentItemView.isPtzVisible()) {
            hidePtz();
        }
        if (currentItemView.isFishEyeVisible()) {
            hideFishEye();
        }
        if (currentItemView.isQualityVisible()) {
            hideQualityPop();
        } else {
            // The pop-up opens with the button for the window's current stream type selected; any
            // other stream type leaves all three cleared.
            qualityPopView.show(anchor, 2);
            currentItemView.setQualityVisible(true);

            for (View v : qualityButtons) {
                v.setSelected(false);
            }

            StreamType streamType = currentItemView.getStreamType();

            switch (streamType) {
                case MAIN_STREAM_HIGH: {
                    qualityHighLayout.setSelected(true);
                    break;
                }
                case SUB_STREAM_STANDARD: {
                    qualityStandardLayout.setSelected(true);
                    break;
                }
                case SUB_STREAM_LOW: {
                    qualityFluentLayout.setSelected(true);
                    break;
                }
            }
            qualityButton.setSelected(true);
        }
    }

    //jump playback
    private void jumpToPlayback() {
        // Playback opens for player status 3 or 4 and needs the "playback" privilege. The resource
        // bean is passed to SinglePlaybackActivity under the key "args_activity_single_playback".
        if (currentItemView.getPlayerStatus() == 3 || currentItemView.getPlayerStatus() == 4) {
            if (!currentItemView.hasControlPrivilege("playback")) {
                ToastUtils.showShort(R.string.isms_vmspad_no_permission);
                return;
            }
            // The activity comes from this view's context through ISMSUtils.
            Activity activity = ISMSUtils.getActivity(this);
            Intent intent = new Intent(activity, SinglePlaybackActivity.class);
            intent.putExtra("args_activity_single_playback", currentItemView.getResourceBean());
            activity.startActivity(intent);
            HiDataStatistics.getInstance().logEvent(getContext(), "VmspadPreviewReplay");
        }
    }

    //fish eye
    private void toggleFishEye() {
        // Fish-eye needs player status 3 and a window serial below 16, and "ezviz_net" resources
        // are refused with a toast.
        if (currentItemView.getPlayerStatus() != 3) {
            return;
        }
        if (currentItemView.getWindowSerial() >= 16) {
            ToastUtils.showShort(R.string.isms_vmspad_current_window_not_support);
            return;
        }
        ResourceBean bean = currentItemView.getResourceBean();
        // A null bean is tolerated here, as in toggleTalk.
        if (bean != null && TextUtils.equals("ezviz_net", bean.getDecodeTag())) {
            ToastUtils.showShort(R.string.isms_vmspad_device_direct_not_support_fish_eye_tip);
            return;
        }
        // Quality and PTZ are closed first, so only the fish-eye panel can be open.
        if (currentItemView.isQualityVisible()) {
            hideQualityPop();
        }
        if (currentItemView.isPtzVisible()) {
            hidePtz();
        }
        if (currentItemView.isFishEyeVisible()) {
            hideFishEye();
        } else {
            // Opening forces mode 1 and stops scrolling like PTZ, but leaves dragging enabled, and
            // sets ptzShowing so the window-mode pop-up stays blocked.
            currentItemView.setFishEyeVisible(true);
            if (windowGroupAdapter != null) {
                if (windowGroupAdapter.getWindowMode() != 1) {
                    windowGroupAdapter.setWindowMode(1);
                }
                ptzShowing = true;
                windowGroupAdapter.setScrollEnabled(false);
            }
            landFishEyeControlLayout.setVisibility(VISIBLE);
            eyeButton.setSelected(true);
            for (View v : fishEyeButtons) {
                v.setSelected(false);
            }
            // Fish-eye type 1 shows the PTZ, 180, 360 and origin buttons, with 180 and 360
            // disabled. Every other type shows the sem, pla, cyc and cyc spl buttons and hides and
            // disables origin.
            if (1 == currentItemView.getFishEyeType()) {
                fishEye180Button.setEnabled(false);
                fishEye360Button.setEnabled(false);
                fishEye180Button.setVisibility(VISIBLE);
                fishEye360Button.setVisibility(VISIBLE);
                landFishEyePtzButton.setVisibility(VISIBLE);
                fishEyeOriginButton.setVisibility(VISIBLE);
                fishEyeSemButton.setVisibility(GONE);
                fishEyePlaButton.setVisibility(GONE);
                fishEyeCycButton.setVisibility(GONE);
                fishEyeCycSplButton.setVisibility(GONE);
            } else if (1 != currentItemView.getFishEyeType()) {
                fishEyeOriginButton.setEnabled(false);
                fishEyeOriginButton.setVisibility(GONE);
                fishEye180Button.setVisibility(GONE);
                fishEye360Button.setVisibility(GONE);
                landFishEyePtzButton.setVisibility(GONE);
                fishEyeSemButton.setVisibility(VISIBLE);
                fishEyePlaButton.setVisibility(VISIBLE);
                fishEyeCycButton.setVisibility(VISIBLE);
                fishEyeCycSplButton.setVisibility(VISIBLE);

            }
            HiDataStatistics.getInstance().logEvent(getContext(), "VmspadFisheye");
        }
    }

    //hide quality
    private void hideQualityPop() {
        // Clears only the window's quality flag; dismissing the pop-up itself is left to the
        // callers and to its own dismiss callback.
        currentItemView.setQualityVisible(false);
    }

    //hide ptz
    private void hidePtz() {
        // Undoes the open branch of togglePtz: hides the row and pad, clears the PTZ buttons,
        // returns touch gestures to the window, collapses the control view to panel 0 and stops
        // auto scan if it is on. Scrolling and dragging are released, and ptzShowing cleared, only
        // when an adapter is set.
        if (currentItemView.isPtzVisible()) {
            currentItemView.setPtzVisible(false);
        }
        landPtzControlLayout.setVisibility(GONE);
        ptzNavigationView.setVisibility(GONE);
        ptzButton.setSelected(false);
        currentItemView.updatePtzVisibility();
        currentItemView.setGestureAllowTouch(true);
        ptzControlView.showPanel(0);
        for (View v : landPtzButtons) {
            v.setSelected(false);
        }

        if (landPtzAutoButton.isSelected()) {
            toggleAutoPtz(landPtzAutoButton);
        }
        if (windowGroupAdapter != null) {
            ptzShowing = false;
            windowGroupAdapter.setScrollEnabled(true);
            windowGroupAdapter.setDragEnabled(true);
        }
    }

    //hide fish eye
    private void hideFishEye() {
        // Undoes toggleFishEye: clears the panel and its buttons, re-enables the buttons for the
        // window's fish-eye type, and stops any active correction.
        currentItemView.setFishEyeVisible(false);
        landFishEyeControlLayout.setVisibility(GONE);
        eyeButton.setSelected(false);
        for (View v : fishEyeButtons) {
            v.setSelected(false);
        }
        if (1 == currentItemView.getFishEyeType()) {
            fishEye180Button.setEnabled(true);
            fishEye360Button.setEnabled(true);
            fishEyeSemButton.setEnabled(true);
            fishEyeCycButton.setEnabled(true);
            fishEyePlaButton.setEnabled(true);
            fishEyeCycSplButton.setEnabled(true);
        } else if (1 != currentItemView.getFishEyeType()) {
            fishEyeOriginButton.setEnabled(true);
        }

        if (currentItemView.isCorrectEnabled()) {
            currentItemView.stopCorrect();
        }

        // Only scrolling is re-enabled, matching toggleFishEye, which does not disable dragging.
        if (windowGroupAdapter != null) {
            windowGroupAdapter.setScrollEnabled(true);
            ptzShowing = false;
        }
    }

    /**
     * Tapping the active correction button turns correction off; tapping another button moves the
     * single selection to it and starts correction of that type on the window.
     */
    private void setFishEyeCorrect(View v, @CorrectType int correctType) {
        if (v.isSelected()) {
            v.setSelected(false);
            currentItemView.stopCorrect();
            return;
        }
        for (View vv : fishEyeButtons) {
            vv.setSelected(false);
        }
        v.setSelected(true);
        currentItemView.enableCorrect(correctType);
    }

    /**
     * Opens PTZ panel 1 to 4 in the pop-up anchored to the tapped button. A second tap on a
     * selected button deselects it and collapses the control view to panel 0 without dismissing
     * the pop-up.
     */
    private void showPtzPop(View anchor, int panel) {
        if (anchor.isSelected()) {
            anchor.setSelected(false);
            ptzControlView.showPanel(0);
            return;
        }
        for (View v : landPtzButtons) {
            v.setSelected(false);
        }
        anchor.setSelected(true);

        ptzControlView.setVisibility(VISIBLE);
        ptzControlView.showPanel(panel);
        // Only the preset panel (4) uses the large 7 by 4 item size; the others use the single-row
        // small size.
        if (panel != 4) {
            ptzPopView.setContentSize(ptzSmallSize);
        } else {
            ptzPopView.setContentSize(ptzLargeSize);
        }
        ptzPopView.show(anchor, true);
    }

    //toggle auto ptz
    public void toggleAutoPtz(View anchor) {
        // A null anchor falls back to the landscape auto button. The anchor's selected state
        // records whether auto scan is on, and each call flips it and tells the window to match.
        if (anchor == null) {
            anchor = landPtzAutoButton;
        }
        if (!anchor.isSelected()) {
            anchor.setSelected(true);
            currentItemView.toggleAutoScan(true);
        } else {
            anchor.setSelected(false);
            currentItemView.toggleAutoScan(false);
        }
    }


    //switch stream type
    @SuppressLint("CheckResult")
    private void switchStreamType(final View view, final StreamType streamType) {
        if (currentItemView.getPlayerStatus() == 1 || currentItemView.getPlayerStatus() == 2) {
            return;
        }
        if (view.isSelected()) {
            return;
        }
        // The returned Disposable is not kept, which the CheckResult suppression allows. When the
        // window is not recording, the Single is created and subscribed with no scheduler, so its
        // value arrives during this call.
        confirmStopRecord()
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean canSwitchSteam) throws Exception {
                        // When the user keeps recording, the stream is not switched and the
                        // quality pop-up is closed.
                        if (!canSwitchSteam) {
                            hideQualityPop();
                            if (qualityPopView != null) {
                                qualityPopView.dismiss();
                            }
                            return;
                        }
                        for (View v : qualityButtons) {
                            v.setSelected(false);
                        }

                        view.setSelected(true);

                        // If the user confirmed the dialog, toggleRecord has already reset
                        // recordButton from isRecording, so recording is not toggled a second time
                        // here.
                        if (recordButton.isSelected()) {
                            recordButton.setSelected(false);
                            currentItemView.toggleRecord();
                        }

                        // Sound and talk are turned off before the stream is switched, using the
                        // button states to tell whether each is on.
                        if (soundButton.isSelected()) {
                            soundButton.setSelected(false);
                            currentItemView.toggleFlash();
                        }

                        if (talkButton.isSelected()) {
                            talkButton.setSelected(false);
                            currentItemView.startTalk();
                        }

                        // The stream switch goes to the window only after recording, sound and
                        // talk are off; the pop-up is then dismissed.
                        currentItemView.switchStream(streamType);
                        if (qualityPopView != null) {
                            qualityPopView.dismiss();
                        }
                    }
                });
    }

    /**
     * Emits true at once when the window is not recording. Otherwise it shows a modal dialog:
     * cancel emits false, and confirm stops recording through toggleRecord and then emits true. If
     * the dialog has no window, false is emitted.
     */
    private Single<Boolean> confirmStopRecord() {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final SingleEmitter<Boolean> emitter) throws Exception {
                if (!currentItemView.isRecording()) {
                    emitter.onSuccess(true);
                    return;
                }

                final AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.ISMSVMSPadCustomDialog).create();
                // The dialog cannot be dismissed by a touch outside or the back key, so the Single
                // gets its value from one of the two buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Window window = dialog.getWindow();
                if (window == null) {
                    emitter.onSuccess(false);
                    return;
                }
                window.setContentView(R.layout.isms_vmspad_dialog_playback_stop_record);

                window.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        emitter.onSuccess(false);
                    }
                });

                window.findViewById(R.id.confirm_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleRecord();
                        dialog.cancel();
                        emitter.onSuccess(true);
                    }
                });
            }
        });
    }

    //select window mode
    private void selectWindowMode(View view, int i) {
        // Re-selecting the current mode is ignored. Otherwise the adapter gets the new mode (if
        // one is set), the selection moves to the tapped image, and the pop-up closes.
        if (view.isSelected()) {
            return;
        }
        if (windowGroupAdapter != null) {
            windowGroupAdapter.setWindowMode(i);
        }

        for (View v : windowModeButtons) {
            v.setSelected(false);
        }
        view.setSelected(true);
        if (switchScreenButton != null) {
            switchScreenButton.setSelected(false);
        }
        if (multiWindowPopView != null) {
            multiWindowPopView.dismiss();
        }
    }

    /**
     * Public way to sync the mode images to a mode changed elsewhere; a mode outside 1 to 4 leaves
     * all images cleared. It also enables high quality only in mode 1.
     */
    public void setWindowModeButton(int windowMode) {
        for (View v : windowModeButtons) {
            v.setSelected(false);
        }

        switch (windowMode) {
            case 1:
                onePageImage.setSelected(true);
                qualityHighLayout.setEnabled(true);
                break;
            case 2:
                fourPageImage.setSelected(true);
                qualityHighLayout.setEnabled(false);
                break;
            case 3:
                ninePageImage.setSelected(true);
                qualityHighLayout.setEnabled(false);
                break;
            case 4:
                sixteenPageImage.setSelected(true);
                qualityHighLayout.setEnabled(false);
                break;
        }
        if (switchScreenButton != null) {
            switchScreenButton.setSelected(false);
        }
    }

    /**
     * Called on attach and on every configuration change.
     */
    private void showContainers() {
        otherGroupLayout.setVisibility(View.VISIBLE);
        actionBarScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Result of the microphone permission request made in toggleTalk.
     */
    private final PermissionRequester.PermissionCallback voiceTalkPermissionListener = new PermissionRequester.PermissionCallback() {

        @Override
        public void onGranted2() {
            // Talk starts only once permission is granted, and the button then reflects whether
            // the status reached 1.
            currentItemView.startTalk();
            if (currentItemView.getVoiceTalkStatus() == 1) {
                talkButton.setSelected(true);
            } else {
                talkButton.setSelected(false);
            }
        }

        @Override
        public void onDenied2() {
            // Without the microphone there is no talk; the button shows it off.
            talkButton.setSelected(false);
        }
    };
}
