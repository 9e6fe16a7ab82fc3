/*
 * Shows a strip of video thumbnails with a draggable overlay that marks the selected clip range,
 * and reports that range in milliseconds. setDuration adds one ImageView per frame and starts the
 * ThumbnailGenerator, whose progress callback fills those views by index. initClipAreaOverlay must
 * run next to set mPxPerMs and the minimum and maximum overlay widths that the three touch
 * listeners check. The two handles resize the overlay and the overlay itself moves it, all by
 * rewriting its FrameLayout margins and width. Pixel positions are turned back into times with
 * mPxPerMs and passed to the two notify methods, which call the listener and refresh the duration
 * text.
 */
package com.taobao.taopai.business.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.TPViewUtil;
import com.taobao.tixel.api.media.ThumbnailGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频裁剪，裁剪区域拖拽帮助View
 */

public class TPVideoClipAreaView extends FrameLayout {
    /**
     * Holds one thumbnail view per frame, in index order, so setBitmapByIndex can look a view up
     * by the generator's index.
     */
    private List<ImageView> mImageViewList = new ArrayList<>();
    private int mImageCount = 7;
    private ImageView mLeftDragView;
    private ImageView mRightDragView;
    private LinearLayout mDragAreaOverlay;
    private Context context;
    /**
     * Pixels per millisecond of video, set in initClipAreaOverlay; every pixel-to-time and
     * time-to-pixel conversion divides or multiplies by it. For example, a view 700 px wide over a
     * 70000 ms video gives 0.01.
     */
    private double mPxPerMs;
    private long mDuration;
    /**
     * Limits in ms; they only take effect when initClipAreaOverlay turns them into widths, so the
     * setters must be called before it.
     */
    private int mMaxClipDuration = 60_000;
    private int mMinClipDuration = 1_000;
    private LinearLayout mImageContainer;
    private TextView mTvClipTimeTip;
    /**
     * -1 means not yet set; the duration text stays unchanged until both ends hold non-negative
     * values.
     */
    private long mClipStartTimeMiles = -1;
    private long mClipEndTimeMiles = -1;
    /**
     * The minimum and maximum overlay widths in pixels that the handle listeners enforce; with
     * 0.01 px/ms, 1000 ms gives 10 px and 60000 ms gives 600 px.
     */
    private double mMinClipAreaWidth;
    private double mMaxClipAreaWidth;
    private static final String TAG = "VideoClipArea";

	private VideoClipAreaChangedListener mClipAreaChangedListener;

    public TPVideoClipAreaView(Context context) {
        super(context);
        init(context);
    }

    public TPVideoClipAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TPVideoClipAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor funnels here, so the child views and touch listeners always exist before
     * any public method runs.
     */
    private void init(Context context) {
        this.context = context;
        // The layout is inflated with this view as its parent, so the found children are its
        // descendants and the overlay's layout params are FrameLayout.LayoutParams, as every
        // listener casts them.
        View clipAreaRootView = View.inflate(context, R.layout.taopai_view_clip_select_clip_area, this);
        mImageContainer = clipAreaRootView.findViewById(R.id.ll_taopai_clip_local_video_key_frames_container);
        mDragAreaOverlay = clipAreaRootView.findViewById(R.id.ll_taopai_clip_local_video_clip_area_overlay);
        mLeftDragView = clipAreaRootView.findViewById(R.id.img_taopai_clip_local_video_indicator_start);
        mRightDragView = clipAreaRootView.findViewById(R.id.img_taopai_clip_local_video_indicator_end);
        mTvClipTimeTip = clipAreaRootView.findViewById(R.id.tv_taopai_clip_local_video_video_cliped_duration);

        // Each handle gets its own listener with its own drag state; the overlay's listener moves
        // the whole range without resizing it.
        mLeftDragView.setOnTouchListener(new LeftDragTouchListener());
        mRightDragView.setOnTouchListener(new RightDragTouchListener());
        mDragAreaOverlay.setOnTouchListener(new CenterDragTouchListener());
    }

    /**
     * Stores the duration in ms, appends frameCount square image views sized from a dimension
     * resource, and starts thumbnail generation over the whole video. A negative duration stores
     * the value and returns before any view is added or the generator is touched.
     */
    public void setDuration(ThumbnailGenerator thumbnailer, long duration, int frameCount) {
        mDuration = duration;
        if (mDuration < 0) {
            return;
        }
        this.mImageCount = frameCount;
        int width = context.getResources().getDimensionPixelSize(R.dimen.taopai_text_timeline_image_size);
        for (int idx = 0; idx < mImageCount; ++idx) {
            ImageView imageView;
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageContainer.addView(imageView, new FrameLayout.LayoutParams(width, width));
            mImageViewList.add(imageView);
        }
        // Set as soon as the views are added, before any thumbnail has arrived.
        keyFrameFilled = true;

        this.thumbnailer = thumbnailer;
        // The range passed is the duration multiplied by 1000, with frameCount thumbnails
        // requested across it.
        thumbnailer.setTimeRange(0, mDuration * 1000, frameCount);
        thumbnailer.setImageSize(width);
        // Each generated frame is routed to the image view at the same index.
        thumbnailer.setOnProgressCallback(
            (owner, index, sequence) -> setBitmapByIndex(owner, index, sequence)
        );
        thumbnailer.start();
    }

	// 选择裁剪的开始时间，单位ms
	private void notifyVideoClipStartChanged(long timeMiles) {
		// The listener sees the new value before the field changes, so it cannot read the updated
		// start from this view.
		if (mClipAreaChangedListener != null) {
			mClipAreaChangedListener.onClipStartChanged(timeMiles);
		}
		mClipStartTimeMiles = timeMiles;
		// The text is refreshed only when both ends are set and the end is after the start; start
		// is always notified before end, so the second call of each pair is the one that
		// refreshes.
		if (mClipStartTimeMiles >= 0 && mClipEndTimeMiles >= 0
			&& mClipEndTimeMiles > timeMiles) {
			showSelectedClipDuration();
		}
	}

    private void notifyVideoClipEndChanged(long timeMiles) {
	    if (mClipAreaChangedListener != null) {
		    mClipAreaChangedListener.onClipEndChanged(timeMiles);
	    }
        mClipEndTimeMiles = timeMiles;
        if (mClipEndTimeMiles >= 0 && mClipStartTimeMiles >= 0
                && mClipEndTimeMiles > mClipStartTimeMiles) {
            showSelectedClipDuration();
        }
    }

    /**
     * 显示已经选择的裁剪时长
     */
    private void showSelectedClipDuration() {
        // For example, 10000 to 25500 ms gives 15500, shown as "15.5s".
        double clippedDuration = mClipEndTimeMiles - mClipStartTimeMiles;
        // Formats seconds with one decimal using the default locale.
        String durationStr = String.format("%.1f", clippedDuration * 1.0 / 1_000.0);
        mTvClipTimeTip.setText(durationStr + "s");
    }

    /**
     * Indices outside the list are ignored. A null bitmap clears the view; otherwise the view gets
     * its own immutable copy from Bitmap.copy, not the generator's bitmap.
     */
    private void setBitmapByIndex(ThumbnailGenerator owner, int index, Bitmap sequence) {
        if (index >= mImageViewList.size() || index < 0) {
            return;
        }
		ImageView imageView = mImageViewList.get(index);
	    imageView.setImageBitmap(sequence == null ? null : sequence.copy(sequence.getConfig(), false));
    }

	// 关键帧列表是否已经填满
    private volatile boolean keyFrameFilled;
    public boolean isKeyFrameFilled() {
        return keyFrameFilled;
    }

	private ThumbnailGenerator thumbnailer;

    /**
     * Times are in ms. onDragStart and onDragEnd bracket each touch gesture on any handle or the
     * overlay, and the change callbacks fire between them.
     */
    public interface VideoClipAreaChangedListener {
        void onClipStartChanged(long timeMiles);

        void onClipEndChanged(long timeMiles);

        void onDragStart();

        void onDragEnd();
    }

    /**
     * 裁剪区域拖拽监听，中央拖拽块
     */
    private class CenterDragTouchListener implements OnTouchListener {
        /**
         * Drag state for one gesture: the last accepted raw X and the overlay's margins as floats,
         * so sub-pixel moves build up instead of being lost to rounding.
         */
        private float mStartX;
        private float mStartLeftMargin, mStartRightMargin;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The masked action keeps pointer-index bits out of the switch.
            int action = MotionEventCompat.getActionMasked(motionEvent);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (mClipAreaChangedListener != null) {
                        mClipAreaChangedListener.onDragStart();
                    }
                    // Raw screen X is used so the overlay's own movement does not shift the
                    // reference point.
                    mStartX = motionEvent.getRawX();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDragAreaOverlay.getLayoutParams();
                    mStartRightMargin = layoutParams.rightMargin;
                    mStartLeftMargin = layoutParams.leftMargin;
                    // Returning true on DOWN is what makes the view receive the MOVE and UP events
                    // that follow.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float moveX = motionEvent.getRawX() - mStartX;
                    // A move that would push either edge past the view's bounds is dropped without
                    // updating mStartX, so the next move is measured from the last accepted
                    // position.
                    if (mStartLeftMargin + moveX < 0) {
                        // 到头了
                        return false;
                    }
                    if (mStartRightMargin - moveX < 0) {
                        return false;
                    }
                    // Both margins shift by the same amount, so the width and the selected
                    // duration stay the same while the range slides.
                    mStartLeftMargin += moveX;
                    mStartRightMargin -= moveX;
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDragAreaOverlay.getLayoutParams();
                    params.rightMargin = Math.round(mStartRightMargin);
                    params.leftMargin = Math.round(mStartLeftMargin);
                    mDragAreaOverlay.setLayoutParams(params);
                    // Resetting the reference makes each moveX the delta since the last accepted
                    // move, not since DOWN.
                    mStartX = motionEvent.getRawX();

                    if (mClipAreaChangedListener != null) {
                        // Times are recomputed from pixel positions. For example, a left margin of
                        // 150 px at 0.01 px/ms gives 15000 ms, and the end adds the layout width.
                        // These notifications and the text refresh only run when a listener is
                        // set.
                        long timeMiles = Math.round(mStartLeftMargin / mPxPerMs);
                        notifyVideoClipStartChanged(timeMiles);

                        long endTimeMiles = Math.round((params.leftMargin + params.width) / mPxPerMs);
                        notifyVideoClipEndChanged(endTimeMiles);
                    }
                    break;
                // UP falls through to default on purpose, so the reference X is cleared as well.
                case MotionEvent.ACTION_UP:
                    if (mClipAreaChangedListener != null) {
                        mClipAreaChangedListener.onDragEnd();
                    }
                default:
                    mStartX = 0;
            }
            // Only DOWN returns true; every other event reports false after handling.
            return false;
        }
    }

    /**
     * 裁剪区域拖拽监听，右边拖拽块
     */
    private class RightDragTouchListener implements OnTouchListener {
        /**
         * mClipAreaWidth starts from the measured width on DOWN, and the right margin from the
         * layout params; both then track accepted moves.
         */
        private float mStartX;
        private float mClipAreaWidth;
        private float mEndRightMargin;
        /**
         * Keeps one toast per time a limit is hit; it is cleared on DOWN and by the next accepted
         * move.
         */
        private boolean mHasReachedBounds;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = MotionEventCompat.getActionMasked(motionEvent);
            Log.e(TAG, "[LeftDragTouchListener] mClipAreaWidth: " + mClipAreaWidth);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (mClipAreaChangedListener != null) {
                        mClipAreaChangedListener.onDragStart();
                    }

                    mStartX = motionEvent.getRawX();
                    // The measured width is used, not params.width, because the latter may not
                    // hold a pixel value yet.
                    mClipAreaWidth = mDragAreaOverlay.getWidth();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDragAreaOverlay.getLayoutParams();
                    mEndRightMargin = layoutParams.rightMargin;
                    mHasReachedBounds = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float moveX = motionEvent.getRawX() - mStartX;
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDragAreaOverlay.getLayoutParams();

                    // Dragging right grows the area. Limits are checked in order: maximum width,
                    // minimum width, then the right edge of the view. A rejected move changes
                    // nothing, so the handle stops at the limit.
                    if (mClipAreaWidth + moveX > mMaxClipAreaWidth) {
                        if (!mHasReachedBounds) {
                            ToastUtil.toastShow(getContext(), "已达最大时长");
                            mHasReachedBounds = true;
                        }
                        return false;
                    }
                    if (mClipAreaWidth + moveX < mMinClipAreaWidth) {
                        if (!mHasReachedBounds) {
                            ToastUtil.toastShow(getContext(), "已达最小时长");
                            mHasReachedBounds = true;
                        }
                        return false;
                    }
                    // The right margin shrinks by the same amount the width grows, so the left
                    // edge stays put.
                    if (mEndRightMargin - moveX < 0) {
                        return false;
                    }
                    // An accepted move clears the flag, so hitting a limit again later shows a new
                    // toast.
                    mHasReachedBounds = false;
                    mEndRightMargin -= moveX;
                    // For example, width 300 px plus a 20 px drag gives 320 px, which is 32000 ms
                    // at 0.01 px/ms.
                    mClipAreaWidth += moveX;
                    params.rightMargin = Math.round(mEndRightMargin);
                    params.width = Math.round(mClipAreaWidth);
                    Log.e(TAG, "[LeftDragTouchListener] mClipAreaWidth after change: " + mClipAreaWidth);
                    mDragAreaOverlay.setLayoutParams(params);
                    // As in the centre listener, the next delta is measured from this accepted
                    // position.
                    mStartX = motionEvent.getRawX();
                    Log.e(TAG, "[LeftDragTouchListener] mStartX after change: " + mStartX);

                    if (mClipAreaChangedListener != null) {
                        // Only the end time changes here; it is the left margin plus the new
                        // width, converted with mPxPerMs.
                        long endTimeMiles = Math.round((params.leftMargin + mClipAreaWidth) / mPxPerMs);
                        notifyVideoClipEndChanged(endTimeMiles);
                    }
                    break;
                // Falls through to default so mStartX is reset after onDragEnd.
                case MotionEvent.ACTION_UP:
                    if (mClipAreaChangedListener != null) {
                        mClipAreaChangedListener.onDragEnd();
                    }
                default:
                    mStartX = 0;
            }
            return false;
        }
    }

    /**
     * 裁剪区域拖拽监听，左边拖拽块
     */
    private class LeftDragTouchListener implements OnTouchListener {
        /**
         * The mirror of the right handle: the width changes opposite to the left margin, so the
         * right edge stays fixed while the start moves.
         */
        private float mStartX;
        private float mClipAreaWidth;
        private float mStartLeftMargin;
        /**
         * Same role as mHasReachedBounds in the right handle: one toast per time a limit is hit.
         */
        private boolean mHasReachBounds = false;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = MotionEventCompat.getActionMasked(motionEvent);
            Log.e(TAG, "[LeftDragTouchListener] mClipAreaWidth: " + mClipAreaWidth);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (mClipAreaChangedListener != null) {
                        mClipAreaChangedListener.onDragStart();
                    }
                    mStartX = motionEvent.getRawX();
                    mClipAreaWidth = mDragAreaOverlay.getWidth();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDragAreaOverlay.getLayoutParams();
                    mStartLeftMargin = layoutParams.leftMargin;
                    mHasReachBounds = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float moveX = motionEvent.getRawX() - mStartX;

                    // Dragging left (negative moveX) grows the area, so the sign is flipped
                    // compared with the right handle; the maximum, minimum and left-edge checks
                    // run in that order.
                    if (mClipAreaWidth - moveX > mMaxClipAreaWidth) {
                        if (!mHasReachBounds) {
                            ToastUtil.toastShow(getContext(), "已达最大时长");
                            mHasReachBounds = true;
                        }
                        return true;
                    }
                    if (mClipAreaWidth - moveX < mMinClipAreaWidth) {
                        if (!mHasReachBounds) {
                            ToastUtil.toastShow(getContext(), "已达最小时长");
                            mHasReachBounds = true;
                        }
                        return true;
                    }
                    // Stops the left edge at the view's start; unlike the other listeners,
                    // rejected moves still return true.
                    if (mStartLeftMargin + moveX < 0) {
                        return true;
                    }
                    // For example, margin 100 px and width 300 px with moveX −20 become 80 px and
                    // 320 px, so the start moves from 10000 to 8000 ms at 0.01 px/ms.
                    mStartLeftMargin += moveX;
                    mClipAreaWidth -= moveX;
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDragAreaOverlay.getLayoutParams();
                    params.leftMargin = Math.round(mStartLeftMargin);
                    params.width = Math.round(mClipAreaWidth);
                    Log.e(TAG, "[LeftDragTouchListener] mClipAreaWidth after change: " + mClipAreaWidth);
                    mDragAreaOverlay.setLayoutParams(params);
                    mStartX = motionEvent.getRawX();
                    Log.e(TAG, "[LeftDragTouchListener] mStartX after change: " + mStartX);

                    if (mClipAreaChangedListener != null) {
                        // Only the start time is notified, since the end edge did not move.
                        long timeMiles = Math.round(mStartLeftMargin / mPxPerMs);
                        notifyVideoClipStartChanged(timeMiles);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mClipAreaChangedListener != null) {
                        mClipAreaChangedListener.onDragEnd();
                    }
                default:
                    mStartX = 0;
            }
            // This listener reports every event as handled, including moves it rejected.
            return true;
        }
    }

    /**
     * Requires setDuration to have stored mDuration first, since the pixel scale is viewWidth
     * divided by it. The longest allowed width is mMaxClipDuration when the video is longer than
     * that, or the whole video otherwise; the overlay then gets a width of maxSelectTime ms.
     */
    public void initClipAreaOverlay(int viewWidth, int maxSelectTime) {
        // For example, a 700 px view over 70000 ms gives 0.01 px/ms.
        mPxPerMs = viewWidth * 1.0 / mDuration;
        mMinClipAreaWidth = mPxPerMs * mMinClipDuration;
        long maxSelectTimeMiles;
        // For a video longer than the limit, the overlay first spans 0 to the limit, e.g. 600 px
        // wide with a 100 px right margin for a 60000 ms limit.
        if (mDuration > mMaxClipDuration) {
            mMaxClipAreaWidth = mMaxClipDuration * mPxPerMs;
            maxSelectTimeMiles = mMaxClipDuration;
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) mDragAreaOverlay.getLayoutParams();
            params.width = (int) (maxSelectTimeMiles * mPxPerMs);
            params.rightMargin = viewWidth - (int) (maxSelectTimeMiles * mPxPerMs);
            mDragAreaOverlay.setLayoutParams(params);
            notifyVideoClipStartChanged(0);
            notifyVideoClipEndChanged(maxSelectTimeMiles);
        } else {
            // A shorter video may be selected in full, so the maximum width is the whole strip.
            mMaxClipAreaWidth = mDuration * mPxPerMs;
            notifyVideoClipStartChanged(0);
            notifyVideoClipEndChanged(mDuration);
        }

        // Whichever branch ran, the overlay is then resized to maxSelectTime and the end reported
        // as maxSelectTime. The left margin is left as it was, and the start stays at the 0
        // notified above. For example, 30000 ms at 0.01 px/ms gives a 300 px width and a 400 px
        // right margin.
        maxSelectTimeMiles = maxSelectTime;
        int endMargin = viewWidth - (int) (maxSelectTimeMiles * mPxPerMs);
        FrameLayout.LayoutParams params =
            (FrameLayout.LayoutParams) mDragAreaOverlay.getLayoutParams();
        params.width = (int) (maxSelectTimeMiles * mPxPerMs);
        params.rightMargin = endMargin;
        mDragAreaOverlay.setLayoutParams(params);
        notifyVideoClipEndChanged(maxSelectTimeMiles);
    }

    /**
     * Takes effect only at the next initClipAreaOverlay.
     */
    public void setMaxClipDuration(int maxClipDuration) {
        mMaxClipDuration = maxClipDuration;
    }

    public void setMinClipDuration(int minClipDuration) {
        mMinClipDuration = minClipDuration;
    }

    /**
     * A null listener stops callbacks and, in the touch listeners, also skips the notify calls
     * that refresh the duration text.
     */
    public void setClipAreaChangedListener(VideoClipAreaChangedListener listener) {
        mClipAreaChangedListener = listener;
    }

    /**
     * Only a visible overlay is hidden, so calling this again does nothing.
     */
    public void hideClipAreaOverlay() {
        if (mDragAreaOverlay != null
            && mDragAreaOverlay.getVisibility() == View.VISIBLE) {
            mDragAreaOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the overlay over a given range. Both arguments are multiplied by mPxPerMs for the
     * layout and passed unchanged to the notify methods.
     */
    public void showDragOverlayRange(int startTimeSec, int endTimeSec) {
        mDragAreaOverlay.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) mDragAreaOverlay.getLayoutParams();
        // The right margin is whatever remains of this view's current width, so the view must
        // already be laid out for it to be correct.
        params.leftMargin = (int)(startTimeSec * mPxPerMs);
        params.width = (int) ((endTimeSec - startTimeSec) * mPxPerMs);
        params.rightMargin = getWidth() - (int) (endTimeSec * mPxPerMs);
        mDragAreaOverlay.setLayoutParams(params);
        notifyVideoClipStartChanged(startTimeSec);
        notifyVideoClipEndChanged(endTimeSec);
    }

    /**
     * 首次显示裁剪框，尽量保持居中显示
     * @param maxSelectTime 最多显示的时长
     */
    public void showInitClipAreaOverlay(int maxSelectTime) {
        // Places the overlay's left edge at the horizontal centre of the screen and sizes it to
        // maxSelectTime, then reports the matching start time.
        mDragAreaOverlay.setVisibility(View.VISIBLE);
        // 开始位置，尽量剧中，任选一个为居中标准
        int[] locationInWindow = new int[2];
        this.getLocationInWindow(locationInWindow);
        // Screen centre minus this view's x in the window gives the offset inside this view. For
        // example, with a 1080 px screen and the view at x=40, the margin is 500 px.
        int startMargin = TPViewUtil.getScreenWidth(getContext()) / 2 - locationInWindow[0];
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) mDragAreaOverlay.getLayoutParams();
        params.leftMargin = startMargin;
        params.width = (int) (maxSelectTime * mPxPerMs);
        // The right margin is the rest of the view's width after the left margin and the overlay
        // width.
        int endMargin = getWidth() - (int) (maxSelectTime * mPxPerMs) - startMargin;
        params.rightMargin = endMargin;
        mDragAreaOverlay.setLayoutParams(params);
        // The start time comes from the margin's share of the view width. For example, 500 px of a
        // 1000 px view over 20000 ms gives 10000 ms, and the end is that plus maxSelectTime.
        float startPercent = startMargin * 1.0f / getWidth();
        int startRangeStart = (int) (startPercent * mDuration);
        notifyVideoClipStartChanged(startRangeStart);
        notifyVideoClipEndChanged(startRangeStart + maxSelectTime);
    }
}
