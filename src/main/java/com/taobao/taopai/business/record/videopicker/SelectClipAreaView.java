/*
 * A timeline strip for picking a clip range of a video: a row of thumbnail ImageViews sits under a
 * draggable overlay whose left margin and width, in pixels, map to clip start and end times in
 * milliseconds. init inflates the layout, attaches three touch listeners (left handle, right
 * handle, and the thumbnail row for moving the whole window) and fills the row with empty slots.
 * Once both a positive duration and a laid-out width are known, initClipAreaOverlay computes
 * mPxPerMs and the minimum and maximum overlay widths that the drag listeners enforce. Each time
 * change goes through the two notify methods, which forward it to the listener and refresh the
 * seconds label.
 */
package com.taobao.taopai.business.record.videopicker;

import android.annotation.SuppressLint;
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
import com.taobao.taopai.utils.TPLogUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectClipAreaView extends FrameLayout {
    private static final String TAG = "ClipArea";
    /**
     * Number of thumbnail slots created in init, and the cap applied by setImageCount.
     */
    private static final int IMAGE_MAX_COUNT = 7;
    private List<ImageView> mImageViewList = new ArrayList<>();
    /**
     * How many slots are meant to be filled; setBitmapByIndex centres this many within the seven.
     */
    private int mImageCount = IMAGE_MAX_COUNT;
    private ImageView mLeftDragView;
    private ImageView mRightDragView;
    private LinearLayout mDragAreaOverlay;
    private LinearLayout mImageContainer;
    /**
     * Overlay width bounds in pixels, set in initClipAreaOverlay from the duration limits times
     * mPxPerMs; both drag handles reject moves that would leave them.
     */
    private double mMaxClipAreaWidth;
    private double mMinClipAreaWidth;
    private TextView mTvClipTimeTip;
    private VideoClipAreaChangedListener mClipAreaChangedListener;
    private String mVideoPath;
    /**
     * Defaults are 180000 ms (three minutes) maximum and 100 ms minimum; they are read only when
     * initClipAreaOverlay runs.
     */
    private int mMaxClipDuration = 180000;
    private int mMinClipDuration = 100;
    long mDuration;
    /**
     * Pixels per millisecond across the padded width; the drag listeners divide overlay positions
     * by it to get times.
     */
    private double mPxPerMs;
    /**
     * -1 means not yet known; the label is updated only once both times are non-negative.
     */
    private long mClipStartTimeMiles = -1;
    private long mClipEndTimeMiles = -1;

    public SelectClipAreaView(Context context) {
        super(context);
        init(context);
    }

    public SelectClipAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectClipAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.taopai_view_clip_select_clip_area, this);
        mImageContainer = findViewById(R.id.ll_taopai_clip_local_video_key_frames_container);
        mDragAreaOverlay = findViewById(R.id.ll_taopai_clip_local_video_clip_area_overlay);
        mLeftDragView = findViewById(R.id.img_taopai_clip_local_video_indicator_start);
        mRightDragView = findViewById(R.id.img_taopai_clip_local_video_indicator_end);
        mTvClipTimeTip = findViewById(R.id.tv_taopai_clip_local_video_video_cliped_duration);

        mLeftDragView.setOnTouchListener(new LeftDragTouchListener());
        mRightDragView.setOnTouchListener(new RightDragTouchListener());
        mImageContainer.setOnTouchListener(new CenterDragTouchListener());


        int mImageSize = context.getResources().getDimensionPixelSize(R.dimen.taopai_text_timeline_image_size);
        // All seven slots are created up front, whatever mImageCount is later set to.
        for (int i = 0; i < IMAGE_MAX_COUNT; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mImageSize, mImageSize);
            mImageContainer.addView(imageView, layoutParams);
            mImageViewList.add(imageView);
        }

        // The width is zero until the first layout, so setup is deferred until after it, and it
        // runs only if setDuration already supplied a positive duration; setDuration handles the
        // case where layout came first.
        post(new Runnable() {
            @Override
            public void run() {
                if (mDuration > 0) {
                    initClipAreaOverlay();
                }
            }
        });
    }

    private void notifyVideoClipEndChanged(long end) {
        TPLogUtils.d("notifyVideoClipEndChanged: end=" + end);
        // The listener hears the new end before the field is updated.
        if (null != mClipAreaChangedListener) {
            mClipAreaChangedListener.onClipEndChanged(end);
        }
        mClipEndTimeMiles = end;
        // Example: start 1500 and end 4700 give 3.2, which "%.0f" prints as "3s"; while start is
        // still -1 the label is left as it was.
        if (mClipEndTimeMiles >= 0 && mClipStartTimeMiles >= 0 && mClipEndTimeMiles > mClipStartTimeMiles) {
            mTvClipTimeTip.setText(String.format("%.0f",
                    new Object[]{(mClipEndTimeMiles - mClipStartTimeMiles) * 1.0 / 1000})
                    + "s");
        }
    }

    private void notifyVideoClipStartChanged(long start) {
        TPLogUtils.d("notifyVideoClipStartChanged: start=" + start);
        // As with the end, the listener is called before the field changes.
        if (null != mClipAreaChangedListener) {
            mClipAreaChangedListener.onClipStartChanged(start);
        }
        mClipStartTimeMiles = start;
        if (mClipEndTimeMiles >= 0 && mClipStartTimeMiles >= 0 && mClipEndTimeMiles > mClipStartTimeMiles) {
            mTvClipTimeTip.setText(String.format("%.0f",
                    new Object[]{(mClipEndTimeMiles - mClipStartTimeMiles) * 1.0 / 1000})
                    + "s");
        }
    }

    /**
     * Example: 12340 ms becomes 12.34 and prints as "12.3" followed by 秒; String.format uses the
     * default locale, so the decimal separator can vary.
     */
    @SuppressLint("DefaultLocale")
    public String formatDuration(long milles) {
        double duration = milles * 1.0 / 1000;
        String duration_s = String.format("%.1f", duration);

        return duration_s + "秒";
    }

    public int getThumbnailsCount() {
        // Always seven, independent of setImageCount.
        return IMAGE_MAX_COUNT;
    }

    public void setBitmapByIndex(Bitmap bitmap, int index) {
        // Example: with mImageCount 3 the offset is (7 - 3) / 2 = 2, so index 0 lands in the third
        // view and indices 0 to 2 fill the middle three.
        int mImageOffset = (IMAGE_MAX_COUNT - mImageCount) / 2;
        if (index >= mImageViewList.size() || index < 0) {
            return;
        }
        // Stores an immutable copy made by Bitmap.copy rather than the caller's bitmap; a null
        // bitmap clears the slot.
        mImageViewList.get(index + mImageOffset)
                .setImageBitmap(null == bitmap ? null : bitmap.copy(bitmap.getConfig(), false));
    }

    public SelectClipAreaView setImageCount(int imageCount) {
        // Values above seven are capped; smaller values are stored as given.
        if (imageCount > IMAGE_MAX_COUNT) {
            imageCount = IMAGE_MAX_COUNT;
        }
        mImageCount = imageCount;
        return this;
    }

    public void setMaxClipDuration(int milles) {
        mMaxClipDuration = milles;
    }

    public void setMinClipDuration(int milles) {
        mMinClipDuration = milles;
    }

    public void setClipAreaChangedListener(VideoClipAreaChangedListener listener) {
        mClipAreaChangedListener = listener;
    }

    /**
     * Only the handles lose their listeners; the thumbnail row keeps CenterDragTouchListener, so
     * the whole window can still be moved.
     */
    public void setUnSelecteable() {
        mLeftDragView.setOnTouchListener(null);
        mRightDragView.setOnTouchListener(null);
    }

    public void setDuration(long duration) {
        mDuration = duration;
        // Before the first layout this width is zero, and the post queued in init does the setup
        // instead.
        if (getWidth() - getPaddingRight() - getPaddingLeft() > 0) {
            initClipAreaOverlay();
        }
    }

    /**
     * Example: a 700 px inner width and a 350000 ms duration give 0.002 px/ms and a minimum width
     * of 0.2 px; the duration exceeds 180000, so the overlay becomes 360 px wide with a 340 px
     * right margin and 0 to 180000 ms is reported. For a video no longer than the maximum, the
     * overlay's layout params are left unchanged and 0 to duration is reported.
     */
    public void initClipAreaOverlay() {
        int width = 0;
        width = getWidth() - getPaddingLeft() - getPaddingRight();
        mPxPerMs = width * 1.0 / mDuration;

        mMinClipAreaWidth = mMinClipDuration * mPxPerMs;
        if (mDuration > mMaxClipDuration) {
            mMaxClipAreaWidth = mMaxClipDuration * mPxPerMs;

            FrameLayout.LayoutParams layoutParams = (LayoutParams) mDragAreaOverlay.getLayoutParams();
            layoutParams.width = (int) (mMaxClipDuration * mPxPerMs);
            layoutParams.rightMargin = width - (int) (mMaxClipDuration * mPxPerMs);
            mDragAreaOverlay.setLayoutParams(layoutParams);
            // Start is reported before end, so the label, which needs both, is set when the end
            // arrives.
            notifyVideoClipStartChanged(0);
            notifyVideoClipEndChanged(mMaxClipDuration);
        } else {
            mMaxClipAreaWidth = mDuration * mPxPerMs;
            notifyVideoClipStartChanged(0);
            notifyVideoClipEndChanged(mDuration);
        }
    }

    /**
     * Receives clip times in milliseconds from the start of the video.
     */
    public interface VideoClipAreaChangedListener {
        void onClipStartChanged(long start);

        void onClipEndChanged(long end);
    }

    /**
     * Drags the overlay's left edge: moving right raises leftMargin and shrinks width by the same
     * amount, so the right edge stays put.
     */
    private class LeftDragTouchListener implements OnTouchListener {
        private float mStartX;
        private float mClipAreaWidth;
        private float mStartLeftMargin;
        /**
         * Keeps the limit toast to once per gesture; it is reset only on ACTION_DOWN.
         */
        private boolean mHasReachBounds = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean isValid = true;
            int action = MotionEventCompat.getActionMasked(event);
            Log.e(TAG, "[LeftDragTouchListener] mClipAreaWidth: " + mClipAreaWidth);

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isValid = true;
                    // Raw screen X is used so the handle moving under the finger does not shift
                    // the reference point; the current width and margin are captured as the base
                    // for later moves.
                    mStartX = event.getRawX();
                    mClipAreaWidth = mDragAreaOverlay.getWidth();
                    mStartLeftMargin = ((LayoutParams) mDragAreaOverlay.getLayoutParams()).leftMargin;
                    mHasReachBounds = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentX = event.getRawX();
                    // mStartX is moved forward only after an applied move, so diff is the step
                    // since the last applied position; rejected moves keep accumulating.
                    float diff = currentX - mStartX;
                    LayoutParams layoutParams = (LayoutParams) mDragAreaOverlay.getLayoutParams();
                    // A negative diff (dragging left) widens the window; a rejected move changes
                    // nothing.
                    if (mClipAreaWidth - diff > mMaxClipAreaWidth) {
                        isValid = false;
                        if (!mHasReachBounds) {
                            ToastUtil.toastShow(getContext(), "已达最大时长");
                            mHasReachBounds = true;
                        }
                    } else if (mClipAreaWidth - diff < mMinClipAreaWidth) {
                        isValid = false;
                        if (!mHasReachBounds) {
                            ToastUtil.toastShow(getContext(), "已达最小时长");
                            mHasReachBounds = true;
                        }
                    } else if (mStartLeftMargin + diff < 0) {
                        isValid = false;
                    }
                    if (isValid) {
                        mStartLeftMargin += diff;
                        mClipAreaWidth -= diff;
                        layoutParams.leftMargin = Math.round(mStartLeftMargin);
                        layoutParams.width = Math.round(mClipAreaWidth);
                        Log.e(TAG, "[LeftDragTouchListener] mClipAreaWidth after change: " + mClipAreaWidth);
                        mDragAreaOverlay.setLayoutParams(layoutParams);
                        mStartX = event.getRawX();
                        Log.e(TAG, "[LeftDragTouchListener] mStartX after change: " + mStartX);
                        if (null != mClipAreaChangedListener) {
                            // Example: a left margin of 20 px at 0.002 px/ms gives a start of
                            // 10000 ms.
                            long milles = Math.round(mStartLeftMargin / mPxPerMs);
                            notifyVideoClipStartChanged(milles);
                        }
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                default:
                    // UP, CANCEL and any other action clear the anchor and return false.
                    isValid = false;
                    mStartX = 0;
                    break;
            }
            return isValid;
        }
    }

    /**
     * Mirror of the left handle for the right edge: a positive diff widens the overlay and shrinks
     * rightMargin, keeping the left edge fixed.
     */
    private class RightDragTouchListener implements OnTouchListener {

        private float mStartX;
        private float mClipAreaWidth;
        private float mEndRightMargin;
        private boolean mHasReachedBounds;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean isValid = true;
            int action = MotionEventCompat.getActionMasked(event);
            Log.e(TAG, "[LeftDragTouchListener] mClipAreaWidth: " + mClipAreaWidth);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isValid = true;
                    mStartX = event.getRawX();
                    mClipAreaWidth = mDragAreaOverlay.getWidth();
                    LayoutParams overlayLayoutParams = (LayoutParams) mDragAreaOverlay.getLayoutParams();
                    mEndRightMargin = overlayLayoutParams.rightMargin;
                    mHasReachedBounds = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentX = event.getRawX();
                    float diff = currentX - mStartX;
                    LayoutParams layoutParams = (LayoutParams) mDragAreaOverlay.getLayoutParams();
                    if (mClipAreaWidth + diff > mMaxClipAreaWidth) {
                        isValid = false;
                        if (!mHasReachedBounds) {
                            ToastUtil.toastShow(getContext(), "已达最大时长");
                            mHasReachedBounds = true;
                        }
                    } else if (mClipAreaWidth + diff < mMinClipAreaWidth) {
                        isValid = false;
                        if (!mHasReachedBounds) {
                            ToastUtil.toastShow(getContext(), "已达最小时长");
                            mHasReachedBounds = true;
                        }
                    } else if (mEndRightMargin - diff < 0) {
                        isValid = false;
                    } else {
                        // Unlike the left handle, an in-range move re-arms the toast, so it can
                        // appear again within one gesture.
                        mHasReachedBounds = false;
                    }
                    if (isValid) {
                        mEndRightMargin -= diff;
                        mClipAreaWidth += diff;
                        layoutParams.rightMargin = Math.round(mEndRightMargin);
                        layoutParams.width = Math.round(mClipAreaWidth);
                        Log.e(TAG, "[LeftDragTouchListener] mClipAreaWidth after change: " + mClipAreaWidth);
                        mDragAreaOverlay.setLayoutParams(layoutParams);
                        mStartX = event.getRawX();
                        Log.e(TAG, "[LeftDragTouchListener] mStartX after change: " + mStartX);
                        if (null != mClipAreaChangedListener) {
                            // End is leftMargin plus the new width; example: 20 px + 340 px = 360
                            // px, divided by 0.002 gives 180000 ms.
                            long milles = Math.round((layoutParams.leftMargin + mClipAreaWidth) / mPxPerMs);
                            notifyVideoClipEndChanged(milles);
                        }
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                default:
                    isValid = false;
                    mStartX = 0;
                    break;
            }
            return isValid;
        }
    }

    /**
     * Moves the whole window: both margins shift by diff in opposite directions, so width and clip
     * length stay fixed; it is attached to the thumbnail row, so a drag anywhere on the strip
     * moves it.
     */
    private class CenterDragTouchListener implements OnTouchListener {

        private float mStartX;
        private float mStartLeftMargin;
        private float mStartRightMargin;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean isValid = true;
            int action = MotionEventCompat.getActionMasked(event);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isValid = true;
                    mStartX = event.getRawX();
                    LayoutParams layoutParams = (LayoutParams) mDragAreaOverlay.getLayoutParams();
                    mStartRightMargin = layoutParams.rightMargin;
                    mStartLeftMargin = layoutParams.leftMargin;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentX = event.getRawX();
                    float diff = currentX - mStartX;
                    // The move is rejected if either edge would leave the strip; no toast is shown
                    // here.
                    if (mStartLeftMargin + diff < 0) {
                        isValid = false;
                    } else if (mStartRightMargin - diff < 0) {
                        isValid = false;
                    }
                    if (isValid) {
                        mStartLeftMargin += diff;
                        mStartRightMargin -= diff;
                        LayoutParams overlayLayoutParams = (LayoutParams) mDragAreaOverlay.getLayoutParams();
                        overlayLayoutParams.rightMargin = Math.round(mStartRightMargin);
                        overlayLayoutParams.leftMargin = Math.round(mStartLeftMargin);
                        mDragAreaOverlay.setLayoutParams(overlayLayoutParams);
                        mStartX = event.getRawX();
                        if (null != mClipAreaChangedListener) {
                            long milles = Math.round(mStartLeftMargin / mPxPerMs);
                            notifyVideoClipStartChanged(milles);

                            // The end uses the rounded int margin plus the int layout width, while
                            // the start above uses the float margin.
                            milles = Math.round((overlayLayoutParams.leftMargin + overlayLayoutParams.width) / mPxPerMs);
                            notifyVideoClipEndChanged(milles);
                        }
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                default:
                    isValid = false;
                    mStartX = 0;
                    break;
            }
            return isValid;
        }
    }
}
