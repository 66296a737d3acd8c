/*
 * Grid layout manager that sizes a vertical RecyclerView to its full content height. onMeasure
 * measures every item row by row through measureItemHeight and adds up the tallest item of each
 * row. Horizontal grids and exact heights fall back to the stock measurement.
 */
package com.welrifen.live.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 放在 ScrollView 里的网格：量出所有行的高度之和作为自身高度，让每一行都显示出来；
 * 自身不竖直滚动，交给外层 ScrollView。
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // 用下面的 onMeasure 量高度
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        // With an exact height there is nothing to add up.
        if (getOrientation() != VERTICAL || heightMode == View.MeasureSpec.EXACTLY) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthSpec);
        int spanCount = getSpanCount();
        // Example: width 1080, no padding and 3 spans give 360 per cell; 7 items form rows
        // starting at 0, 3 and 6, so three row heights are summed.
        int cellWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / spanCount);
        int itemCount = state.getItemCount();

        int height = getPaddingTop() + getPaddingBottom();
        // Each item counts as one span, and a new row starts every spanCount items.
        for (int rowStart = 0; rowStart < itemCount; rowStart += spanCount) {
            int rowHeight = 0;
            for (int i = rowStart; i < rowStart + spanCount && i < itemCount; i++) {
                rowHeight = Math.max(rowHeight, measureItemHeight(recycler, i, cellWidth));
            }
            height += rowHeight;
        }
        if (heightMode == View.MeasureSpec.AT_MOST) {
            // Under AT_MOST the sum is capped at the parent's limit; UNSPECIFIED keeps the full
            // sum.
            height = Math.min(height, View.MeasureSpec.getSize(heightSpec));
        }
        setMeasuredDimension(width, height);
    }

    private int measureItemHeight(RecyclerView.Recycler recycler, int position, int cellWidth) {
        // Binds a real view for the position, so each measure pass costs one bind per item.
        View view = recycler.getViewForPosition(position);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int childWidthSpec = View.MeasureSpec.makeMeasureSpec(
                Math.max(0, cellWidth - lp.leftMargin - lp.rightMargin), View.MeasureSpec.EXACTLY);
        // With an UNSPECIFIED parent, wrap_content items measure at their natural height, while a
        // fixed lp.height is kept.
        int childHeightSpec = ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, lp.height);
        view.measure(childWidthSpec, childHeightSpec);
        int height = view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        // Returned to the recycler so that layout can reuse it.
        recycler.recycleView(view);
        return height;
    }
}
