/*
 * Gives every grid cell dp12 of space on its left, right and bottom and none on top. Rows are
 * therefore separated only by the bottom offset.
 */
package com.taobao.tixel.magicwand.business.edit.tts;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class SpacingDecoration extends RecyclerView.ItemDecoration {
    final TtsDialogView owner;

    SpacingDecoration(TtsDialogView owner) {
        this.owner = owner;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The offsets are identical for every position, whatever the cell's column or row.
        outRect.left = ThemeConstants.dp12;
        outRect.right = ThemeConstants.dp12;
        outRect.bottom = ThemeConstants.dp12;
    }
}
