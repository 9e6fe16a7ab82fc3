/*
 * Spaces a grid by position: positions where position % spanCount is 0 get 10dp on the left and
 * half the spacing on the right, all others get the mirror, and the first spanCount positions get
 * a full spacing on top.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut.classify;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class CutClassifySpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;

    public CutClassifySpacesItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        final int position = parent.getChildAdapterPosition(view);

        // Example with spanCount 2 and spacing 18px: position 4 gets left 10dp and right 9;
        // position 5 gets left 9 and right 10dp.
        if (position % spanCount == 0) {
            outRect.left = ThemeConstants.dimen10Dp;
            outRect.right = spacing / 2;
        } else {
            outRect.left = spacing / 2;
            outRect.right = ThemeConstants.dimen10Dp;
        }

        // Later rows get half the spacing on top and bottom, so the gap between two rows also adds
        // up to the full spacing.
        if (position < spanCount) {
            outRect.bottom = spacing / 2;
            outRect.top = spacing;
        } else {
            outRect.bottom = spacing / 2;
            outRect.top = spacing / 2;
        }
    }
}
