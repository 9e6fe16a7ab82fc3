/*
 * Gives every item in the word-effect grid a 10dp gap above and to its left, with no right or
 * bottom offset, so the first column is also inset from the edge.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.effect;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

class WordEffectSpacingDecoration extends RecyclerView.ItemDecoration {

    final WordEffectView effectView;

    WordEffectSpacingDecoration(WordEffectView view) {
        effectView = view;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spacing = UiStyles.dimen10dp;
        outRect.top = spacing;
        outRect.left = spacing;
    }
}
