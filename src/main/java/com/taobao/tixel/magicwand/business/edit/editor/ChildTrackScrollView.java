/*
 * Stacks child track views vertically in a scroll area. Each view is sized and indented from its
 * start and end percent of the canvas width, which is the measured width minus a slider inset on
 * both sides. Adding is posted so that the width has been measured. Every added view gets the
 * shared drag listener, and the view then scrolls to the bottom so the newest track shows.
 */
package com.taobao.tixel.magicwand.business.edit.editor;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.taobao.tixel.magicwand.business.edit.track.childtrack.ChildTrackView;
import com.taobao.tixel.magicwand.common.constdef.UIConst;

/**
 * 子轨道容器，表包含了所有的子轨道
 */
public class ChildTrackScrollView extends ScrollView {
    public LinearLayout mLLScrollWrapper;
    public ChildTrackView.ITrackViewDragListener mListener;

    public ChildTrackScrollView(Context context, ChildTrackView.ITrackViewDragListener listener) {
        super(context);
        mListener = listener;
        initView();
    }

    public final void initView() {
        this.setOverScrollMode(OVER_SCROLL_NEVER);
        mLLScrollWrapper = new LinearLayout(getContext());
        mLLScrollWrapper.setOrientation(LinearLayout.VERTICAL);
        mLLScrollWrapper.setPadding(0, 0, 0, UIConst.dp8);
        // Here -1 is MATCH_PARENT for both width and height.
        this.addView(mLLScrollWrapper, -1, -1);
    }

    public void addChildTrackView(ChildTrackView view, float startPercent, float endPercent) {
        post(() -> {
            // For example, with a canvas of 960, start 0.1 and end 0.3 give 192 plus 2 *
            // SLIDER_WIDTH (20 each) = 232 wide, with a left margin of 96.
            int width = (int) ((endPercent - startPercent) * getThumbCanvasWidth()) + SelectView.SLIDER_WIDTH * 2;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, UIConst.dp36);
            lp.topMargin = UIConst.dp8;
            lp.leftMargin = (int) (startPercent * getThumbCanvasWidth());
            mLLScrollWrapper.addView(view, lp);
            view.setTrackViewDragListener(mListener);
            // This is posted again so the scroll runs after the new child has been laid out;
            // scrolling at once would stop short of it.
            mLLScrollWrapper.post(() -> fullScroll(ScrollView.FOCUS_DOWN));
        });
    }

    public void removeAllChildTrack() {
        mLLScrollWrapper.removeAllViews();
    }

    private int getThumbCanvasWidth() {
        return getMeasuredWidth() - SelectView.SLIDER_WIDTH * 2;
    }
}
