/*
 * Inflates a layout holding eight directional arrow images and two groups of four corner arrows in
 * two containers, then starts or stops their frame animations on request. playGestureAnimation
 * takes a command code and sends 11 and 12 to animateZoom and 21–28 to animateArrow with an arrow
 * slot. getArrowCommand turns a sector index 0–7 into those codes, so callers go from sector to
 * command to animation. Every arrow background is cast to AnimationDrawable, so the layout must
 * supply one for each. In both animate methods a false isStart shows and starts an animation, and
 * a true one stops and hides it.
 */
package hik.bussiness.isms.vmspad.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hik.bussiness.isms.vmspad.R;

public class PTZGestureAnimationView extends FrameLayout {

    /**
     * Slots 0–7 hold the views with ids arrow_up, arrow_down, arrow_left and arrow_right, then the
     * four diagonal ids; animateArrow addresses them as arrowType minus one.
     */
    private ImageView[] arrows = new ImageView[8];
    /**
     * Corner arrows inside enlargeLayout, animated for command 11.
     */
    private ImageView[] addArrows;
    /**
     * Corner arrows inside shrinkLayout, animated for any zoom command other than 11.
     */
    private ImageView[] subArrows;
    private RelativeLayout enlargeLayout;
    private RelativeLayout shrinkLayout;
    private boolean multiMode = false;

    public PTZGestureAnimationView(Context context) {
        super(context);
        // The corner arrays are allocated before initViews because initViews writes into them;
        // arrows is already created by its field initializer, which runs right after super().
        this.addArrows = new ImageView[4];
        this.subArrows = new ImageView[4];
        this.initViews();
    }

    public PTZGestureAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.addArrows = new ImageView[4];
        this.subArrows = new ImageView[4];
        this.initViews();
    }

    public PTZGestureAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.addArrows = new ImageView[4];
        this.subArrows = new ImageView[4];
        this.initViews();
    }

    private void initViews() {
        // The layout is attached as children of this frame, so each findViewById below must find
        // its id there; an id that is absent gives null, which the animate methods later
        // dereference.
        inflate(this.getContext(), R.layout.isms_vmspad_view_ptz_gesture, this);
        this.enlargeLayout = (RelativeLayout) this.findViewById(R.id.arrow_enlargement_layout);
        this.shrinkLayout = (RelativeLayout) this.findViewById(R.id.arrow_shrink_layout);
        this.arrows[0] = (ImageView) this.findViewById(R.id.arrow_up);
        this.arrows[1] = (ImageView) this.findViewById(R.id.arrow_down);
        this.arrows[2] = (ImageView) this.findViewById(R.id.arrow_left);
        this.arrows[3] = (ImageView) this.findViewById(R.id.arrow_right);
        this.arrows[4] = (ImageView) this.findViewById(R.id.arrow_left_up);
        this.arrows[5] = (ImageView) this.findViewById(R.id.arrow_left_down);
        this.arrows[6] = (ImageView) this.findViewById(R.id.arrow_right_up);
        this.arrows[7] = (ImageView) this.findViewById(R.id.arrow_right_down);
        this.addArrows[0] = (ImageView) this.findViewById(R.id.arrow_add_left_down);
        this.addArrows[1] = (ImageView) this.findViewById(R.id.arrow_add_left_up);
        this.addArrows[2] = (ImageView) this.findViewById(R.id.arrow_add_right_down);
        this.addArrows[3] = (ImageView) this.findViewById(R.id.arrow_add_right_up);
        this.subArrows[0] = (ImageView) this.findViewById(R.id.arrow_sub_left_down);
        this.subArrows[1] = (ImageView) this.findViewById(R.id.arrow_sub_left_up);
        this.subArrows[2] = (ImageView) this.findViewById(R.id.arrow_sub_right_down);
        this.subArrows[3] = (ImageView) this.findViewById(R.id.arrow_sub_right_up);
    }

    /**
     * Codes 11 and 12 pass to animateZoom unchanged, and 21–28 become arrow types 1–8. Code 26
     * gives type 7 (slot 6) and 27 gives type 6 (slot 5). Any other code matches no case and does
     * nothing, including the -1 that getArrowCommand can return.
     */
    public void playGestureAnimation(int cmd, boolean isStart) {
        switch (cmd) {
            case 11:
            case 12:
                this.animateZoom(isStart, cmd);
                break;
            case 21:
                this.animateArrow(isStart, 1);
                break;
            case 22:
                this.animateArrow(isStart, 2);
                break;
            case 23:
                this.animateArrow(isStart, 3);
                break;
            case 24:
                this.animateArrow(isStart, 4);
                break;
            case 25:
                if (!this.multiMode) {
                    this.animateArrow(isStart, 5);
                }
                break;
            case 26:
                if (!this.multiMode) {
                    this.animateArrow(isStart, 7);
                }
                break;
            case 27:
                if (!this.multiMode) {
                    this.animateArrow(isStart, 6);
                }
                break;
            case 28:
                if (!this.multiMode) {
                    this.animateArrow(isStart, 8);
                }
        }

    }

    /**
     * Even sectors 0, 2, 4 and 6 give 24, 22, 23 and 21; odd sectors give 28, 27, 25 and 26 behind
     * a multiMode check, and anything else stays -1. Example: sector 0 gives 24, which
     * playGestureAnimation turns into arrow type 4 and slot 3, the arrow_right view.
     */
    public int getArrowCommand(int sector) {
        int cmd = -1;
        switch (sector) {
            case 0:
                cmd = 24;
                break;
            case 1:
                if (!this.multiMode) {
                    cmd = 28;
                }
                break;
            case 2:
                cmd = 22;
                break;
            case 3:
                if (!this.multiMode) {
                    cmd = 27;
                }
                break;
            case 4:
                cmd = 23;
                break;
            case 5:
                if (!this.multiMode) {
                    cmd = 25;
                }
                break;
            case 6:
                cmd = 21;
                break;
            case 7:
                if (!this.multiMode) {
                    cmd = 26;
                }
        }

        return cmd;
    }

    /**
     * With isStart false, only slot arrowType-1 is shown and started, and the other seven are
     * stopped and hidden, so at most one arrow animates at a time. With isStart true, all eight
     * are stopped and hidden whatever arrowType is. An arrowType outside 1–8 with isStart false
     * hides them all.
     */
    private void animateArrow(boolean isStart, int arrowType) {
        int i;
        if (!isStart) {
            for (i = 0; i <= 7; ++i) {
                if (i == arrowType - 1) {
                    this.arrows[i].setVisibility(View.VISIBLE);
                    ((AnimationDrawable) this.arrows[i].getBackground()).start();
                } else {
                    ((AnimationDrawable) this.arrows[i].getBackground()).stop();
                    this.arrows[i].setVisibility(View.INVISIBLE);
                }
            }
        } else {
            for (i = 0; i <= 7; ++i) {
                ((AnimationDrawable) this.arrows[i].getBackground()).stop();
                this.arrows[i].setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * With isStart false and zoomType 11, subArrows and shrinkLayout are stopped and hidden, then
     * enlargeLayout is shown and addArrows started. Any other zoomType does the mirror image with
     * subArrows. With isStart true, only the group and container for the given type are stopped
     * and hidden, and the other group is left as it is.
     */
    public void animateZoom(boolean isStart, int zoomType) {
        ImageView[] arrowGroup;
        int count;
        int index;
        if (!isStart) {
            if (11 == zoomType) {
                arrowGroup = this.subArrows;
                count = arrowGroup.length;

                for (index = 0; index < count; ++index) {
                    ImageView element = arrowGroup[index];
                    ((AnimationDrawable) element.getBackground()).stop();
                    element.setVisibility(View.INVISIBLE);
                }

                // The opposite container is hidden first so that only one corner group is on
                // screen.
                this.shrinkLayout.setVisibility(View.INVISIBLE);
                this.enlargeLayout.setVisibility(View.VISIBLE);
                arrowGroup = this.addArrows;
                count = arrowGroup.length;

                for (index = 0; index < count; ++index) {
                    ImageView element = arrowGroup[index];
                    element.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) element.getBackground()).start();
                }
            } else {
                arrowGroup = this.addArrows;
                count = arrowGroup.length;

                for (index = 0; index < count; ++index) {
                    ImageView element = arrowGroup[index];
                    ((AnimationDrawable) element.getBackground()).stop();
                    element.setVisibility(View.INVISIBLE);
                }

                this.enlargeLayout.setVisibility(View.INVISIBLE);
                this.shrinkLayout.setVisibility(View.VISIBLE);
                arrowGroup = this.subArrows;
                count = arrowGroup.length;

                for (index = 0; index < count; ++index) {
                    ImageView element = arrowGroup[index];
                    element.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) element.getBackground()).start();
                }
            }
        } else if (11 == zoomType) {
            arrowGroup = this.addArrows;
            count = arrowGroup.length;

            for (index = 0; index < count; ++index) {
                ImageView element = arrowGroup[index];
                ((AnimationDrawable) element.getBackground()).stop();
                element.setVisibility(View.INVISIBLE);
            }

            this.enlargeLayout.setVisibility(View.INVISIBLE);
        } else {
            arrowGroup = this.subArrows;
            count = arrowGroup.length;

            for (index = 0; index < count; ++index) {
                ImageView element = arrowGroup[index];
                ((AnimationDrawable) element.getBackground()).stop();
                element.setVisibility(View.INVISIBLE);
            }

            this.shrinkLayout.setVisibility(View.INVISIBLE);
        }

    }
}
