/*
 * Adds spacing to every item of the effect grid.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class WordEffectItemDecoration extends RecyclerView.ItemDecoration {

    final WordEffectView view;

    WordEffectItemDecoration(WordEffectView view) {
        this.view = view;
    }

    /**
     * RecyclerView zeroes outRect before this call, so each item gets dimen10Dp above and to its
     * left while right and bottom stay zero.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = outRect.left = ThemeConstants.dimen10Dp;
    }
}
