/*
 * A frame that pins each added child to the bottom center, sized to its content, with 14dp side
 * margins and a 40dp bottom margin.
 */
package com.taobao.tixel.magicwand.business.cut.textsegment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class TextSegmentContainer extends FrameLayout {

    public TextSegmentContainer(@NonNull Context context) {
        super(context);
    }

    /**
     * Each call adds another child with the same anchoring, so later children overlap earlier ones
     * at the bottom.
     */
    public void addBottomView(View view) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.leftMargin = layoutParams.rightMargin = ThemeConstants.dimen14Dp;
        layoutParams.bottomMargin = ThemeConstants.dimen40Dp;
        addView(view, layoutParams);
    }
}
