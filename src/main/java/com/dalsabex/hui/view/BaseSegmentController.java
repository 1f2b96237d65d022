/*
 * Base for a horizontal segmented control with two or three tabs, whose subclasses build the tab
 * views. The attribute constructor reads the tab count and the starting position into one
 * selection flag per position. The other two constructors keep the defaults: two tabs with the
 * left one selected. A subclass then calls buildTabs, which runs the add hooks from left to right
 * and then applyEnabled with the stored enabled flags.
 */
package com.dalsabex.hui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

abstract class BaseSegmentController extends LinearLayout {

    /**
     * Only 2 or 3 lead buildTabs to create views; any other count creates none.
     */
    protected int tabCount = 2;

    /**
     * Missing attribute gives -1; the one- and three-argument constructors leave it at 0.
     */
    protected int selectedPosition;

    protected boolean leftSelected = true;

    protected boolean middleSelected = false;
    protected boolean rightSelected = false;

    protected boolean leftEnabled = true;

    protected boolean middleEnabled = true;

    protected boolean rightEnabled = true;
    public BaseSegmentController(Context context) {
        super(context);
    }

    public BaseSegmentController(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = getContext().obtainStyledAttributes(attrs,
                R.styleable.SegmentController);
        tabCount = attributes.getInt(R.styleable.SegmentController_tab_counts, 2);
        selectedPosition = attributes.getInt(R.styleable.SegmentController_tab_selected_position, -1);
        // Clearing the left flag first means only one flag ends up true: position 2 gives left
        // false and right true. Position -1 or 7 falls to default, which sets left back to true.
        if (selectedPosition != -1) {
            leftSelected = false;
        }
        switch (selectedPosition) {
            case 0:
                leftSelected = true;
                break;
            case 1:
                middleSelected = true;
                break;
            case 2:
                rightSelected = true;
                break;
            default:
                leftSelected = true;
                Log.d("BaseSegmentController", "SegmentControllerIcon: tab数目大于3或者小于0");
                break;
        }
        // The subclass calls buildTabs once its own fields (captions, icons) are set; the
        // add*Tab methods read the selection flags set here.
    }

    public BaseSegmentController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void buildTabs() {
        // Dispatch is on tabCount alone. For example, tabCount 2 never calls addMiddleTab, so
        // middle views stay null.
        switch (tabCount) {
            case 2:
                buildTwoTabs();
                break;
            case 3:
                buildThreeTabs();
                break;
            default:
                break;
        }
        // This runs after the tabs are added, because applyEnabled styles the views those hooks
        // create.
        applyEnabled(leftEnabled, middleEnabled, rightEnabled);
    }

    protected void buildTwoTabs() {
        addLeftTab();
        addRightTab();
    }

    protected void buildThreeTabs() {
        addLeftTab();
        addMiddleTab();
        addRightTab();
    }
    abstract void applyEnabled(boolean leftEnabled, boolean middleEnabled, boolean rightEnabled);

    abstract void addLeftTab();

    abstract void addMiddleTab();

    abstract void addRightTab();

}
