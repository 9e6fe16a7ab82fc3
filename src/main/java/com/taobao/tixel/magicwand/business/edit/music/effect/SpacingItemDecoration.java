/*
 * Gives every row in the sound-effect list a left and top offset of the theme's dp8 spacing; the
 * right and bottom offsets stay as passed in.
 */
package com.taobao.tixel.magicwand.business.edit.music.effect;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class SpacingItemDecoration extends RecyclerView.ItemDecoration
{
    final SoundEffectListView listView;

    SpacingItemDecoration(SoundEffectListView listView) {
        this.listView = listView;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        rect.left = rect.top = ThemeConstants.dp8;
    }
}
