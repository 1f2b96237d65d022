/*
 * Base for the pagination views: a LinearLayout that holds the page count read from the counts
 * attribute of the paginationStyle styleable. setSelectPosition does nothing here and is
 * overridden by each subclass to show the chosen page.
 */
package com.dalsabex.hui.paginationview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class BasePaginationView extends LinearLayout {
    protected int pageCount;

    public BasePaginationView(Context context) {
        super(context);
    }

    public BasePaginationView(Context context, @Nullable AttributeSet attrs) throws PaginationException{
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.paginationStyle);
        pageCount = typedArray.getInt(R.styleable.paginationStyle_counts, -1);
        // -1 is the default handed to getInt, so it means the counts attribute was absent; the
        // attribute constructor then throws instead of leaving pageCount unset.
        if (pageCount == -1) {
            throw new PaginationException("PaginationView未设置counts属性");
        }
    }

    public BasePaginationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void setSelectPosition(int position) {

    }
}
