/*
 * Spaces the effect grid by giving each item the same top and left offset of ThemeConstants.dp12,
 * whatever its position.
 */
package com.taobao.tixel.magicwand.business.edit.effect;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class EffectItemDecoration extends RecyclerView.ItemDecoration {

    final EffectGridView gridView;

    EffectItemDecoration(EffectGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Right and bottom stay zero, so every gap comes from a cell's own top-left inset.
        outRect.top = outRect.left = ThemeConstants.dp12;
    }
}
