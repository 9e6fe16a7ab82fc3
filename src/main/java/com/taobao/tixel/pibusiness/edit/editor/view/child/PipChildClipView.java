package com.taobao.tixel.pibusiness.edit.editor.view.child;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.edit.editor.view.EditorDimens;
import com.taobao.tixel.pibusiness.edit.editor.view.ThumbView;

/**
 * Fills the area between the clip's handles with a ThumbView of row height and draws the selection
 * over its children. It reports false from isGestureDriven.
 */
public class PipChildClipView extends AbsChildClipView {
    private ThumbView thumbView;


    public PipChildClipView(@NonNull Context context) {
        super(context);
    }

    private void initThumb() {
        thumbView = new ThumbView(getContext(), ChildTrackScrollView.trackHeight, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = EditorDimens.handleWidth ;
        // The right side is inset by handle width less stroke width, so the strip ends a stroke
        // width closer to the right handle than on the left.
        lp.rightMargin = EditorDimens.handleWidth - EditorDimens.strokeWidth;
        lp.gravity = Gravity.CENTER;
        addView(thumbView, lp);
        // Non-clickable, so touches reach the clip view instead of being taken by the thumb strip.
        thumbView.setClickable(false);

    }

    @Override
    public void initView() {
        // The thumb is added before the base setup, so it sits below any children the base class
        // adds.
        initThumb();
        super.initView();
    }

    @Override
    protected boolean isGestureDriven() {
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the selection appears over the thumbnails.
        drawSelection(canvas);
    }
}
