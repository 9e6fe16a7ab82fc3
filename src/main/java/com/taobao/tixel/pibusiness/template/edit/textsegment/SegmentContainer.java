/*
 * Hosts one view pinned to the bottom center of a FrameLayout with side margins.
 * TextSegmentPresenter uses it to place the base segment list at the bottom of the screen.
 */
package com.taobao.tixel.pibusiness.template.edit.textsegment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

class SegmentContainer extends FrameLayout {
    public SegmentContainer(@NonNull Context context) {
        super(context);
    }

    /**
     * The child is sized wrap-content, so it measures itself, and the 14dp margins on each side
     * keep a wide child off the edges.
     */
    public void addBottomView(View view) {
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.leftMargin = layoutParams.rightMargin = UiStyles.dimen14dp;
        addView(view,layoutParams);
    }
}
