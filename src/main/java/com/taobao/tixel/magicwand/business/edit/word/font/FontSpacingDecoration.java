/*
 * Adds a 12dp gap to the left of and above every grid tile; together with the RecyclerView's 12dp
 * right padding, this spaces the columns evenly from both edges.
 */
package com.taobao.tixel.magicwand.business.edit.word.font;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class FontSpacingDecoration extends RecyclerView.ItemDecoration
{
    final FontView fontView;

    FontSpacingDecoration(FontView fontView) {
        this.fontView = fontView;
    }

    /**
     * Every item gets the same offsets regardless of position, so the first row also has a 12dp
     * top gap.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = ThemeConstants.dp12;
        outRect.top = ThemeConstants.dp12;
    }
}
