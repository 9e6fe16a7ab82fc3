/*
 * Gives every grid item a 10dp left and top offset. Together with the 10dp right and bottom
 * padding that CollectWordEffectView sets on its RecyclerView, this leaves 10dp gaps on all sides.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.effect;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

/**
 * 收藏列表项的左、上间距
 */

class CollectGridItemDecoration extends RecyclerView.ItemDecoration {

    final CollectWordEffectView view;

    CollectGridItemDecoration(CollectWordEffectView view) {
        this.view = view;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = outRect.top = UiStyles.dimen10dp;
    }
}
