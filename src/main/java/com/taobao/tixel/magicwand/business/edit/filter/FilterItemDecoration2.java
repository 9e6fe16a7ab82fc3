/*
 * Adds the same left and top spacing, taken from theme constants, to every RecyclerView item,
 * whatever its position.
 */
package com.taobao.tixel.magicwand.business.edit.filter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

/**
 * Gives every filter item the same left and top gap.
 */
class FilterItemDecoration2 extends RecyclerView.ItemDecoration {
    final FilterView view;

    FilterItemDecoration2(FilterView view) {
        this.view = view;
    }

    /**
     * Right and bottom are left as RecyclerView passes them, which is zero, so neighbouring items
     * get no extra gap on those sides.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = ThemeConstants.dp12;
        outRect.top = ThemeConstants.dimen6Dp;
    }
}
