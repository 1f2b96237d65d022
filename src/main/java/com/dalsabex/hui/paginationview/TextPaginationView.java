/*
 * Shows an inflated "current/total" label between a left and a right arrow container. The arrow
 * clicks step currentPage between 1 and pageCount and rewrite the label. setSelectPosition writes
 * the label directly without changing currentPage. The arrows and the label exist only after
 * initViews, which only the attribute constructor calls.
 */
package com.dalsabex.hui.paginationview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class TextPaginationView extends BasePaginationView {
    private TextView pageText;
    private RelativeLayout leftArrow;
    private RelativeLayout rightArrow;
    /**
     * Counts from 1, unlike the zero-based positions used by the other pagination views.
     */
    private int currentPage = 1;
    public TextPaginationView(Context context) {
        super(context);
    }

    public TextPaginationView(Context context, @Nullable AttributeSet attrs) throws PaginationException {
        super(context, attrs);
        initViews();
    }

    public TextPaginationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        // Inflated with no parent, then added to this layout below.
        View view = View.inflate(getContext(), R.layout.text_pagination, null);
        leftArrow = view.findViewById(R.id.rl_left);
        pageText = view.findViewById(R.id.tv_text);
        rightArrow = view.findViewById(R.id.rl_right);
        addView(view);
        pageText.setText(currentPage + "/" + pageCount);
        leftArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at page 1, so extra left clicks change nothing.
                if (currentPage > 1) {
                    currentPage--;
                    pageText.setText(currentPage + "/" + pageCount);
                }
            }
        });
        rightArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at pageCount, so the label never shows more than the total.
                if (currentPage < pageCount) {
                    currentPage++;
                    pageText.setText(currentPage + "/" + pageCount);
                }
            }
        });
    }

    @Override
    public void setSelectPosition(int position) {
        // Takes the position as given, so callers pass a one-based page. currentPage is not
        // updated here: after setSelectPosition(4) while currentPage is 2, a right click shows
        // 3/total.
        pageText.setText(position + "/" + pageCount);
    }

    public void setArrowVisiable(boolean isVisiable) {
        if (isVisiable) {
            leftArrow.setVisibility(VISIBLE);
            rightArrow.setVisibility(VISIBLE);
        }else {
            // GONE frees the arrows' space, so the label takes the whole row.
            leftArrow.setVisibility(GONE);
            rightArrow.setVisibility(GONE);
        }
    }
}
