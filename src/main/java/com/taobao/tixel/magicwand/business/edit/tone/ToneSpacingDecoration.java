/*
 * Sets a left offset of dimen13Dp before every tone cell, including the first, and leaves the
 * other sides at zero.
 */
package com.taobao.tixel.magicwand.business.edit.tone;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class ToneSpacingDecoration extends RecyclerView.ItemDecoration {
    final ToneListView owner;

    ToneSpacingDecoration(ToneListView owner) {
        this.owner = owner;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = ThemeConstants.dimen13Dp;
    }
}
