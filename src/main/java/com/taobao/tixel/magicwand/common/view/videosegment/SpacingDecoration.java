/*
 * Gives every item in the horizontal segment list, the first one included, the same left gap of
 * dp12; only the left offset is set.
 */
package com.taobao.tixel.magicwand.common.view.videosegment;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class SpacingDecoration extends RecyclerView.ItemDecoration {
    final SegmentGroupView groupView;

    SpacingDecoration(SegmentGroupView view) {
        groupView = view;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = ThemeConstants.dp12;
    }
}
