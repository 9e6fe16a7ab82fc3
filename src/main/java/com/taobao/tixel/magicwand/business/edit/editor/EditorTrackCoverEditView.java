/*
 * Lays out the editor's horizontally scrolling timeline. Its wrapper holds, top to bottom, the
 * thumbnail strip, a compact child-track summary and an expanded child-track list. The wrapper is
 * one screen wider than the track and padded by half a screen minus a slider on each side, so
 * either end of the track can be scrolled to mid-screen. Pixel values from scrolling, taps and
 * drags are divided by the track width (wrapper width minus one screen) to give percents for
 * OnViewCallback. Percents from callers are multiplied back the same way.
 * setScrollViewByDurationUs must run first to set mThumbViewWidth.
 */
package com.taobao.tixel.magicwand.business.edit.editor;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.tixel.magicwand.business.edit.track.childtrack.ChildTrackPresenter;
import com.taobao.tixel.magicwand.common.constdef.UIConst;

import java.util.List;

public class EditorTrackCoverEditView extends HScrollview implements ThumbContainer.OnThumbContainerCallback {
    public OnViewCallback mCallback;
    public ThumbContainer mThumbContainer;
    public LinearLayout mLLScrollWrapper;
    public int mThumbViewWidth;//视频缩略图的宽度
    public ChildTrackMinView mChildTrackMinView;
    public ChildTrackScrollView mChildTrackScrollView;

    public EditorTrackCoverEditView(Context context, OnViewCallback callback) {
        super(context);
        mCallback = callback;
        initView();
    }

    public final void initView() {
        this.setBackgroundColor(UIConst.color_0F0F0F);
        addHScrollview();
        addThumbContainerView();
        addChildTrackMinView();
        addChildTrackScrollView();
    }

    public final void addHScrollview() {
        mLLScrollWrapper = new LinearLayout(getContext());
        mLLScrollWrapper.setOrientation(LinearLayout.VERTICAL);
        // The padding on each side is half a screen minus SLIDER_WIDTH, so the two paddings sum to
        // one screen less two sliders.
        mLLScrollWrapper.setPadding(UIConst.SCREEN_WIDTH / 2 - SelectView.SLIDER_WIDTH, 0, UIConst.SCREEN_WIDTH / 2 - SelectView.SLIDER_WIDTH, 0);
        MarginLayoutParams lp = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(mLLScrollWrapper, lp);
        this.setOnViewCallback(new HScrollview.OnViewCallback() {
            @Override
            public void onScrollChange(int percent) {
                if (mCallback != null) {
                    // The int passed in is divided by the track width; for example, 500 on a
                    // 2000-wide track reports 0.25.
                    mCallback.onFrameDragChange(percent * 1.0f / getTrackViewWidth());
                }
            }

            @Override
            public void onScaleChange(float percent) {
                if (mCallback != null) {
                    mCallback.onScaleChange(percent);
                }
            }
        });
        // Taps on the wrapper that no child handles are reported as blank clicks.
        mLLScrollWrapper.setOnClickListener(view -> {
            if (mCallback != null) {
                mCallback.onBlankClick();
            }
        });
    }

    public final void addThumbContainerView() {
        mThumbContainer = new ThumbContainer(getContext(), this);
        // Height and the dp40 top margin match the add button in EditorView; setExpandMainClipView
        // later switches this margin between dp40 and dp8.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ThumbView.THUMB_HEIGHT);
        lp.topMargin = UIConst.dp40;
        mLLScrollWrapper.addView(mThumbContainer, lp);
    }

    public final void addChildTrackMinView() {
        mChildTrackMinView = new ChildTrackMinView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLLScrollWrapper.addView(mChildTrackMinView, lp);
    }

    public final void addChildTrackScrollView() {
        mChildTrackScrollView = new ChildTrackScrollView(getContext(), (startX, endX) -> {
            // The second drag value is added to startX, so it acts as a length. For example, 200
            // and 300 on a 2000-wide track give 0.1 and 0.25.
            mCallback.onTrackViewDragPercentChange(startX * 1.0f / getTrackViewWidth(), (startX + endX) * 1.0f / getTrackViewWidth());
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLLScrollWrapper.addView(mChildTrackScrollView, lp);
    }

    public void setScrollViewByDurationUs(long durationUs) {
        // One THUMB_WIDTH is used per second of media; for example, 5,000,000 us gives 5 *
        // THUMB_WIDTH. The product is worked out in long arithmetic before the cast.
        mThumbViewWidth = (int) (durationUs * ThumbView.THUMB_WIDTH / 1000_000);
        // With an int argument this resolves to the private int overload, not the public float
        // one.
        setScrollViewWidth(mThumbViewWidth + UIConst.SCREEN_WIDTH);
    }

    public void setScrollViewWidth(float percent) {
        // This scales the duration-based width; for example, 2.0 doubles it. Called before
        // setScrollViewByDurationUs, it yields just one screen width.
        setScrollViewWidth((int) (percent * mThumbViewWidth) + UIConst.SCREEN_WIDTH);
    }

    private void setScrollViewWidth(int width) {
        MarginLayoutParams layoutParams = (MarginLayoutParams) mLLScrollWrapper.getLayoutParams();
        layoutParams.width = width;
        mLLScrollWrapper.setLayoutParams(layoutParams);
        // getTrackViewWidth reads the measured width, so it reflects this new width only after the
        // next layout pass.
        requestLayout();
    }

    public void scrollToX(int width) {
        // This takes a raw pixel offset; the float overload below takes a fraction of the track
        // width instead.
        scrollTo(width, 0);
    }

    public void scrollToX(float percent) {
        scrollTo((int) (getTrackViewWidth() * percent), 0);
    }

    public void drawThumbBitmap(Thumb thumb) {
        mThumbContainer.drawThumbBitmap(thumb);
    }

    public void refreshThumbBitmaps(List<Thumb> list) {
        mThumbContainer.refreshThumbBitmaps(list);
    }

    public void addSplitSlider(String id, boolean isMainTrack, float percent) {
        mLLScrollWrapper.post(() -> {
            // Posted so the measured width is current. For example, percent 0.5 on a 2000-wide
            // track gives 1000 minus half of SPLITSLIDER_WIDTH plus SLIDER_WIDTH, which centres
            // the slider on that point inside the container's inset.
            int x = (int) (percent * getTrackViewWidth() - SplitSliderView.SPLITSLIDER_WIDTH / 2) + SelectView.SLIDER_WIDTH;
            mThumbContainer.addSplitSlider(id, isMainTrack, x);
        });
    }

    public void removeAllSplitSlider() {
        mThumbContainer.removeAllSplitSlider();
    }

    public void selectClipView(float startPercent, float endPercent) {
        // Unlike addSplitSlider, this is not posted, so it uses whatever width was last measured.
        int startX = (int) (getTrackViewWidth() * startPercent);
        int width = (int) (getTrackViewWidth() * (endPercent - startPercent));
        mThumbContainer.showSelectSlider(startX, width);
    }

    private int getTrackViewWidth() {
        // The track width is the wrapper width minus the screen width that setScrollViewWidth
        // added.
        return mLLScrollWrapper.getMeasuredWidth() - UIConst.SCREEN_WIDTH;
    }

    @Override
    public void onThumbTouchClick(float percent) {
        if (mCallback != null) {
            // The value from the thumb container is treated as pixels and turned into a fraction
            // of the track width.
            mCallback.onFrameClick(percent / getTrackViewWidth());
        }
    }

    public void hideSelectSlider() {
        mThumbContainer.hideSelectSlider();
    }

    @Override
    public void onSplitSliderClick(String id) {
        if (mCallback != null) {
            mCallback.onSplitSliderClick(id);
        }
    }

    public void refreshAllChildTrack(List<ChildTrackPresenter> list) {
        // Clears the old views first; each re-add is then posted, so the new views appear only
        // after the current frame.
        mChildTrackScrollView.removeAllChildTrack();
        for (ChildTrackPresenter presenter : list) {
            addChildTrack(presenter);
        }
    }

    public void addChildTrack(ChildTrackPresenter childTrackPresenter) {
        mChildTrackScrollView.addChildTrackView(childTrackPresenter.getView(), childTrackPresenter.getStartPercent(), childTrackPresenter.getEndPercent());
    }

    public void refreshTrackMinView(List<ChildTrackPresenter> list) {
        mChildTrackMinView.refreshTrackMinView(list);
    }

    public void showChildTrackBannerView() {
        // The expanded list is shown and the summary hidden, and the thumb strip moves up to dp8
        // to make room.
        mChildTrackScrollView.setVisibility(VISIBLE);
        mChildTrackMinView.setVisibility(GONE);
        setExpandMainClipView(false);
    }

    public void showChildTrackMinView() {
        mChildTrackScrollView.setVisibility(GONE);
        mChildTrackMinView.setVisibility(VISIBLE);
        setExpandMainClipView(true);
    }

    private void setExpandMainClipView(boolean isExpand) {
        // Only the thumb container's top margin changes; the child-track views below it move with
        // it because they are stacked in the same vertical layout.
        LinearLayout.LayoutParams thumbViewContainerParams = (LinearLayout.LayoutParams) mThumbContainer.getLayoutParams();
        thumbViewContainerParams.topMargin = isExpand ? UIConst.dp40 : UIConst.dp8;
        mThumbContainer.setLayoutParams(thumbViewContainerParams);
    }

    public interface OnViewCallback {
        void onScaleChange(float percent);

        void onBlankClick();

        void onFrameClick(float percent);

        void onFrameDragChange(float percent);

        void onSplitSliderClick(String id);

        void onTrackViewDragPercentChange(float startPercent, float endPercent);
    }
}
