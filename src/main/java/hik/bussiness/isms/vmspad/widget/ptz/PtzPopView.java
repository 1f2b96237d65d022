/*
 * Pops a content view up beside a tapped button, inside a transparent overlay that fills the given
 * parent and is added to it at construction. show turns the button's screen rectangle into parent
 * coordinates and places the content there with margins, so setContentSize must come before the
 * first show. A down touch that reaches the overlay, or the root view while shown, closes the
 * popup. Both fades share the animating flag, and fadingOut lets a show cancel a running fade-out.
 */
package hik.bussiness.isms.vmspad.widget.ptz;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

@SuppressLint("ViewConstructor")
public class PtzPopView extends FrameLayout implements View.OnTouchListener {

    /**
     * The overlay adds itself to this group; the group's screen rectangle is the frame for all
     * positions.
     */
    private final ViewGroup parent;
    /** 需要显示的内容 */
    private FrameLayout contentContainer;
    private Rect parentRect;
    /**
     * Content size in pixels; calculatePosition reads it, so it must be set before show.
     */
    private Point contentSize;
    /**
     * True while either fade runs; no new fade starts until it clears.
     */
    private boolean animating;
    /** Whether a dismiss fade-out is running that no show has stopped. */
    private boolean fadingOut;
    private PopViewCallback popViewCallback;
    private ConfigChangeListener configChangeListener;
    /**
     * Button passed to the latest show; onTouch checks taps against it.
     */
    private View clickBtnView;

    public PtzPopView(@NonNull ViewGroup parent, @NonNull View contentView) {
        super(parent.getContext());
        this.parent = parent;
        initView(contentView);
    }

    private void initView(View contentView) {
        setVisibility(View.GONE);
        setBackgroundColor(0x00000000);

        setOnTouchListener(this);

        contentContainer = new FrameLayout(getContext());
        // The content fills the container (-1 is MATCH_PARENT); the container joins the overlay
        // only in placeAt.
        contentContainer.addView(contentView, -1, -1);

        attachToParent();
    }

    /** 加入到parent视图在显示，因为要相对parent定位 */
    private void attachToParent() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Filling the parent makes placeAt's margins parent coordinates; the cached rectangle is
        // refreshed on each show.
        parent.addView(this, layoutParams);
        // cache parent screen rect
        parentRect = getScreenRect(parent);
    }

    private void placeAt(Rect r) {
        // The container is sized exactly to the computed rectangle and offset by margins;
        // re-adding it also restores it after a dismiss removed all children.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(r.width(), r.height());
        lp.leftMargin = r.left;
        lp.topMargin = r.top;
        // A second show (another panel's button) moves the content to its new place.
        removeView(contentContainer);
        addView(contentContainer, lp);
    }

    /**
     * Content goes on the far side of the button from the parent's centre, 10 dp away,
     * bottom-aligned with the button. setContentSize must be called first. The result is in the
     * parent's coordinates: screen values shifted by the parent's screen left and top. E.g. button
     * at 900..1000, parent at 0..1200, density 2: right edge 880, left 880 minus content width.
     */
    private Rect calculatePosition(Rect r) {
        // 10 dp in pixels: 20 at density 2.
        int gap = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        int left, right;
        int top, bottom;
        // A button right of the parent's centre gets the content on its left, otherwise on its
        // right, so the content sits toward the middle.
        if (r.centerX() > parentRect.centerX()) {
            right = r.left - gap;
            left = right - contentSize.x;
        } else {
            left = r.right + gap;
            right = left + contentSize.x;
        }

        // Subtracting parentRect.top turns the screen bottom into a parent coordinate.
        top = r.bottom - contentSize.y - parentRect.top;
        bottom = top + contentSize.y;

        return new Rect(left - parentRect.left, top, right - parentRect.left, bottom);
    }

    public void setContentSize(Point size) {
        contentSize  = new Point(size);
    }

    private Rect getScreenRect(View v) {
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        return new Rect(xy[0], xy[1], xy[0] + v.getWidth(), xy[1] + v.getHeight());
    }


    public View getClickBtnView() {
        return clickBtnView;
    }

    /** 在按钮旁显示内容 */
    public void show(View clickBtnView, boolean animation) {
        this.clickBtnView = clickBtnView;
        // While shown, down touches that reach the root view also go to onTouch and close the
        // popup.
        if(parent.getRootView() != null){
            parent.getRootView().setOnTouchListener(this);
        }
        // A fade-out still running is stopped, and its end then leaves this content shown.
        if (fadingOut) {
            fadingOut = false;
            clearAnimation();
            animating = false;
        }
        // Re-read because the parent may have moved since construction.
        parentRect = getScreenRect(parent);
        Rect rc = calculatePosition(getScreenRect(clickBtnView));
        placeAt(rc);
        setVisibility(View.VISIBLE);
        if(popViewCallback != null) {
            popViewCallback.onShow(this);
        }
        // The fade-in starts only when no fade is running; a second show during a fade-in, for
        // example, adds none.
        if (animation && !animating) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(200);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override public void onAnimationEnd(Animation animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animating = true;
            startAnimation(alphaAnimation);
        }
    }

    public void dismiss(boolean animation) {
        if(parent.getRootView() != null){
            parent.getRootView().setOnTouchListener(null);
        }
        if(popViewCallback != null) {
            // onDismiss is called on every path, before the content is hidden.
            popViewCallback.onDismiss(this);
        }
        // An immediate close removes the container too; the next show re-adds it through placeAt.
        if (!animation) {

            setVisibility(View.GONE);
            removeAllViews();
        } else if (!animating) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(200);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override public void onAnimationEnd(Animation animation) {
                    // Hides only if no show cleared fadingOut during the fade.
                    if (fadingOut) {
                        setVisibility(View.GONE);
                        removeAllViews();
                    }
                    fadingOut = false;
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animating = true;
            fadingOut = true;
            startAnimation(alphaAnimation);

        }else {
            //点击的时候动画没走完
            setVisibility(View.GONE);
            removeAllViews();
        }
    }

    public void setPopViewCallback(PopViewCallback popViewCallback) {
        this.popViewCallback = popViewCallback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == contentContainer) {
            // keep this view
        } else {
            // Any down that reaches here closes the popup at once. A down on the opening button is
            // then claimed, with a click sound, so the tap only closes; other downs return false
            // and pass on.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int childNum = parent.getChildCount();
                for (int i = 0; i < childNum; i++) {
                }

                dismiss(false);

                if (isTouchInside(clickBtnView, event)) {
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    // 点击了当前按钮
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Screen rectangles change with the configuration, so the popup closes at once and the
        // listener may reopen it.
        dismiss(false);
        if(configChangeListener != null){
            configChangeListener.onConfigurationChanged2(this, newConfig);
        }
    }

    public interface ConfigChangeListener{
        void onConfigurationChanged2(PtzPopView popView, Configuration newConfig);
    }


    public void setOnConfigurationChanged(ConfigChangeListener listener){
        this.configChangeListener = listener;
    }

    private boolean isTouchInside(View view, MotionEvent event) {
        // Without a button, no tap can match it.
        if (view == null) {
            return false;
        }

        int x, y;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        x = location[0];
        y = location[1];

        // Raw coordinates are screen-based, like getLocationOnScreen, and edges count as inside.
        if (event.getRawX() < x || event.getRawX() > (x + view
                .getWidth()) || event.getRawY() < y || event.getRawY() > (y + view.getHeight())) {
            return false;
        }

        return true;
    }
}
