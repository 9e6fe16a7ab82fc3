/*
 * Shows a picture-in-picture clip as a strip of thumbnails from a ThumbView sized to
 * ChildTrackScrollView's row height, with gestures off and the selection drawn over the children.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view.child;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.business.edit.editor.business.TimelineClip;
import com.taobao.tixel.magicwand.business.edit.editor.view.ThumbView;
import com.taobao.tixel.magicwand.business.edit.editor.view.ViewDimens;

public class PipChildClipView extends AbsChildClipView {

    private ThumbView thumbView;

    public PipChildClipView(@NonNull Context context) {
        super(context);
    }

    private void initThumb() {
        thumbView = new ThumbView(getContext(), ChildTrackScrollView.ROW_HEIGHT, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = ViewDimens.handleWidth;
        // The right inset is a handle width less the stroke width, so the thumbnails reach
        // slightly closer to the right handle than to the left.
        layoutParams.rightMargin = ViewDimens.handleWidth - ViewDimens.strokeWidth;

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        addView(thumbView, layoutParams);
        // Not clickable, so the thumbnails do not take clicks meant for the clip.
        thumbView.setClickable(false);
    }

    @Override
    protected boolean isGestureEnabled() {
        return false;
    }

    public void bindClip(TimelineClip clip) {
        // The clip is added as a segment starting at offset 0.
        thumbView.addSegment(clip, 0L);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the selection sits above the thumbnails.
        drawSelection(canvas);
    }

    @Override
    public void initView() {
        initThumb();
        // The thumb view is created before the base setup, so it is already the first child when
        // super.initView runs.
        super.initView();
    }
}
