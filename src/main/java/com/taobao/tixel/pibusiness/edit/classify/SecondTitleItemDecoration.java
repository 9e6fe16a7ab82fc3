/*
 * Gives every category cell dp12 of space on its left and right, so neighbouring cells sit dp24
 * apart. The top and bottom are left unchanged.
 */
package com.taobao.tixel.pibusiness.edit.classify;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

class SecondTitleItemDecoration extends RecyclerView.ItemDecoration {

    final CommonSecondClassifyTitleView titleView;

    SecondTitleItemDecoration(CommonSecondClassifyTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = outRect.right = UiStyles.dp12;
    }
}
