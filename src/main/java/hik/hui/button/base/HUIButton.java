/*
 * Styles a Button per state from XML attributes and setters. Text colours go into a
 * ColorStateList; background colours, corner radius and strokes go into GradientDrawables, or
 * replacement images, packed into a StateListDrawable. setup reads the styled attributes once,
 * falling back to the button's current text colours and then to DefaultValues, and then calls
 * applyTextColors and applyBackgrounds. Each setter stores its value in a field and updates the
 * matching drawable; when the set of backgrounds changes it also rebuilds the state list. setRound
 * ties the radius to half the measured height, and onMeasure re-applies it on every measure pass.
 */
package hik.hui.button.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

import hik.hui.button.R;

/**
 * Extends the platform Button rather than an AppCompat one; the lint annotation silences the
 * warning about that.
 */
@SuppressLint("AppCompatCustomView")
public class HUIButton extends Button {

    /**
     * Text colours for the enabled, pressed (also used for focused), disabled and selected states;
     * a change reaches the view only through applyTextColors.
     */
    protected int normalTextColor = 0;

    protected int pressedTextColor = 0;

    protected int unableTextColor = 0;

    protected int activatedTextColor = 0;

    /**
     * Enter-fade time in milliseconds for the background state list; 0 switches instantly.
     */
    protected int animationDuration = 0;

    /**
     * Corner radius in pixels for the normal, pressed and disabled drawables; while rounded is
     * true it is replaced by half the measured height.
     */
    protected float radius = 0;

    /**
     * Dash length and gap passed to every stroke; both start at 0, and with a dash width of 0
     * GradientDrawable draws a solid line.
     */
    protected float dashWidth = 0;

    protected float dashGap = 0;

    /**
     * Stroke widths in pixels; a stroke colour shows nothing while its width is still 0.
     */
    protected int normalStrokeWidth = 0;

    protected int pressedStrokeWidth = 0;

    protected int unableStrokeWidth = 0;

    protected int normalStrokeColor = 0;

    protected int pressedStrokeColor = 0;

    protected int unableStrokeColor = 0;

    /**
     * Fill colours for the three colour drawables; the setters push them into the drawables before
     * rebuilding the state list.
     */
    protected int normalBackgroundColor = 0;

    protected int pressedBackgroundColor = 0;

    protected int unableBackgroundColor = 0;

    /**
     * Optional images; a non-null one replaces the colour drawable for its state, so that state's
     * colour, radius and stroke no longer show.
     */
    protected Drawable normalImage;

    protected Drawable pressedImage;

    protected Drawable unableImage;

    /**
     * Colour drawables kept for the view's lifetime and changed in place; the stroke setters rely
     * on this and update them without rebuilding the state list.
     */
    private GradientDrawable normalDrawable;

    private GradientDrawable pressedDrawable;

    private GradientDrawable unableDrawable;

    /**
     * Background for the enabled and selected state; it only ever gets a colour, never the radius
     * or stroke given to the other three.
     */
    private GradientDrawable activatedDrawable;

    /**
     * Fallbacks read by setup; all zero, which means a fully transparent colour and square
     * corners.
     */
    private DefaultValues defaults;

    /**
     * Last list built by applyTextColors; setup first reads the button's inherited colours from
     * it.
     */
    private ColorStateList textColors;

    /**
     * Remembered so that onMeasure can recompute the radius from each new height.
     */
    private boolean rounded;

    private StateListDrawable stateBackground;

    private int[][] stateSets;

    public HUIButton(Context context) {
        this(context, null);
    }

    public HUIButton(Context context, AttributeSet attrs) {
        // Uses the buttonStyle attribute declared in this library's resources as the default
        // style, not the platform one.
        this(context, attrs, R.attr.buttonStyle);
    }

    public HUIButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(attrs);
    }

    /**
     * Must run before any setter, because it creates every drawable and the state sets the setters
     * use. Each colour attribute falls back first to what the button already has, then to
     * DefaultValues.
     */
    private void setup(AttributeSet attrs) {
        // Index meaning: 0 pressed, 1 focused, 2 enabled (normal), 3 disabled, 4 selected.
        // applyTextColors and applyBackgrounds pick these slots by index.
        stateSets = new int[5][];
        defaults = new HUIButton.DefaultValues();
        // applyBackgrounds builds the state list afresh from the colours and images.
        stateBackground = new StateListDrawable();
        normalDrawable = new GradientDrawable();
        pressedDrawable = new GradientDrawable();
        unableDrawable = new GradientDrawable();
        activatedDrawable = new GradientDrawable();
        stateSets[0] = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};
        stateSets[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        stateSets[3] = new int[]{-android.R.attr.state_enabled};
        stateSets[2] = new int[]{android.R.attr.state_enabled};
        stateSets[4] = new  int[]{android.R.attr.state_enabled, android.R.attr.state_selected};
        // The TypedArray is recycled at the end of setup, after the last attribute read.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.huibuttonstyle);
        // Fallbacks come from the colours the Button resolved from its own attributes and style.
        // For example, with android:textColor set to a plain colour, all three lookups return that
        // colour unless a btn_textColor attribute overrides it.
        textColors = getTextColors();
        int normalTextColor = textColors.getColorForState(stateSets[2], defaults.colors[0]);
        int activiedTextColor = textColors.getColorForState(stateSets[0], defaults.colors[1]);
        int unableTextColor = textColors.getColorForState(stateSets[3], defaults.colors[2]);
        this.normalTextColor = a.getColor(R.styleable.huibuttonstyle_btn_textColor, normalTextColor);
        this.pressedTextColor = a.getColor(R.styleable.huibuttonstyle_btn_textColorPress, activiedTextColor);
        this.unableTextColor = a.getColor(R.styleable.huibuttonstyle_btn_textColorDissable, unableTextColor);
        // The selected text colour starts equal to the pressed one; only setActiviedTextColor
        // separates them.
        this.activatedTextColor = pressedTextColor;
        applyTextColors();
        this.normalBackgroundColor = a.getColor(R.styleable.huibuttonstyle_btn_backColor, defaults.backColors[0]);
        this.pressedBackgroundColor = a.getColor(R.styleable.huibuttonstyle_btn_backColorPress, defaults.backColors[1]);
        this.unableBackgroundColor = a.getColor(R.styleable.huibuttonstyle_btn_backColorDissable, defaults.backColors[2]);
        normalDrawable.setColor(this.normalBackgroundColor);
        pressedDrawable.setColor(this.pressedBackgroundColor);
        unableDrawable.setColor(this.unableBackgroundColor);
        // The selected background likewise starts with the pressed colour.
        activatedDrawable.setColor(this.pressedBackgroundColor);
        this.normalImage = a.getDrawable(R.styleable.huibuttonstyle_btn_backgroundImage);
        this.pressedImage = a.getDrawable(R.styleable.huibuttonstyle_btn_backgroundImagePress);
        this.unableImage = a.getDrawable(R.styleable.huibuttonstyle_btn_backgroundImageDissable);
        // getDimensionPixelSize rounds the dimension to whole pixels.
        this.radius = a.getDimensionPixelSize(R.styleable.huibuttonstyle_btn_radius, defaults.radius);
        normalDrawable.setCornerRadius(this.radius);
        pressedDrawable.setCornerRadius(this.radius);
        unableDrawable.setCornerRadius(this.radius);
        // Builds the first state list and installs it as the background, replacing any
        // android:background.
        applyBackgrounds();
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured height is only known after super.onMeasure, so the radius is recomputed
        // here; when rounded, this rebuilds the background on each pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setRound(rounded);
    }

    /**
     * Returns the same DefaultValues instance that setup read; changing it later does not alter
     * colours already applied.
     */
    protected DefaultValues getDefaultValue() {
        return defaults;
    }

    /**
     * Updates only the normal drawable in place; if normalImage is set, that image is drawn
     * instead and the stroke is not seen.
     */
    public void setNormalStrokeColor(@ColorInt int color) {
        this.normalStrokeColor = color;
        applyStroke(normalDrawable, this.normalStrokeColor, this.normalStrokeWidth);
    }

    public void setPressedStrokeColor(@ColorInt int color) {
        this.pressedStrokeColor = color;
        applyStroke(pressedDrawable, this.pressedStrokeColor, this.pressedStrokeWidth);
    }

    public void setUnableStrokeColor(@ColorInt int color) {
        this.unableStrokeColor = color;
        applyStroke(unableDrawable, this.unableStrokeColor, this.unableStrokeWidth);
    }

    /**
     * All three colours are stored first, so applyStrokes re-strokes each drawable once with the
     * current widths.
     */
    public void setStrokeColors(@ColorInt int normal, @ColorInt int pressed, @ColorInt int unable) {
        this.normalStrokeColor = normal;
        this.pressedStrokeColor = pressed;
        this.unableStrokeColor = unable;
        applyStrokes();
    }

    /**
     * Keeps the stored colour; for example, width 2 with normalStrokeColor still 0 draws a 2 px
     * transparent stroke.
     */
    public void setNormalStrokeWidth(int width) {
        this.normalStrokeWidth = width;
        applyStroke(normalDrawable, this.normalStrokeColor, this.normalStrokeWidth);
    }

    public void setPressedStrokeWidth(int width) {
        this.pressedStrokeWidth = width;
        applyStroke(pressedDrawable, this.pressedStrokeColor, this.pressedStrokeWidth);
    }

    public void setUnableStrokeWidth(int width) {
        this.unableStrokeWidth = width;
        applyStroke(unableDrawable, this.unableStrokeColor, this.unableStrokeWidth);
    }

    public void setStrokeWidths(int normal, int pressed, int unable) {
        this.normalStrokeWidth = normal;
        this.pressedStrokeWidth = pressed;
        this.unableStrokeWidth = unable;
        applyStrokes();
    }

    private void applyStrokes() {
        applyStroke(normalDrawable, this.normalStrokeColor, this.normalStrokeWidth);
        applyStroke(pressedDrawable, this.pressedStrokeColor, this.pressedStrokeWidth);
        applyStroke(unableDrawable, this.unableStrokeColor, this.unableStrokeWidth);
    }

    /**
     * setStroke replaces the drawable's previous stroke; dashWidth and dashGap are shared by all
     * three drawables.
     */
    private void applyStroke(GradientDrawable child, int color, int width) {
        child.setStroke(width, color, this.dashWidth, this.dashGap);
    }

    /**
     * The existing drawables are recoloured, then applyBackgrounds re-creates the state list so
     * its entries also pick up the current images.
     */
    public void setBackgroundColors(@ColorInt int normal, @ColorInt int pressed, @ColorInt int unable) {
        this.normalBackgroundColor = normal;
        this.pressedBackgroundColor = pressed;
        this.unableBackgroundColor = unable;
        normalDrawable.setColor(this.normalBackgroundColor);
        pressedDrawable.setColor(this.pressedBackgroundColor);
        unableDrawable.setColor(this.unableBackgroundColor);
        applyBackgrounds();
    }

    public void setPressedBackgroundColor(@ColorInt int color) {
        this.pressedBackgroundColor = color;
        pressedDrawable.setColor(this.pressedBackgroundColor);
        applyBackgrounds();
    }

    public void setUnableBackgroundColor(@ColorInt int color) {
        this.unableBackgroundColor = color;
        unableDrawable.setColor(this.unableBackgroundColor);
        applyBackgrounds();
    }

    public void setNormalBackgroundColor(@ColorInt int color) {
        this.normalBackgroundColor = color;
        normalDrawable.setColor(this.normalBackgroundColor);
        applyBackgrounds();
    }

    /**
     * Sets the selected background colour without storing it in a field; it survives rebuilds
     * because the same drawable is re-added each time.
     */
    public void setActiviedBackground(@ColorInt int color) {
        activatedDrawable.setColor(color);
        applyBackgrounds();
    }

    /**
     * A null image falls back to the normal colour drawable on the next rebuild.
     */
    public void setNormalBackgroundImg(Drawable img) {
        this.normalImage = img;
        applyBackgrounds();
    }

    public void setPressedBackgroundImg(Drawable img) {
        this.pressedImage = img;
        applyBackgrounds();
    }

    public void setUnableBackgroundImg(Drawable img) {
        this.unableImage = img;
        applyBackgrounds();
    }

    private void applyBackgrounds() {
        // A new list each time: the first matching entry wins, so appended entries would never
        // show, and the list would grow on every call. Selected goes before the plain enabled set.
        stateBackground = new StateListDrawable();
        // The fade duration must be set on every new list, because setAnimationDuration only
        // reaches the list that is current when it is called.
        stateBackground.setEnterFadeDuration(this.animationDuration);
        // Pressed and focused share the pressed image or drawable. Each of these entries requires
        // state_enabled, so a disabled, pressed button falls through to the disabled entry.
        stateBackground.addState(stateSets[0], (null == pressedImage ? pressedDrawable : pressedImage));
        stateBackground.addState(stateSets[1], (null == pressedImage ? pressedDrawable : pressedImage));
        stateBackground.addState(stateSets[3], (null == unableImage ? unableDrawable : unableImage));
        stateBackground.addState(stateSets[4], activatedDrawable);
        stateBackground.addState(stateSets[2], (null == normalImage ? normalDrawable : normalImage));
        // setBackgroundDrawable is the older name for setBackground; it makes the new list the
        // view's background.
        setBackgroundDrawable(stateBackground);
    }

    /**
     * The new duration reaches the installed list now, and later rebuilds through the field.
     */
    public void setAnimationDuration(@IntRange(from = 0) int duration) {
        this.animationDuration = duration;
        stateBackground.setEnterFadeDuration(this.animationDuration);
    }

    /**
     * Until the view has been measured, getMeasuredHeight returns 0, so an early call sets radius
     * 0 and onMeasure corrects it later. Passing false only clears the flag and leaves the current
     * radius as it is.
     */
    public void setRound(boolean rounded) {
        this.rounded = rounded;
        int currHeight = getMeasuredHeight();
        if(this.rounded) {
            // Compound division on an int narrows the float result back to int by truncation: a
            // height of 45 gives 22.5 and then 22.
            currHeight /= 2f;
            setRadius((int) currHeight);
        }
    }

    /**
     * Goes through applyBackgrounds, so every call, including each rounded onMeasure, installs a
     * new StateListDrawable.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        normalDrawable.setCornerRadius(this.radius);
        pressedDrawable.setCornerRadius(this.radius);
        unableDrawable.setCornerRadius(this.radius);
        applyBackgrounds();
    }

    /**
     * Each text-colour setter stores its value and rebuilds the whole ColorStateList, since a
     * ColorStateList is not edited in place.
     */
    public void setStateTextColors(@ColorInt int normal, @ColorInt int pressed, @ColorInt int unable) {
        this.normalTextColor = normal;
        this.pressedTextColor = pressed;
        this.unableTextColor = unable;
        applyTextColors();
    }

    public void setNormalTextColor(@ColorInt int color) {
        this.normalTextColor = color;
        applyTextColors();
    }

    public void setPressedTextColor(@ColorInt int color) {
        this.pressedTextColor = color;
        applyTextColors();
    }

    public void setUnableTextColor(@ColorInt int color) {
        this.unableTextColor = color;
        applyTextColors();
    }

    public void setActiviedTextColor(@ColorInt int color) {
        this.activatedTextColor = color;
        applyTextColors();
    }

    private void applyTextColors() {
        // Pressed, focused (pressed color), disabled, activated, then normal: the first match wins,
        // so the selected set must come before the plain enabled one.
        int[][] states = {stateSets[0], stateSets[1], stateSets[3], stateSets[4], stateSets[2]};
        // Colours line up by index with the states above. For example, an enabled, selected,
        // unpressed button skips the first three entries and takes activatedTextColor.
        int[] colors = {pressedTextColor, pressedTextColor, unableTextColor, this.activatedTextColor, normalTextColor};
        textColors = new ColorStateList(states, colors);
        setTextColor(textColors);
    }

    /**
     * Accepts RRGGBB or AARRGGBB hex, with or without '#'; null or empty input gives 0.
     */
    protected int parseColor(String colorString) {
        if(TextUtils.isEmpty(colorString)) {
            return 0;
        }
        // replace drops every '#', not just a leading one.
        if(colorString.contains("#")) {
            colorString = colorString.replace("#", "");
        }
        // Six digits get an opaque alpha: '336699' becomes 'FF336699'.
        if(colorString.length() == 6) {
            colorString = "FF" + colorString;
        }
        // Parsing as a long lets values above 0x7FFFFFFF through, and the int cast keeps the low
        // 32 bits, so 0xFF336699 becomes a negative int with the same bits. Non-hex text makes
        // Long.parseLong throw NumberFormatException.
        return (int) Long.parseLong(colorString, 16);
    }

    /**
     * Zero fallbacks for the text colours (normal, pressed, disabled), the background colours in
     * the same order, and the radius.
     */
    class DefaultValues {

        int[] colors = {0, 0, 0};

        int[] backColors = {0, 0, 0};

        int radius = 0;

    }

}
