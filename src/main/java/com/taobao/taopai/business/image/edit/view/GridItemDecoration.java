/*
 * Spaces RecyclerView grid items so that every column gets the same total horizontal inset and
 * adjacent gaps add up to the configured horizontal spacing. Each item also gets a bottom gap
 * unless it is in the last row. Span count and orientation come from a GridLayoutManager or
 * StaggeredGridLayoutManager. The last-row and last-column helpers compute positions against the
 * adapter's full item count.
 */
package com.taobao.taopai.business.image.edit.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridItemDecoration extends   RecyclerView.ItemDecoration{

    private int mHorizontalSpacing;
    private int mVerticalSpacing;


    /**
     * One value is used for both the horizontal and the vertical gap.
     */
    public GridItemDecoration(int verticalSpacing) {
        mVerticalSpacing = verticalSpacing;
        mHorizontalSpacing = verticalSpacing;
    }


    public GridItemDecoration(int horizontalSpacing, int verticalSpacing) {
        mHorizontalSpacing = horizontalSpacing;
        mVerticalSpacing = verticalSpacing;
    }

    private int getSpanCount(RecyclerView parent) {
        // Stays -1 for any layout manager that is not one of the two grid types.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }


    //判断是否是最后一列
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // In a vertical layout the last column is every spanCount-th position. With 3
                // spans that is positions 2, 5, 8 and so on.
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)
                    return true;
            }
        }
        return false;
    }

    //判断是否是最后一行
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            // The last row is the positions at or after the start of the final group of spanCount,
            // full or not. For example, 7 items in 3 columns gives 6, so only position 6.
            childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
            if (pos >= childCount)
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();

            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
                if (pos >= childCount)
                    return true;
            } else {
                // In a horizontal staggered grid a row runs across the groups of spanCount, so the
                // last row is each position ending a group.
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // The item count comes from the adapter rather than the visible children, so the last row
        // is judged over the whole data set.
        int pos = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();
        // 最后一行不需要间距，第一列不需要左边间距，最后一列不需要右间距
        boolean isLastRow = isLastRow(parent, pos, spanCount, childCount);

        // 每个item左右间距之和为 mHorizontalSpacing*(spanCount-1)/spanCount
        // 第k列的左边距约为 k*(mHorizontalSpacing/spanCount)，右边距为总和减去左边距
        int left =  pos % spanCount * (mHorizontalSpacing -  (mHorizontalSpacing*(spanCount-1)/spanCount) );

        // With spacing 30 in 3 columns, the total per item is 30*2/3 = 20. The left insets are 0,
        // 10, 20 and the right insets 20, 10, 0, so each gap sums to 30. Integer division can lose
        // a pixel when the spacing isn't divisible by spanCount.
        int right = mHorizontalSpacing*(spanCount-1)/spanCount - left;
        // e.g. in a grid of 3 columns with spacing n:
        // element 1 left lane
        //          left and right padding are 0 and 2*n/3
        // element 2 middle lane
        //          left and right padding are n/3 and n/3
        // element 3 right lane
        //          left and right padding are 2*n/3 and 0
        outRect.set(left, 0, right, isLastRow ? 0 : mVerticalSpacing);
    }
}
