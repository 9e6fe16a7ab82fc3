/*
 * Gives every RecyclerView item an 8dp offset on its left and top, which spaces items apart and
 * away from the list's top-left edge; the right and bottom offsets stay as passed in.
 */
package com.taobao.tixel.pibusiness.edit.music.effect;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

class SpacingItemDecoration
        extends RecyclerView.ItemDecoration {
    final SoundEffectListView owner;

    SpacingItemDecoration(SoundEffectListView owner) {
        this.owner = owner;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = outRect.top = UiStyles.dp8;
    }
}
