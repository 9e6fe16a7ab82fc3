/*
 * Stacks the track's layers in one FrameLayout: the thumbnail strip first, then the selection
 * frame, then any split sliders added later, so later children draw above earlier ones. Bitmap
 * calls are forwarded to ThumbView. showSelectSlider sizes the hidden SelectView when a range is
 * shown. Split sliders can be added or cleared, and clicking one selects only that slider and
 * reports its key through the callback, which ThumbView also receives.
 */
package com.taobao.tixel.magicwand.business.edit.editor;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 帧缩略图容器
 */
public class ThumbContainer extends FrameLayout {

    public ThumbView mThumbView;
    public SelectView mSelectView;
    public OnThumbContainerCallback mCallback;

    public ThumbContainer(Context context, OnThumbContainerCallback callback) {
        super(context);
        this.mCallback = callback;
        initView();
    }

    public final void initView() {
        addThumbView();
        addSelectView();
    }

    public final void addThumbView() {
        mThumbView = new ThumbView(getContext(), mCallback);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ThumbView.THUMB_HEIGHT);
        params.rightMargin = SelectView.SLIDER_WIDTH;
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(mThumbView, params);
    }

    public final void addSelectView() {
        mSelectView = new SelectView(getContext());
        // Starts zero wide and hidden until showSelectSlider sets its real size.
        LayoutParams params = new LayoutParams(0, ThumbView.THUMB_HEIGHT);
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(mSelectView, params);
        mSelectView.setVisibility(GONE);
    }

    public void drawThumbBitmap(Thumb thumb) {
        mThumbView.drawThumbBitmap(thumb);
    }

    public void refreshThumbBitmaps(List<Thumb> bitmaps) {
        mThumbView.refreshThumbBitmaps(bitmaps);
    }

    /**
     * marginLeft places the slider's left edge, so its centre line, where the split shows, sits
     * SPLITSLIDER_WIDTH / 2 further right.
     */
    public void addSplitSlider(final String key, boolean hasTransition, int marginLeft) {
        final SplitSliderView splitSliderView = new SplitSliderView(getContext());
        splitSliderView.setHasTransition(hasTransition);
        LayoutParams params = new LayoutParams(SplitSliderView.SPLITSLIDER_WIDTH, LayoutParams.MATCH_PARENT);
        params.leftMargin = marginLeft;
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(splitSliderView, params);
        splitSliderView.setOnClickListener(v -> {
            // Marks this slider as the only selected one before reporting its key.
            setCurSplitSliderSelected(splitSliderView);
            if (mCallback != null) {
                mCallback.onSplitSliderClick(key);
            }
        });
    }

    public void removeAllSplitSlider() {
        // Walks backwards so that removing a child does not shift the indices still to be visited.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof SplitSliderView) {
                removeViewAt(i);
            }
        }
    }

    private void setCurSplitSliderSelected(SplitSliderView curSplitSliderView) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);
            if (view instanceof SplitSliderView) {
                ((SplitSliderView) view).setSelected(view == curSplitSliderView);
            }
        }
    }


    /**
     * width is the span between the handles, and adding one handle on each side keeps the outline
     * around exactly that span, e.g. width 300 with SLIDER_WIDTH 54 px gives 408 px, with the
     * outline starting at leftMargin + 54.
     */
    public void showSelectSlider(int leftMargin, int width) {
        LayoutParams params = (LayoutParams) mSelectView.getLayoutParams();
        params.leftMargin = leftMargin;
        params.width = width + SelectView.SLIDER_WIDTH * 2;
        mSelectView.setLayoutParams(params);
        mSelectView.setVisibility(VISIBLE);
    }

    public void hideSelectSlider() {
        mSelectView.setVisibility(GONE);
    }

    /**
     * Extends ThumbView's listener so one callback object serves both the strip and the split
     * sliders.
     */
    public interface OnThumbContainerCallback extends ThumbView.OnTouchClickListener {

        void onSplitSliderClick(String key);

    }

}
