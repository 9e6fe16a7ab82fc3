/*
 * Spaces the word cells inside a sentence row's grid, asking the grid's SpanSizeLookup which
 * column an item starts in so row-starting cells stay flush left.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class SpacingDecoration extends RecyclerView.ItemDecoration {
  final SentenceItemView owner;

  SpacingDecoration(SentenceItemView owner) {
    this.owner = owner;
  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                             @NonNull RecyclerView.State state) {
    int pos = parent.getChildAdapterPosition(view);
    // The cast relies on SentenceItemView giving this RecyclerView a GridLayoutManager.
    GridLayoutManager grid = (GridLayoutManager) parent.getLayoutManager();
    // With SpanLookup installed, the column comes from the capped word spans.
    int column = grid.getSpanSizeLookup().getSpanIndex(pos, grid.getSpanCount());

    // Items that start a grid row get no left spacing. Every item gets a dp12 top
    // gap.
    if (column != 0) {
      outRect.left = ThemeConstants.spacing;
    }
    outRect.top = ThemeConstants.dp12;
  }
}
