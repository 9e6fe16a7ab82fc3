/*
 * Gives every title cell dp12 of space on both sides. This is why the even-width mode in
 * CommonClassifyTitleAdapter subtracts dp24 per title.
 */
package com.taobao.tixel.pibusiness.edit.classify;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

class TitleItemDecoration extends RecyclerView.ItemDecoration {

    final CommonClassifyTitleView titleView;

    TitleItemDecoration(CommonClassifyTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = outRect.right = UiStyles.dp12;
    }
}
