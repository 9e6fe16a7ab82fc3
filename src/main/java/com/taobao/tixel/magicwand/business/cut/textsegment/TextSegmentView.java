/*
 * A FrameLayout that holds a content view pinned bottom-centre, with side and bottom margins taken
 * from UIConst.
 */
package com.taobao.tixel.magicwand.business.cut.textsegment;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.tixel.magicwand.common.constdef.UIConst;

class TextSegmentView extends FrameLayout {

    public TextSegmentView(@NonNull Context context) {
        super(context);
    }


    /**
     * Each call adds another child with these params. TextSegmentPresenter calls it once, with the
     * base presenter's view.
     */
    public void initContent(View view) {
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.leftMargin = layoutParams.rightMargin = UIConst.dp14;
        layoutParams.bottomMargin = UIConst.dp40;
        addView(view, layoutParams);
    }


}
