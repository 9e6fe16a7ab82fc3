/*
 * Gives every cell of the transition list the same left gap (dp12) and top gap (dimen16Dp),
 * whatever its position or the list state.
 */
package com.taobao.tixel.magicwand.business.edit.transfer;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class SpacingDecoration extends RecyclerView.ItemDecoration {

    final TransferPanelView panel;

    SpacingDecoration(TransferPanelView transferPanelView) {
        this.panel = transferPanelView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = ThemeConstants.dp12;
        outRect.top = ThemeConstants.dimen16Dp;
    }
}
