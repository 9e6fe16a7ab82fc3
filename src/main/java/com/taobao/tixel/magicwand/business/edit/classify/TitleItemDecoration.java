/*
 * Gives every primary title item dp12 of space on its left and right, so adjacent titles are twice
 * dp12 apart; vertical offsets stay zero.
 */
package com.taobao.tixel.magicwand.business.edit.classify;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class TitleItemDecoration extends RecyclerView.ItemDecoration {

    final CommonClassifyTitleView titleView;

    TitleItemDecoration(CommonClassifyTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // Applied per item, so the first and last titles also get dp12 against the list edges.
        outRect.left = outRect.right = ThemeConstants.dp12;
    }
}
