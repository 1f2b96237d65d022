/*
 * Themed tag label built on AppCompatTextView. The attribute constructor reads whether the tag is
 * deletable, its style, its roundness and a height preset. It then builds a background and
 * compound icon for the style and installs a click handler that toggles the selected flag. When a
 * listener is set, that handler reports the toggle and hides the tag if it is deletable. The one-
 * and three-argument constructors do none of this. Their heightType stays 0, so onMeasure applies
 * the 20dp preset. onMeasure turns heightType 0, 1 or 2 into a fixed height, horizontal padding
 * and text size.
 */
package com.dalsabex.hui.view.huitagview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalsabex.hui.view.huitagview.util.TagViewUtils;
import com.dalsabex.huicommon.ThemeManager;

public class HuiTagView extends AppCompatTextView {

    /**
     * Flipped on every click, even with no listener. setSelectedState sets it without any
     * restyling.
     */
    private boolean selected;

    private OnTagSelectListener selectListener;
    private boolean deletable;
    private int labelStyle;
    private int round;
    private int heightType;
    private String tag = "HuiTagView";

    public HuiTagView(Context context) {
        super(context);

    }

    public HuiTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.CustomLaybel);
        // Defaults: deletable true, style 0, round -1 (not 0, so corners use corner_32dp),
        // heightType -1 (no height preset).
        deletable = attributes.getBoolean(R.styleable.CustomLaybel_deleteable, true);
        labelStyle = attributes.getInt(R.styleable.CustomLaybel_laybel_style, 0);
        round = attributes.getInt(R.styleable.CustomLaybel_round, -1);
        heightType = attributes.getInt(R.styleable.CustomLaybel_height_type, -1);

        // This must follow the reads above, because setLaybelCorner uses round for the radius and
        // deletable to pick the style 5 icon. The attributes are recycled only after all reads.
        setLabelStyle(labelStyle);
        attributes.recycle();
        // Only this constructor makes the tag react to clicks.
        setupClickListener();
    }

    public HuiTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setupClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = !selected;
                if (selectListener == null) {
                    return;
                }
                selectListener.onTagSelected((HuiTagView) v, selected);
                // INVISIBLE hides a deletable tag but keeps its space in the layout. A
                // non-deletable tag is set back to VISIBLE.
                if (deletable) {
                    setVisibility(View.INVISIBLE);
                } else {
                    setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * @param labelStyle 标签样式
     */
    private void setLabelStyle(int labelStyle) {
        // Styles 0 to 5 pass straight to setLaybelCorner. Any other value leaves the view without
        // the themed background.
        switch (labelStyle) {
            case 0:
                setLaybelCorner(0);
                break;
            case 1:
                setLaybelCorner(1);
                break;
            case 2:
                setLaybelCorner(2);
                break;
            case 3:
                setLaybelCorner(3);
                break;

            case 4:
                setLaybelCorner(4);
                break;
            case 5:
                setLaybelCorner(5);
                break;
            default:
                break;
        }
    }

    //为标签设置图标
    public void setDrawble(Drawable drawable) {
        // Only icon styles 4 and 5 accept an icon. Bounds of 16dp square are set first because
        // setCompoundDrawables draws at the bounds already on the drawable. A deletable tag puts
        // the icon on the right and sets a fill colour. Inside setLaybelCorner, the later
        // setBackground replaces that colour; a later call replaces the rounded background.
        if (labelStyle == 4 || labelStyle == 5) {
            drawable.setBounds(0, 0,
                    getResources().getDimensionPixelSize(R.dimen.drawble_16dp),
                    getResources().getDimensionPixelSize(R.dimen.drawble_16dp));
            setClickable(true);
            setGravity(Gravity.CENTER_VERTICAL);
            setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.padding_8dp));
            if (deletable) {
                setCompoundDrawables(null, null, drawable, null);
                setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getFillColor()));
            } else {
                setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    private int getLaybelStyle() {
        return labelStyle;
    }

    private void setLaybelCorner(int labelStyle) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Set only by style 2, which reuses the primary colour for its border, fill and text.
        String color = null;
                switch (labelStyle) {
            case 0:
                // Style 0 is an outline: border colour stroke and no fill, so the interior is
                // transparent.
                gradientDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_1dp),
                        Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getBorderColor()));
                setTextColor(Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getTextColor()));
                break;
            case 1:
                gradientDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_1dp),
                        Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getBorderColor()));
                gradientDrawable.setColor(Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getFillColor()));
                setTextColor(Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getTextColor()));
                break;
            case 2:
                color = ThemeManager.getInstance().getColorConfig(getContext()).getPrimaryColor();
                gradientDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_1dp),
                        Color.parseColor(color));
                // The fill is whatever TagViewUtils.percentToColor returns for 8 and the primary
                // colour.
                gradientDrawable.setColor(Color.parseColor(TagViewUtils.percentToColor(8,  color, color)));
                setTextColor(Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getPrimaryColor()));
                break;
            case 3:
                // Style 3 is a solid primary block with contrast text and no stroke.
                gradientDrawable.setColor(
                        Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getPrimaryColor()));
                setTextColor(Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getContrastColor()));
                break;
            case 4:
                setDrawble(getContext().getResources().getDrawable(R.drawable.ic_tagdot));
                setTextColor(Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getTextColor()));
                break;
            case 5:
                // The icon depends on deletable: a deletable tag gets the delete icon plus border
                // and fill, and a non-deletable one gets the camera icon with no border or fill.
                if (deletable) {
                    setDrawble(getContext().getResources().getDrawable(R.drawable.ic_tagdelete));

                    gradientDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_1dp),
                            Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getBorderColor()));
                    gradientDrawable.setColor(Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getFillColor()));
                } else {
                    setDrawble(getContext().getResources().getDrawable(R.drawable.ic_tagcamera));
                }
                setTextColor(Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getTextColor()));
                break;
            default:
                break;
        }
        gradientDrawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.corner_2dp));
        Log.d(tag, "setLaybelCorner: "+round);
        // Only round 0 keeps the small corner_2dp radius. Any other value, including the -1
        // default, uses corner_32dp.
        if (round == 0) {
            gradientDrawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.corner_2dp));
        } else {
            gradientDrawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.corner_32dp));
        }

        setBackground(gradientDrawable);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding and text size are set before the text is measured, so the width fits them.
        int height = 0;
        // heightType -1 skips all three branches, so height stays 0 and the normal measured size
        // is kept.
        if (heightType == 0) {
            height = getResources().getDimensionPixelSize(R.dimen.height_20dp);
            setPadding(getResources().getDimensionPixelSize(R.dimen.padding_4dp), 0, getResources().getDimensionPixelSize(R.dimen.padding_4dp), 0);
            // setTextSize(float) takes sp, so the pixel dimension is converted back to sp with
            // pxToSp.
            setTextSize(TagViewUtils.pxToSp(getContext(),getResources().getDimensionPixelSize(R.dimen.text_size_10sp)));
        }else if (heightType == 1){
            height = getResources().getDimensionPixelSize(R.dimen.height_24dp);
            setPadding(getResources().getDimensionPixelSize(R.dimen.padding_8dp), 0, getResources().getDimensionPixelSize(R.dimen.padding_8dp), 0);
            setTextSize(TagViewUtils.pxToSp(getContext(),getResources().getDimensionPixelSize(R.dimen.text_size_12sp)));
        }else if  (heightType == 2){
            height = getResources().getDimensionPixelSize(R.dimen.height_32dp);
            setPadding(getResources().getDimensionPixelSize(R.dimen.padding_12dp), 0, getResources().getDimensionPixelSize(R.dimen.padding_12dp), 0);
            setTextSize(TagViewUtils.pxToSp(getContext(),getResources().getDimensionPixelSize(R.dimen.text_size_14sp)));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (height > 0) {
            // Only the height is forced; the width from super.onMeasure is kept.
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }


    /**
     * Changes only the flag, so the next click flips from this value.
     */
    public void setSelectedState(boolean selected) {
        this.selected = selected;
    }

    public void setOnSelectListener(OnTagSelectListener listener) {
        this.selectListener = listener;
    }

    public interface OnTagSelectListener {
        /**
         * Receives the flag value after the click has toggled it.
         */
        void onTagSelected(HuiTagView view, boolean selected);
    }
}
