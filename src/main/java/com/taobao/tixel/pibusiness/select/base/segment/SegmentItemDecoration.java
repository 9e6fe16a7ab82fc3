/*
 * Adds a left gap of Dimens.dp12 before every cell in the strip, the first included. The other
 * sides stay at zero because RecyclerView clears outRect before calling getItemOffsets.
 */
package com.taobao.tixel.pibusiness.select.base.segment;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pifoundation.util.Dimens;

class SegmentItemDecoration extends RecyclerView.ItemDecoration
{
    final SegmentGroupView groupView;

    SegmentItemDecoration(SegmentGroupView groupView)
    {
        this.groupView = groupView;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
    {
        outRect.left = Dimens.dp12;
    }
}
