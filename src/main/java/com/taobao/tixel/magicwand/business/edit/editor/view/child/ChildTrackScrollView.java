/*
 * Scrolls a vertical stack of track rows and positions clip views on them by margins inside a
 * single FrameLayout container. Horizontal positions come from start and end fractions of the
 * thumb canvas, which is the measured width less one handle on each side. Vertical positions use a
 * row stride of ROW_HEIGHT plus dimen14Dp, offset by dimen4Dp. getTrackIndex and the move methods
 * read and write that same topMargin layout, so all of them must keep the formula. Clip placement
 * and stale-view removal are posted to the UI queue rather than run inline.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view.child;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.business.edit.editor.view.ViewDimens;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

import java.util.Collection;
import java.util.Map;

public class ChildTrackScrollView extends ScrollView {
    /**
     * 轨道行高
     */
    public static final int ROW_HEIGHT = ThemeConstants.dimen36Dp;

    /**
     * The ScrollView's only child; clip views live here, not in the ScrollView itself.
     */
    private TrackContainer contentView;

    public ChildTrackScrollView(Context context) {
        super(context);
        initView();
    }


    private void initView() {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        contentView = new TrackContainer(getContext());
        // Bottom padding leaves room below the last row.
        contentView.setPadding(0, 0, 0, ThemeConstants.dimen16Dp);
        addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void scrollToTrack(int index) {
        // begin is one stride times (index + 1), e.g. three strides for index 2. The view only
        // scrolls down, just far enough to put begin plus dimen14Dp at the bottom edge, and never
        // scrolls up when the row lies above the viewport.
        int begin = (ROW_HEIGHT + ThemeConstants.dimen14Dp) * (index + 1);
        if (getScrollY() + getMeasuredHeight() < begin) {
            scrollTo(0, begin - getMeasuredHeight() + ThemeConstants.dimen14Dp);
        }
    }

    public void resizeClip(AbsChildClipView clipView, float start, float end) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) clipView.getLayoutParams();
        // start and end are fractions of the thumb canvas; e.g. with a 1000 px canvas, start 0.2
        // and end 0.5 give a width of 300 plus two handle widths and a leftMargin of 200.
        layoutParams.width = (int) ((end - start) * getThumbCanvasWidth()) + ViewDimens.handleWidth * 2;
        layoutParams.leftMargin = (int) (start * getThumbCanvasWidth());
        clipView.setLayoutParams(layoutParams);
    }

    public void scheduleClipPlacement(final AbsChildClipView clipView, final int trackIndex,
                                      final float start,
                                      final float end,
                                      final boolean needScrollIfVisible) {
        // The arguments are handed to placeClip in its own end-then-start order; pixel positions
        // are computed when the runnable runs, from the width measured then.
        post(() -> placeClip(end, start, trackIndex, clipView, needScrollIfVisible));
    }

    private void placeClip(float end, float start, int trackIndex, AbsChildClipView clipView, boolean needScrollIfVisible) {
        int width = (int) ((end - start) * getThumbCanvasWidth()) + ViewDimens.handleWidth * 2;

        // Unlike resizeClip, this builds fresh LayoutParams, so height and top margin are reset to
        // the row every time; leftMargin also gets one extra pixel before truncation.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, ROW_HEIGHT);
        // Row top, e.g. trackIndex 2 gives two strides plus dimen4Dp, the same y at which
        // TrackContainer draws that row's background.
        layoutParams.topMargin = (ThemeConstants.dimen14Dp + ROW_HEIGHT) * trackIndex + ThemeConstants.dimen4Dp;
        layoutParams.leftMargin = (int) (start * getThumbCanvasWidth() + 1);

        // The first placement attaches the view and later calls only reposition it, so a view is
        // never added twice.
        if (null == clipView.getParent()) {
            contentView.addView(clipView, layoutParams);
        } else {
            clipView.setLayoutParams(layoutParams);
        }
        if (needScrollIfVisible) {
            // Posted to the container so the scroll check runs after the new layout params have
            // been queued.
            contentView.post(() -> scrollToTrack(trackIndex));
        }
    }

    public void scheduleRemoveStale(Map<String, AbsChildClipView> clipViewMap) {
        // Posted through the same queue as scheduleClipPlacement, so removals run after any
        // placements scheduled before them.
        post(() -> removeStaleViews(clipViewMap));
    }

    private void removeStaleViews(final Map<String, AbsChildClipView> keepClipViews) {
        // Children are matched against the map's values with contains, a linear scan per child;
        // the keys play no part.
        final Collection<AbsChildClipView> reservedClipViews = keepClipViews.values();
        final int count = contentView.getChildCount();
        // 倒序遍历，移除子视图时不会跳过后面的视图
        for (int index = count - 1; index >= 0; --index) {
            final View clipView = contentView.getChildAt(index);

            if (!reservedClipViews.contains(clipView)) {
                contentView.removeView(clipView);
            }
        }
    }

    public boolean moveViewUp(View clipView) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) clipView.getLayoutParams();

        // The move happens only if the new topMargin stays positive; with stride s, a clip at s
        // plus dimen4Dp moves to dimen4Dp, which is row 0.
        if (layoutParams.topMargin - ThemeConstants.dimen14Dp - ROW_HEIGHT > 0) {
            layoutParams.topMargin -= ThemeConstants.dimen14Dp + ROW_HEIGHT;
            clipView.setLayoutParams(layoutParams);
            return true;
        }
        return false;
    }

    public boolean moveViewDown(View clipView) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) clipView.getLayoutParams();

        // No bound here: the call always succeeds and can move a clip below the last drawn row.
        layoutParams.topMargin += ThemeConstants.dimen14Dp + ROW_HEIGHT;
        clipView.setLayoutParams(layoutParams);
        return true;
    }

    public boolean moveViewHorizontally(View clipView, int position) {
        // Rejects a position that would put the clip's left edge before 0 or its right edge past
        // this view's measured width; the clip's measured width is used, not its layout width.
        if (position < 0 || position + clipView.getMeasuredWidth() > getMeasuredWidth()) {
            return false;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) clipView.getLayoutParams();

        layoutParams.leftMargin = position;
        clipView.setLayoutParams(layoutParams);
        return true;
    }

    public int getTrackIndex(AbsChildClipView clipView) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) clipView.getLayoutParams();
        // Inverse of placeClip's top margin; integer division drops partial offsets, so any margin
        // from dimen4Dp up to just under one stride more maps to row 0.
        return (layoutParams.topMargin - ThemeConstants.dimen4Dp) / (ROW_HEIGHT + ThemeConstants.dimen14Dp);
    }

    public View getContainerView() {
        return contentView;
    }

    public int getThumbCanvasWidth() {
        return getMeasuredWidth() - ViewDimens.handleWidth * 2;
    }

    @Override
    public void removeAllViews() {
        // Clears only the clip views and keeps the container attached; ScrollView's own
        // removeAllViews would drop the container that every other method depends on.
        contentView.removeAllViews();
    }

    private static class TrackContainer extends FrameLayout {

        private Paint mPaint;

        public TrackContainer(@NonNull Context context) {
            super(context);
            // FrameLayout skips onDraw by default; this flag makes the row backgrounds draw.
            setWillNotDraw(false);
            mPaint = new Paint();
            mPaint.setColor(ThemeConstants.color1E202B);
            mPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Draws one rounded bar per stride, starting at dimen4Dp, while a full row still fits
            // above the bottom edge; each bar is inset by a handle width on both sides, matching
            // the thumb canvas.
            for (int y = ThemeConstants.dimen4Dp; y < getMeasuredHeight() - ROW_HEIGHT; y += ThemeConstants.dimen14Dp + ROW_HEIGHT) {
                canvas.drawRoundRect(ViewDimens.handleWidth, y,
                        getMeasuredWidth() - ViewDimens.handleWidth,
                        y + ROW_HEIGHT,
                        ThemeConstants.dp5,
                        ThemeConstants.dp5,
                        mPaint);
            }
        }
    }
}
