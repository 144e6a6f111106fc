/*
 * Adds gaps of space pixels around RecyclerView items for a linear list (layoutType 0), a grid (1)
 * or a staggered grid (2); any other layoutType leaves outRect unchanged. The two grid branches
 * first copy the layout manager's span count into spanCount, which applyGridOffsets then uses to
 * split the gap between columns. With a non-zero includeEdge, adapter item 0 gets no offset and
 * later items are numbered includeEdge lower, while reverse chooses whether the outer edges and
 * the first row also get gaps.
 */
package com.lantavo.driver.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * SpaceItemDecoration 为linear、grid、staggeredGrid布局的选项设置间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    /**
     * Subtracted from each adapter position before rows and columns are worked out.
     */
    private int includeEdge = 0;
    private boolean reverse;
    private int layoutType;
    /**
     * Read again from the layout manager on every grid call, so a changed span count is picked up.
     */
    private int spanCount;

    public SpaceItemDecoration(int space, boolean reverse, int layoutType) {
        this(space, 0, reverse, layoutType);
    }

    public SpaceItemDecoration(int space, int includeEdge, boolean reverse, int layoutType) {
        this.space = space;
        this.includeEdge = includeEdge;
        this.reverse = reverse;
        this.layoutType = layoutType;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        switch (layoutType){
            case 0:// linear 布局
                applyLinearOffsets(outRect , view, parent, state);
                break;
            case 1:// Grid布局
                // layoutType 1 needs a GridLayoutManager and 2 a StaggeredGridLayoutManager; any
                // other manager throws ClassCastException on these casts.
                spanCount = ((GridLayoutManager)parent.getLayoutManager()).getSpanCount();
                applyGridOffsets(outRect, view, parent, state);
                break;
            case 2:// staggeredGrid布局
                spanCount = ((StaggeredGridLayoutManager)parent.getLayoutManager()).getSpanCount();
                applyGridOffsets(outRect, view, parent, state);
                break;
        }
    }

    /**
     * 应用linear布局方式偏移
     */
    private void applyLinearOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item gets space on both sides and below, so with top space only on position 0 the
        // gap between items stays one space high.
        rect.left = space;
        rect.right = space;
        rect.bottom = space;
        // 由于每行都只有1项，所以第一项才设置头部分割线
        rect.top = parent.getChildLayoutPosition(view) == 0 ? space : 0;
    }

    /**
     * 应用gridview、staggeredGridView布局方式偏移
     */
    private void applyGridOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        //这里是实际的位置
        int position = (parent.getChildAdapterPosition(view)) - includeEdge;
        //判断边界内的view
        if (includeEdge != 0 && position == (-includeEdge)) {
            return;
        }
        //不同行数的位置
        int wholePosition = position;
        //所在的列
        // A staggered grid places items by height, so its column is read from the layout params.
        position = layoutType == 2 ? ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() : position % spanCount;
        if(reverse) {
            // Columns share the gap so that the edges get space and each inner gap totals space:
            // with space 30 and 3 columns, columns 0, 1 and 2 get left/right 30/10, 20/20 and
            // 10/30. The first row also gets top space, and every row gets bottom space.
            outRect.left = space - (position * space) / spanCount;
            outRect.right = ((position + 1) * space) / spanCount;
            if (wholePosition < spanCount) {
                outRect.top = space;
            }
            outRect.bottom = space;
        } else {
            // Outer edges get nothing and inner gaps still total space: with space 30 and 3
            // columns, columns 0, 1 and 2 get left/right 0/20, 10/10 and 20/0. Only rows after the
            // first get top space, and none gets bottom space.
            outRect.left = (position * space) / spanCount;
            outRect.right = space - ((position + 1) * space) / spanCount;
            if (wholePosition >= spanCount) {
                outRect.top = space;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
}
