/*
 * Spaces the filter list by giving each item the same left and top offset from UiStyles; the right
 * and bottom offsets are left unchanged.
 */
package com.taobao.tixel.pibusiness.edit.filter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

class FilterItemDecoration extends RecyclerView.ItemDecoration {
  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.left = UiStyles.dp12;
    outRect.top = UiStyles.dimen6dp;
  }
final FilterView view;

FilterItemDecoration(FilterView view) {this.view = view;}

}
