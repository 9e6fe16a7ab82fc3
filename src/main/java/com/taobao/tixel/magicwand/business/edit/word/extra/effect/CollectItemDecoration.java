/*
 * Spacing for the collected-effects grid: every item gets a 10dp left and top offset, and the
 * RecyclerView's own right and bottom padding closes the outer edges.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class CollectItemDecoration extends RecyclerView.ItemDecoration {
    final CollectWordEffectView collectView;

    CollectItemDecoration(CollectWordEffectView collectWordEffectView) {
        this.collectView = collectWordEffectView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = outRect.top = ThemeConstants.dimen10Dp;
    }
}
