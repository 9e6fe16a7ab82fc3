/*
 * Builds a trimming timeline: a horizontal strip of frame cells under a RangeSeekBar that selects
 * a time window, plus a position indicator animated across that window. The cells show video
 * thumbnails or a repeated wave image. initData sizes the strip so that maxDuration fills ten
 * cells across the screen width minus 24dp, starts thumbnail generation and recreates the seek
 * bar. It must run before the progress getters return non-zero and before setShowTime or
 * setTouchEnable are called. Dragging a thumb or scrolling the strip sets leftProgress and
 * rightProgress in ms as a seek bar value plus the strip's scroll offset. While a touch is active,
 * moves are reported to SeekTimelineCallback.seekTo and the release to restart, which also
 * restarts the indicator.
 */
package com.taobao.taopai.business.module.seekLine;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.utils.TPViewUtil;
import com.taobao.tixel.api.media.ThumbnailGenerator;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SeekLineLayout extends FrameLayout {

    private RecyclerView mFrameRecycleView;
    private ClipVideoFrameAdapter mFrameAdapter;
    /**
     * Backs the adapter and is rebuilt by each initData; thumbnail callbacks write bitmaps into it
     * by index.
     */
    private List<ClipVideoFrameAdapter.FrameInfo> mFrameInfoList = new ArrayList<>();
    private FrameLayout mSeekChooseLayout;
    /**
     * Playhead marker; positionAnim moves it by animating its leftMargin.
     */
    ImageView mPositionImageView;
    private LinearLayout mSeekBarLayout;
    /**
     * Drives the playhead; it is set to null on detach so that updateCurrentTimeMillis builds a
     * fresh one.
     */
    private ValueAnimator animator;

    private ThumbnailGenerator mThumbnailer;


    RangeSeekBar mRangeSeekBar;
    /**
     * Pixels left over when the strip width is split into cells. With a 1008px strip and 100px
     * cells this is 1008 - 1000 = 8.
     */
    int addValue;
    private Disposable mThumbnailerJob;

    /**
     * Absolute bounds in ms: the seek bar's selected value plus the scroll offset.
     */
    long leftProgress;
    long rightProgress;

    /**
     * Smallest selectable window, handed to the seek bar.
     */
    private long minCutTime = 500;
    /**
     * Number of cells that maxDuration fills; longer sources get proportionally more cells.
     */
    private int minCount = 10;
    private long maxDurationMs;
    private long sourceDurationMs;
    private long surceStartMs;
    private long sorceEndMs;
    /**
     * Also sets the cell width: (screen width - 24dp) / this value.
     */
    private int rangePerCount = 10;//每屏幕显示元素个数，用于算出每个格子宽度

    /**
     * Milliseconds per pixel over the ten-cell width; used to turn strip scroll distance into
     * time.
     */
    float averageMsPx;
    /**
     * Pixels per millisecond over the same width; used to place the playhead.
     */
    private float averagePxMs;
    int mScaledTouchSlop;
    /**
     * scrollX at the last seek triggered by scrolling, compared against the touch slop.
     */
    int lastScrollX;

    /**
     * Offset given to initData and never changed by scrolling. scrollPos below is the live offset
     * that scrolling updates, and isScroll flags choose between the two.
     */
    long scrollMs;
    long scrollPos = 0;

    /**
     * True selects video thumbnails from the generator; false shows only the wave drawable.
     */
    private boolean autoFrame = true;
    /**
     * positionAnim does nothing while this is false, so no animation starts on a detached view.
     */
    private boolean attatched = false;
    private boolean autoplay = false;//为true时播放到右边界不复位
    SeekTimelineCallback mSeekTimelineCallback;

    int defaultWaveRes = R.drawable.taopai_music_wave_frame_gray;
    int confirmWaveRes = R.drawable.taopai_music_wave_frame;
    int seekBarLeftRes = R.drawable.lf_ic_handle_left;
    int seekBarRightRes = R.drawable.lf_ic_handle_right;
    int seekBarLRCenterRes = R.drawable.lf_ic_handle_center;

    /**
     * -1 means unset. initData then resolves the color from the theme once; setCustomSeekbarRes
     * sets it directly.
     */
    int colorShader = -1;
    int colorAttr = -1;

    /**
     * When true, the initial thumb positions in initData are not shifted back by scrollPos.
     */
    private boolean fullScreen = false;

    private final RangeSeekBar.OnRangeSeekBarChangeListener mOnRangeSeekBarChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin, RangeSeekBar.Thumb pressedThumb,boolean isScroll) {
            // The seek bar reports values relative to the visible strip; the offset turns them
            // into absolute times.
            leftProgress = minValue + (isScroll?scrollMs:scrollPos);
            rightProgress = maxValue +( isScroll?scrollMs:scrollPos);

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Seeks and restarts are forwarded to the callback only while this flag is
                    // set.
                    handTouched = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    long leftTime = 0, rightTime = 0;
                    // Seeks to the edge being dragged, so the preview shows the frame at that
                    // bound; any thumb other than MAX seeks to the left bound.
                    if (RangeSeekBar.Thumb.MAX==pressedThumb) {
                        rightTime = rightProgress;
                        seekTo((int) rightTime);

                    } else {
                        leftTime = leftProgress;
                        seekTo((int) leftTime);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // restart runs before the flag is cleared, because restart only notifies the
                    // callback while handTouched is true.
                    restart(isScroll);
                    handTouched = false;
                    break;
            }

            {
                if (isMin && !isScroll && mSeekTimelineCallback != null) {
                    // The reported length is capped at 3000 ms. A 500 ms window reports 500; an
                    // 8000 ms window reports 3000.
                    mSeekTimelineCallback.reachMin(Math.min(3000, rightProgress - leftProgress));
                }
            }
        }

        @Override
        public void onReachMin(long minLatest) {
            if (mSeekTimelineCallback != null) {
                mSeekTimelineCallback.reachMin(Math.min(3000,rightProgress - leftProgress));
            }
        }


    };

    /**
     * Bounds captured when a strip drag starts; on idle they show whether the drag moved the
     * window.
     */
    long lastleftOffset = 0;
    long lastRightOffset = 0;
    boolean handTouched = false;

    /**
     * Assumes every cell has the first visible cell's width. With first visible position 3, width
     * 100 and left -40, the result is 3*100 + 40 = 340 px. It returns 0 when no cell is laid out.
     */
    final int getScrollXDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mFrameRecycleView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        if (firstVisibleChildView == null)
            return 0;
        int itemWidth = firstVisibleChildView.getWidth();
        return (position) * itemWidth - firstVisibleChildView.getLeft();
    }

    private final RecyclerView.OnScrollListener mFrameScollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Programmatic scrolls, such as the one in initData, leave the offset alone because
            // this flag is false then.
            if (handTouched) {
                int scrollX = getScrollXDistance();
                // A distance of exactly -12dp counts as offset zero. Otherwise 12dp and addValue
                // are added back before converting to ms: with 12dp = 36px, scrollX 340, addValue
                // 8 and 10 ms/px, the result is (36 + 340 + 8) * 10 = 3840 ms.
                scrollPos = scrollX == -TPViewUtil.dip2px(getContext(), 12)?0:(long) (averageMsPx * (TPViewUtil.dip2px(getContext(), 12) + scrollX + addValue));
                leftProgress =  scrollPos+mRangeSeekBar.getSelectedMinValue();
                rightProgress = scrollPos+mRangeSeekBar.getSelectedMaxValue();
                // The bounds above always follow the strip. Only the seek ignores movement smaller
                // than the touch slop since the last seek, so small jitter does not trigger one.
                if (Math.abs(lastScrollX - scrollX) < mScaledTouchSlop) {
                    return;
                }
                lastScrollX = scrollX;
                // Scrolling moves both bounds together, so previewing the left bound shows the new
                // window start.
                seekTo((int) leftProgress);
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            switch (newState) {
                // A drag that starts on the strip also counts as a touch, so its seeks reach the
                // callback.
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    lastleftOffset = leftProgress;
                    lastRightOffset = rightProgress;
                    handTouched = true;
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    // Restarts only if the drag actually moved the window, and only then clears
                    // the flag that restart checks.
                    if (handTouched) {
                        if (lastleftOffset != leftProgress) {
                            restart(false);

                        }
                        if (lastRightOffset != rightProgress) {
                            restart(false);
                        }
                        handTouched = false;
                    }
                    break;
            }
        }

    };

    final void restart(boolean isScroll) {
        restart(isScroll,false);
    }

    /**
     * force lets playback reaching the right bound notify the callback with no touch active. The
     * running animator is cancelled before the playhead animation is rebuilt from the current
     * bounds.
     */
    private void restart(boolean isScroll,boolean force) {
        if (mSeekTimelineCallback != null && (handTouched||force)) {
            //修改原视频裁切点
            mSeekTimelineCallback.restart((int) leftProgress, isScroll);
        }
        mPositionImageView.clearAnimation();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        positionAnim(isScroll);
    }

    /**
     * Hides the playhead while seeking; positionAnim makes it visible again.
     */
    final void seekTo(int position) {
        if (mSeekTimelineCallback != null && handTouched) {
            mSeekTimelineCallback.seekTo(position);
        }
        mPositionImageView.setVisibility(View.GONE);
    }


    /**
     * Only positive ids replace the current drawables and color, but middleRes is always taken.
     * Without a seek bar, the values are used when initData creates one. A set shader color also
     * stops initData from reading the theme color.
     */
    public void setCustomSeekbarRes(@DrawableRes int leftBgRes,@DrawableRes int rightBgRes,@DrawableRes int middleRes,@ColorRes int shaderColorRes) {
        if (leftBgRes>0)  seekBarLeftRes = leftBgRes;
        if (rightBgRes>0) seekBarRightRes =rightBgRes;
        seekBarLRCenterRes = middleRes;
        if (shaderColorRes>0) colorShader  = ContextCompat.getColor(getContext(),shaderColorRes);
        if (mRangeSeekBar!=null) {
            mRangeSeekBar.setCustomRes(seekBarLeftRes,seekBarRightRes,seekBarLRCenterRes,colorShader,colorAttr);
        }
    }

    /**
     * Takes effect at the next initData, which chooses between the two by whether the duration is
     * zero.
     */
    public void setCustomSeekLineRes(@DrawableRes int defaultWaveRes1,@DrawableRes int confirmWaveRes1) {
        if (defaultWaveRes1>0) defaultWaveRes = defaultWaveRes1;
        if (confirmWaveRes1>0) confirmWaveRes = confirmWaveRes1;
    }

    /**
     * Only clears the views of the choose layout; stopping the thumbnail job is done by onDestroy.
     */
    public void destroy() {
        mSeekChooseLayout.removeAllViews();
        mSeekChooseLayout.destroyDrawingCache();
    }

    /**
     * Returns 0 until initData has created the seek bar.
     */
    public long getLeftProgress() {
       if (mRangeSeekBar==null) return 0;
        return mRangeSeekBar.getSelectedMinValue() +scrollPos;
    }

    public long getLeftProgress(boolean isScrollMs) {
        if (mRangeSeekBar==null) return 0;
        return mRangeSeekBar.getSelectedMinValue() +(isScrollMs?scrollMs:scrollPos);
    }

    public long getRightProgress() {
        if (mRangeSeekBar==null) return 0;
        return mRangeSeekBar.getSelectedMaxValue() +scrollPos;
    }

    public long getRightProgress(boolean isScrollMs) {
        if (mRangeSeekBar==null) return 0;
        return mRangeSeekBar.getSelectedMaxValue() +(isScrollMs?scrollMs:scrollPos);
    }

    public long getScrollPos() {
        return scrollPos;
    }

    public long getScrollPos(boolean isScrollMs) {
        return isScrollMs?scrollMs:scrollPos;
    }

    /**
     * getItemDecorationAt throws when no decoration exists; the catch turns that into false.
     */
    public boolean hasItemDecoration() {
        boolean has = false;

        try {
            if (mFrameRecycleView.getItemDecorationAt(0)!=null)  has = true;
        } catch (Exception e) {
        }
        return has;

    }

    /**
     * Every position passed to these methods is a time in ms, despite the posX name.
     */
    public interface SeekTimelineCallback {
        void reachMin(long duration);
        void seekTo(int posX);
        void restart(int posX,boolean isScroll);

    }

    public SeekLineLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SeekLineLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeekLineLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each constructor runs this; it inflates the layout and wires the horizontal strip and its
     * scroll listener.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_seek_timeline, this);
        mSeekChooseLayout = findViewById(R.id.seek_timeline_choose_layout);
        mPositionImageView = findViewById(R.id.seek_timeline_choose_imageview);
        mFrameRecycleView = findViewById(R.id.seek_timeline_choose_recycleview);
        mFrameRecycleView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        mFrameRecycleView.addOnScrollListener(mFrameScollListener);
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSeekBarLayout = findViewById(R.id.seek_timeline_choose_seekBarLayout);
    }


    public void initData(ThumbnailGenerator thumbnailer, long duration, long maxDuration) {
        // Whole source, no scroll offset, video thumbnails.
        initData(thumbnailer, duration, maxDuration, 0, duration, 0,true);
    }

    public void initData(ThumbnailGenerator thumbnailer, long duration, long maxDuration, long surceStartMs1, long sorceEndMs1, long scrollPos) {
        initData(thumbnailer,duration,maxDuration,surceStartMs1,sorceEndMs1,scrollPos,true);
    }

    /**
     * Can be called again: it drops the old thumbnail job, cells, decoration and seek bar and
     * rebuilds them.
     */
    public void initData(ThumbnailGenerator thumbnailer, long duration, long maxDuration, long surceStartMs1, long sorceEndMs1, long scrollPos, boolean autoFrame) {
        this.sourceDurationMs = duration;
        this.maxDurationMs = maxDuration;
        this.surceStartMs = surceStartMs1;
        this.sorceEndMs = sorceEndMs1;
        this.scrollPos = scrollPos;
        this.scrollMs = scrollPos;
        this.autoFrame = autoFrame;

        mPositionImageView.setVisibility(sourceDurationMs==0?View.GONE: View.VISIBLE);

        int mCount = 10;
        // A zero duration gets eleven placeholder cells, and its playhead and seek bar are hidden.
        if (duration == 0) mCount = 11;
        else if (duration <= maxDuration) {
            mCount = minCount;
        } else {
            // Cells scale with the ratio. For duration 23500 and max 10000, ceil(23.5) = 24 cells.
            mCount = (int) Math.ceil((double) duration / maxDuration * minCount);

        }


        // The old job is stopped before the list it fills is cleared and rebuilt.
        if (mThumbnailerJob != null) {
            mThumbnailerJob.dispose();
            mThumbnailerJob = null;
        }
        mFrameInfoList.clear();
        for (int i = 0; i < mCount; i++) {
            ClipVideoFrameAdapter.FrameInfo frame = new ClipVideoFrameAdapter.FrameInfo();
            // The last cell is narrowed to its share of a full cell. In the 24-cell example,
            // (23500 - 1000*23) / 1000 = 0.5.
            if (mCount > minCount && i == mCount - 1) {
                frame.scale = (float) (duration - (this.maxDurationMs / minCount) * i) / (maxDuration / minCount);
            }
            mFrameInfoList.add(frame);
        }
        int resId = 0;
        if (duration==0) {
            resId = defaultWaveRes;
        } else {
            resId = confirmWaveRes;
        }

        int width = (ScreenUtils.getScreenWidth(getContext()) - TPViewUtil.dip2px(getContext(), 24)) / rangePerCount;
        mFrameAdapter = new ClipVideoFrameAdapter(mFrameInfoList, width, getContext(),
                autoFrame ? ClipVideoFrameAdapter.Type.TYPE_VIDEO : ClipVideoFrameAdapter.Type.TYPE_MUSIC,resId);
        mFrameRecycleView.setAdapter(mFrameAdapter);
        mFrameAdapter.notifyDataSetChanged();

        if (autoFrame) {
            mThumbnailer = thumbnailer;
            // The range is passed scaled by 1000 from ms, split into one image per cell. The
            // generator's index is then the list index used by onThumbnailerProgress.
            mThumbnailer.setTimeRange(0, sourceDurationMs * 1000, mCount);
            int imageWidth = getResources().getDimensionPixelSize(R.dimen.taopai_editor_preview_image_width);
            mThumbnailer.setImageSize(imageWidth);
            mThumbnailer.setOnProgressCallback((generator, holeId, bitmap) -> onThumbnailerProgress(generator, holeId, bitmap));
            mThumbnailerJob = mThumbnailer.start();
        }

        ClipVideoItemDecoration decoration = new ClipVideoItemDecoration(sourceDurationMs==0?0:TPViewUtil.dip2px(getContext(), 12), mCount);
        // Removes the old decoration so repeated calls do not stack padding.
        if (hasItemDecoration()&&mFrameRecycleView.getItemDecorationAt(0)!=null) mFrameRecycleView.removeItemDecoration(mFrameRecycleView.getItemDecorationAt(0));
        mFrameRecycleView.addItemDecoration(decoration);
        this.leftProgress = 0;
        // The window starts at zero and covers the whole source, capped at maxDuration.
        this.rightProgress = sourceDurationMs<=maxDuration?sourceDurationMs:maxDuration;
        addValue = ((ScreenUtils.getScreenWidth(getContext()) - TPViewUtil.dip2px(getContext(), 24)) - width * minCount);
        averagePxMs = (width * minCount * 1.0f / (rightProgress - leftProgress));
        averageMsPx = ((rightProgress - leftProgress) / (width * minCount * 1.0f));
        // Pixels per millisecond over the full strip width including addValue. For 1008px and
        // 10000 ms this is 0.1008.
        float averageMsPxSeek = ((ScreenUtils.getScreenWidth(getContext()) - TPViewUtil.dip2px(getContext(), 24)) * 1.0f / (rightProgress - leftProgress));
        if (mRangeSeekBar!=null) mSeekBarLayout.removeView(mRangeSeekBar);
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.custom_attr_color,typedValue,true);
        // Reads the theme only while no color has been set; the first resolved color also becomes
        // colorAttr.
        if (colorShader==-1) {
            colorShader = typedValue.resourceId==0? Color.parseColor("#66FB393F"):ContextCompat.getColor(getContext(),typedValue.resourceId);
            colorAttr = colorShader;
       }

        // A new seek bar replaces the old one, with its absolute range equal to the initial
        // window.
        mRangeSeekBar = new RangeSeekBar(getContext(),leftProgress,rightProgress,
                seekBarLeftRes,seekBarRightRes,seekBarLRCenterRes,colorShader,colorAttr);
        mRangeSeekBar.setVisibility(sourceDurationMs==0?View.GONE:View.VISIBLE);
        mSeekBarLayout.addView(mRangeSeekBar);
        mRangeSeekBar.setAbsoluteMinValuePrim(leftProgress);
        mRangeSeekBar.setAbsoluteMaxValuePrim(rightProgress);
        mRangeSeekBar.setSelectedMinValue(leftProgress);
        mRangeSeekBar.setSelectedMaxValue(rightProgress);
        mRangeSeekBar.setMin_cut_time(minCutTime);
        // Needed so that ACTION_MOVE values reach the listener during a drag.
        mRangeSeekBar.setNotifyWhileDragging(true);
        mRangeSeekBar.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);
        mRangeSeekBar.setShowTime(autoFrame);


        // Nonzero saved cut points override the defaults. With start 2000, end 8000, scrollPos
        // 1000 and 0.1008 px/ms, the thumbs go to 100.8 and 705.6 px.
        long rightTime = sorceEndMs == 0 ? rightProgress : sorceEndMs;
        long leftTime = surceStartMs == 0 ? leftProgress : surceStartMs;
        mRangeSeekBar.setNormalizedInValue((leftTime - (fullScreen?0:scrollPos)) * averageMsPxSeek, (rightTime - (fullScreen?0:scrollPos)) * averageMsPxSeek);

        // Scrolls the strip to match the restored offset.
        mFrameRecycleView.smoothScrollBy((int) (scrollPos * averageMsPxSeek), 0);

    }



    /**
     * totalFrames is the index of the finished frame; null bitmaps leave the cell unchanged.
     */
    private void onThumbnailerProgress(ThumbnailGenerator generator, int totalFrames, Bitmap bitmap) {
        if (bitmap!=null) {
            mFrameInfoList.get(totalFrames).bitmap = bitmap;
            mFrameAdapter.notifyItemChanged(totalFrames);
        }
    }

    public void initData(ThumbnailGenerator mThumbnailer,long sourceDuration, long maxDuration,long surceStartMs1, long sorceEndMs1, long scrollPos,boolean autoFrame,boolean isFullScreen) {

        // Set before delegating because the thumb placement in initData reads it.
        this.fullScreen = isFullScreen;
        this.initData(mThumbnailer,sourceDuration,maxDuration,surceStartMs1,sorceEndMs1,scrollPos,autoFrame);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attatched = true;
    }

    /**
     * Stops thumbnail generation; the views themselves are kept.
     */
    public void onDestroy() {
        if (this.mThumbnailerJob != null) {
            mThumbnailerJob.dispose();
            this.mThumbnailerJob = null;
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attatched = false;
        if (animator!=null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator = null;
        }

    }

    public void positionAnim() {
        positionAnim(false);
    }

    /**
     * start is 14dp plus the left bound in px and end is 8dp plus the right bound, both relative
     * to the chosen offset. The duration is right minus left in ms, so the marker moves at
     * playback speed. With bounds 1000 to 5000, offset 1000, 0.1 px/ms and 3 px per dp, it runs
     * from 42 to 424 px over 4000 ms.
     */
    public void positionAnim(boolean isScroll) {
        if (!attatched) {
            return;
        }
        mPositionImageView.setVisibility(sourceDurationMs==0?View.GONE: View.VISIBLE);

        FrameLayout.LayoutParams mParams = (LayoutParams) mPositionImageView.getLayoutParams();
        int start = (int) (TPViewUtil.dip2px(getContext(), 14) + ( leftProgress - (isScroll?scrollMs:scrollPos)) *  averagePxMs);
        int end = (int) (TPViewUtil.dip2px(getContext(), 8) + (this.rightProgress - (isScroll?scrollMs:scrollPos)) * averagePxMs);


        // An empty or inverted window would give a zero or negative duration, so no animation
        // starts.
        if (this.rightProgress - scrollPos - (leftProgress - scrollPos)<=0){
            return;
        }
        animator = ValueAnimator.ofInt(start, end).setDuration(
                (this.rightProgress - scrollPos - (leftProgress - scrollPos)));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mParams.leftMargin = (int) animation.getAnimatedValue();

                mPositionImageView.setLayoutParams(mParams);
            }
        });
        animator.start();
    }


    public void setAutoPlay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public void setShowTime(boolean showTime) {
        mRangeSeekBar.setShowTime(showTime);

    }

    public void setSeekTimelineCallback(SeekTimelineCallback seekTimelineCallback) {
        this.mSeekTimelineCallback = seekTimelineCallback;
    }

    /**
     * When playback reaches the right bound, autoplay lets it continue. Otherwise a forced restart
     * tells the callback to go back to the left bound and restarts the playhead. If no animator
     * exists, one is started.
     */
    public void updateCurrentTimeMillis(int currentTimeMillis) {

        //重置seekBar progress
        if (currentTimeMillis>=rightProgress) {
          if (autoplay) {
             return;
          } else{
              restart(false,true);
          }
        }
        if (animator==null)  positionAnim();

    }

    /**
     * Keeps the playhead in step with playback by pausing and resuming the same animator rather
     * than rebuilding it.
     */
    public void setTargetPlaying(boolean playing) {
        if (playing) {
            if (animator!=null&&animator.isPaused()) animator.resume();
        } else {
            if (animator!=null&&animator.isRunning()) animator.pause();
        }

    }

    /**
     * Requires initData first, since the seek bar is created there.
     */
    public void setTouchEnable(boolean enable) {
        mRangeSeekBar.setTouchEnable(enable);
    }
}
