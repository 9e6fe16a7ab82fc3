/*
 * Builds a horizontal timeline strip by stacking a thumbnail track, a cover overlay, a clip
 * selection frame, a range selection frame and per-material slider handles in one FrameLayout. The
 * track, cover and selection frame sit sideInset in from the left, and callers pass offsets
 * relative to that start. Drags on the selection frame arrive in onLeftDrag, onRightDrag and
 * onEdgeDrag, which ask the Callback whether the move is allowed. Accepted left-side moves shift
 * the three left-anchored views together, and a committed onDragFinish snaps them back to
 * sideInset. onDraw paints progress markers as white dots under the track.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.tixel.magicwand.business.edit.editor.business.TimelineClip;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.progress.ArrowDecoration;
import com.taobao.tixel.magicwand.business.edit.progress.ProgressDataModel;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThumbContainer extends FrameLayout implements SelectView.SelectCallback {

    public static final int thumbHeight = ThemeConstants.dimen55Dp;

    /**
     * Half the screen width, used as the left margin of the track, cover and selection views; for
     * example, on a 1080 px wide screen the track begins 540 px in.
     */
    private static final int sideInset = ThemeConstants.screenWidth / 2;

    private ThumbCoverView coverView;

    private SelectView leftSelectView;
    /**
     * Package-private; drawn with ArrowDecoration and reports its drags to a
     * ThumbContainerDragCallback rather than to this container.
     */
    SelectView rangeSelectView;

    private ThumbView thumbView;

    /**
     * Paths that call it without a null check (onSelectClick, onDragStart, onDragFinish) require
     * it to be non-null.
     */
    Callback callback;

    // key - slider
    // value is view
    private Map<String, SplitSliderView> sliderViews = new HashMap<>();

    // progress
    private Paint mPaint = new Paint();
    /**
     * Replaced wholesale by setProgressData, so it may become null, which onDraw tolerates.
     */
    private List<ProgressDataModel.ProgressMarker> progressItems = new ArrayList<>();
    /**
     * Same time unit as the markers' getTimeUs values; zero or less suppresses all dot drawing.
     */
    private long duration = 0L;

    public ThumbContainer(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        initView();
    }

    /**
     * Reuses the view's existing LayoutParams, so the slider must already be a child of this
     * FrameLayout for the cast to hold.
     */
    private void setSliderLeftMargin(SplitSliderView splitSliderView, int marginLeft) {
        LayoutParams layoutParams = (LayoutParams) splitSliderView.getLayoutParams();
        layoutParams.leftMargin = marginLeft;
        splitSliderView.setLayoutParams(layoutParams);
    }

    /**
     * The track spans from sideInset to handleWidth short of the right edge; a long press reports
     * the thumb view's last touch x as a segment release.
     */
    private void addThumbView() {
        thumbView = new ThumbView(getContext(), thumbHeight, callback);
        thumbView.setOnLongClickListener(this::onThumbLongClick);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbHeight);
        layoutParams.rightMargin = ViewDimens.handleWidth;
        layoutParams.leftMargin = sideInset;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(thumbView, layoutParams);
    }

    private void addCoverView() {
        coverView = new ThumbCoverView(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbHeight);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = ViewDimens.handleWidth;
        layoutParams.leftMargin = sideInset;
        addView(coverView, layoutParams);
    }

    /**
     * Starts with width 0 and hidden until showSelectView sizes it; passing this as the drag
     * callback routes its drags into onLeftDrag, onRightDrag and onEdgeDrag here.
     */
    private void addSelectView() {
        leftSelectView = new SelectView(getContext(), new TrackBorderDrawer(), this);
        LayoutParams layoutParams = new LayoutParams(0, thumbHeight);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(leftSelectView, layoutParams);
        leftSelectView.setVisibility(GONE);

        leftSelectView.setOnClickListener(this::onSelectClick);
        leftSelectView.setOnLongClickListener(this::onSelectLongClick);
    }

    /**
     * No gravity is set, so FrameLayout places this frame at the top; it is dp12 taller than the
     * track to leave room for the arrow decoration.
     */
    private void addRangeSelectView() {
        rangeSelectView = new SelectView(getContext(), new ArrowDecoration(),
                new ThumbContainerDragCallback(this));
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                thumbHeight + ThemeConstants.dp12);
        addView(rangeSelectView, layoutParams);
        rangeSelectView.setVisibility(GONE);
    }

    private boolean onSelectLongClick(View v) {
        if (callback != null) {
            callback.onSegmentRelease(thumbView.getLastTouchX());
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    private void onSelectClick(View v) {
        callback.onSelectRequested();
    }

    private boolean onThumbLongClick(View v) {
        if (callback != null) {
            callback.onSegmentRelease(thumbView.getLastTouchX());
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    private void onSliderClick(String slideMaterialId, View v) {
        if (callback != null) {
            callback.onSliderSelected(slideMaterialId);
        }
    }

    /**
     * setWillNotDraw(false) lets this container's onDraw run for the progress dots; the add order
     * fixes z-order, with the track at the bottom and the range frame on top, and sliders added
     * later above everything.
     */
    private void initView() {
        setWillNotDraw(false);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);

        addThumbView();
        addCoverView();
        addSelectView();
        addRangeSelectView();
    }

    public void updateRangeSelectView(int marginLeft, int width, boolean showLeftIcon, boolean showRightIcon) {
        LayoutParams layoutParams = (LayoutParams) rangeSelectView.getLayoutParams();

        // Widened by one arrow width and shifted left by half of it, so half an arrow overhangs
        // each end; for example, with ARROW_WIDTH 20, marginLeft 100 and sideInset 540, leftMargin
        // becomes 630.
        layoutParams.leftMargin = marginLeft + sideInset - ArrowDecoration.Companion.getARROW_WIDTH() / 2;

        layoutParams.width = width + ArrowDecoration.Companion.getARROW_WIDTH();

        ((ArrowDecoration) this.rangeSelectView.getSelectRender()).setArrowVisibility(!showLeftIcon, !showRightIcon);
        rangeSelectView.setLayoutParams(layoutParams);
        rangeSelectView.setVisibility(VISIBLE);
    }

    public void setProgressData(long duration, List<ProgressDataModel.ProgressMarker> items) {
        this.duration = duration;
        progressItems = items;
        invalidate();
    }

    /**
     * Sliders are keyed by materialId, created on the first call even when show is false, and
     * afterwards only hidden, never removed; marginLeft is used as given, without sideInset.
     */
    public void updateSlider(String materialId, boolean show, boolean showLeftIcon, boolean showRightIcon,
                             int marginLeft) {
        // update or hide
        if (!show && sliderViews.containsKey(materialId)) {
            SplitSliderView sliderView = sliderViews.get(materialId);
            sliderView.setVisibility(GONE);
            return;
        }

        // An existing slider reaching here has show true, because the hide case returned above.
        if (sliderViews.containsKey(materialId)) {
            SplitSliderView sliderView = sliderViews.get(materialId);
            sliderView.setVisibility(show ? VISIBLE : GONE);
            setSliderLeftMargin(sliderView, marginLeft);
            sliderView.setState(showLeftIcon, showRightIcon);
        } else {
            SplitSliderView sliderView = new SplitSliderView(getContext());
            sliderView.setState(showLeftIcon, showRightIcon);
            LayoutParams layoutParams = new LayoutParams(SplitSliderView.TRACK_WIDTH, thumbHeight);
            layoutParams.leftMargin = marginLeft;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            addView(sliderView, layoutParams);
            sliderView.setVisibility(show ? VISIBLE : GONE);
            sliderView.setOnClickListener(v -> onSliderClick(materialId, v));
            sliderViews.put(materialId, sliderView);
        }
    }

    public void setThumbData(List<TimelineClip> thumbs, long duration) {
        thumbView.setSegments(thumbs, duration);
    }

    /**
     * Walks the children rather than the map, hiding every SplitSliderView child.
     */
    public void hideSliders() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child instanceof SplitSliderView) {
                child.setVisibility(GONE);
            }
        }
    }

    public void hideSelectView() {
        leftSelectView.setVisibility(GONE);
    }

    public void hideRangeSelectView() {
        rangeSelectView.setVisibility(GONE);
    }

    /**
     * The frame extends handleWidth past each side of the clip; for example, with handleWidth 30,
     * marginLeft 200, width 300 and sideInset 540, it gets leftMargin 710 and width 360.
     */
    public void showSelectView(int marginLeft, int width) {
        LayoutParams layoutParams = (LayoutParams) leftSelectView.getLayoutParams();
        layoutParams.leftMargin = marginLeft + sideInset - ViewDimens.handleWidth;
        layoutParams.width = width + ViewDimens.handleWidth * 2;
        leftSelectView.setLayoutParams(layoutParams);
        leftSelectView.setVisibility(VISIBLE);
    }

    public void setCoverData(long totalDurationUs, List<Clip> clips) {
        coverView.setClipData(totalDurationUs, clips);
    }

    /**
     * deltaMs is applied directly to pixel margins; a positive delta moves the track and frame
     * left and widens them by the same amount, so their right edges stay in place.
     */
    @Override
    public boolean onLeftDrag(int deltaMs) {
        if (callback == null) {
            return false;
        }

        boolean success = callback.onDragMove(true, deltaMs);

        if (success) {

            LayoutParams layoutParamsFirst = (LayoutParams) thumbView.getLayoutParams();
            layoutParamsFirst.leftMargin -= deltaMs;
            layoutParamsFirst.width += deltaMs;
            thumbView.setLayoutParams(layoutParamsFirst);

            LayoutParams layoutParamsSelect = (LayoutParams) leftSelectView.getLayoutParams();
            layoutParamsSelect.leftMargin -= deltaMs;
            layoutParamsSelect.width += deltaMs;
            leftSelectView.setLayoutParams(layoutParamsSelect);

            LayoutParams coverViewLayoutParams = (LayoutParams) coverView.getLayoutParams();
            coverViewLayoutParams.leftMargin -= deltaMs;

            coverView.setLayoutParams(coverViewLayoutParams);
        }

        return success;
    }

    @Override
    public boolean onRightDrag(int deltaMs) {
        if (callback == null) {
            return false;
        }

        // The delta is negated before being sent to the callback, and no layout is changed here.
        boolean success = callback.onDragMove(false, -deltaMs);

        return success;
    }

    @Override
    public boolean onEdgeDrag(int camp) {
        if (callback == null) {
            return false;
        }

        int targetWidth = callback.adjustEdge(camp);

        // For camps 3 and 4, only a nonzero result is reported and no view moves; other camps
        // shift the left-anchored views by targetWidth, as onLeftDrag does.
        if (camp == 3 || camp == 4) {
            return targetWidth != 0;
        }

        if (targetWidth != 0) {
            LayoutParams layoutParamsFirst = (LayoutParams) thumbView.getLayoutParams();
            layoutParamsFirst.leftMargin -= targetWidth;
            layoutParamsFirst.width += targetWidth;
            thumbView.setLayoutParams(layoutParamsFirst);

            LayoutParams layoutParamsSelect = (LayoutParams) leftSelectView.getLayoutParams();
            layoutParamsSelect.leftMargin -= targetWidth;
            layoutParamsSelect.width += targetWidth;
            leftSelectView.setLayoutParams(layoutParamsSelect);

            LayoutParams coverLayoutParams = (LayoutParams) coverView.getLayoutParams();
            coverLayoutParams.leftMargin -= targetWidth;
            coverView.setLayoutParams(coverLayoutParams);
            return true;
        }

        return false;
    }

    @Override
    public void onDragStart() {
        callback.onDragStart();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (progressItems == null || progressItems.isEmpty() || duration <= 0L) {
            return;
        }

        // Places the dots dp8 below the bottom edge of the vertically centred track.
        int y = getMeasuredHeight() / 2 + thumbHeight / 2 + ThemeConstants.dp8;

        for (int i = 0; i < progressItems.size(); i++) {
            long time = progressItems.get(i).getTimeUs();
            // Markers at time zero are skipped.
            if (time == 0L) {
                continue;
            }

            // Maps time linearly onto the span from screenWidth/2 to handleWidth short of the
            // right edge; for example, with a 1080 px screen, measured width 3000 and handleWidth
            // 30 the span is 2430, so half the duration lands at 540 + 1215 = 1755; multiplying in
            // long before dividing avoids early truncation.
            int x = ThemeConstants.screenWidth / 2 +
                    (int) (time * (getMeasuredWidth() - ThemeConstants.screenWidth / 2 - ViewDimens.handleWidth)
                            / duration);
            canvas.drawCircle(x
                    , y, ThemeConstants.dp2, mPaint);
        }
    }

    @Override
    public void onDragFinish(boolean commit, int selectType) {
        // Only a committed drag restores the left margins to sideInset; widths changed during the
        // drag are left as they are.
        if (commit) {
            LayoutParams layoutParams = (LayoutParams) thumbView.getLayoutParams();
            layoutParams.leftMargin = sideInset;
            thumbView.setLayoutParams(layoutParams);

            LayoutParams selectLayoutParams = (LayoutParams) leftSelectView.getLayoutParams();
            selectLayoutParams.leftMargin = sideInset;
            leftSelectView.setLayoutParams(selectLayoutParams);

            LayoutParams coverLayoutParams = (LayoutParams) coverView.getLayoutParams();
            coverLayoutParams.leftMargin = sideInset;

            coverView.setLayoutParams(coverLayoutParams);

            // selectType 1 maps to true, and any other value maps to false.
            callback.onResetLayout(selectType == 1);
        }
    }

    public void setThumbViewWidth(int width) {
        LayoutParams layoutParams = (LayoutParams) thumbView.getLayoutParams();
        layoutParams.width = width;
        thumbView.setLayoutParams(layoutParams);
    }

    public interface Callback extends ThumbView.SegmentListener {

        void onDragStart();

        void onSliderSelected(String id);

        /**
         * 触发SelectView
         */
        void onSelectRequested();

        /**
         * 复原布局
         */
        void onResetLayout(boolean isBtnTextVisible);

        /**
         * The returned pixel amount is used as a left shift, and 0 means no change.
         */
        int adjustEdge(int camp);

        boolean onDragPreview(boolean isLeftDrag, int deltaMs);

        /**
         * Returning true lets the container apply the move.
         */
        boolean onDragMove(boolean isLeftDrag, int deltaMs);
    }

}
