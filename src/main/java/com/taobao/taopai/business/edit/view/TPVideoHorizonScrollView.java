/*
 * Hosts a horizontally scrolling video timeline: init builds one row holding a transparent left
 * spacer, a TPVideoClipAreaView sized from the video duration, and a transparent right spacer,
 * each spacer at least half the screen wide. While the user drags, scroll offsets are turned into
 * a 0..1 progress across the clip area and reported through IHorizonScrollListener. When not
 * touched, slideViewTo moves the timeline to a given progress. The overlay methods forward to the
 * clip area and do nothing until init has run, so init must be called before anything else is
 * used.
 */
package com.taobao.taopai.business.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.taobao.taopai.business.R;
import com.taobao.taopai.utils.TPViewUtil;
import com.taobao.tixel.api.media.ThumbnailGenerator;

public class TPVideoHorizonScrollView extends HorizontalScrollView {

    /**
     * Single direct child of the scroll view; recreated on every init call.
     */
    private LinearLayout contentContainer;

    private TPVideoClipAreaView clipAreaView;
    private View               leftSpaceView;
    private View               rightSpaceView;

    /**
     * True from the first passed-through touch event until UP or CANCEL; it decides whether scroll
     * changes are reported and whether slideViewTo is ignored.
     */
    private boolean            touching;

    public IHorizonScrollListener scrollListener;

    private boolean mDisableInterceptTouchEvent;

    public TPVideoHorizonScrollView(Context context) {
        super(context);
    }

    public TPVideoHorizonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TPVideoHorizonScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * durationPerIcon must be non-zero or the keyframe division throws; duration and
     * durationPerIcon share whatever unit the caller uses.
     */
    public void init(ThumbnailGenerator thumbnailGenerator,
                     int duration,
                     int durationPerIcon,
                     TPVideoClipAreaView.VideoClipAreaChangedListener listener) {
        //build views
        contentContainer = new LinearLayout(getContext());
        FrameLayout.LayoutParams contentParams =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer.setOrientation(LinearLayout.HORIZONTAL);
        contentContainer.setLayoutParams(contentParams);
        // HorizontalScrollView accepts only one direct child, so clearing first lets init be
        // called again without addView throwing.
        removeAllViews();
        addView(contentContainer);

        leftSpaceView = new View(getContext());
        leftSpaceView.setBackgroundColor(0x00FFFFFF);
        LinearLayout.LayoutParams leftSpaceParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer.addView(leftSpaceView, leftSpaceParams);
        //通过添加左右两个空Item实现padding的效果
        leftSpaceView.setMinimumWidth(getScreenWidth() / 2);

        // Integer division drops any partial icon, e.g. duration 9500 and durationPerIcon 1000
        // give 9 keyframes; with a 50px image size the clip area is 450px wide.
        int keyFrameCount = duration / durationPerIcon;
        int contentWidth =
            getContext().getResources().getDimensionPixelSize(R.dimen.taopai_text_timeline_image_size) * keyFrameCount;
        clipAreaView = new TPVideoClipAreaView(getContext());
        LinearLayout.LayoutParams clipAreaParams =
            new LinearLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer.addView(clipAreaView, clipAreaParams);

        clipAreaView.setClipAreaChangedListener(listener);
        clipAreaView.setMaxClipDuration(duration);
        clipAreaView.setDuration(thumbnailGenerator, duration, keyFrameCount);
        clipAreaView.initClipAreaOverlay(contentWidth, 3000);

        rightSpaceView = new View(getContext());
        rightSpaceView.setBackgroundColor(0x00FFFFFF);
        LinearLayout.LayoutParams rightSpaceParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Mirrors the left spacer so the clip area's right end can also be scrolled to the screen
        // centre.
        rightSpaceView.setMinimumWidth(getScreenWidth() / 2);
        contentContainer.addView(rightSpaceView, rightSpaceParams);
    }

    public void disableInterceptTouchEvent() {
        mDisableInterceptTouchEvent = true;
    }

    public void enableInterceptTouchEvent() {
        mDisableInterceptTouchEvent = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, the gesture is left to child views such as the clip area instead of
        // being claimed for scrolling.
        if (mDisableInterceptTouchEvent) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void fling(int velocityX) {
        // The velocity is divided by 1000, so a fling travels much less far than the platform
        // default.
        super.fling(velocityX / 1000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A DOWN is refused while the clip area exists and its keyframes are not yet filled;
        // returning false drops the whole gesture, so no scrolling starts. Every other event goes
        // through.
        if (ev.getAction() != MotionEvent.ACTION_DOWN || (clipAreaView == null || clipAreaView.isKeyFrameFilled())) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touching = false;
                    break;
                default:
                    touching = true;
            }

            // Fires on each passed-through event, not just once per gesture.
            if (scrollListener != null) {
                scrollListener.onVideoClipTouched();
            }

            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (touching) {
            int drawableWidth = clipAreaView.getWidth();
            int[] location = new int[2];
            clipAreaView.getLocationInWindow(location);
            // Progress is how far the screen centre sits inside the clip area, e.g. screen 1080
            // (centre 540), clip left edge at 340 in the window, width 500: (540 - 340) / 500 =
            // 0.4. Values can go below 0 or above 1 when a spacer is under the centre.
            int localX = getScreenWidth() / 2 - location[0];

            if (scrollListener != null) {
                scrollListener.onScrollChanged(localX * 1f / drawableWidth);
            }
        }
    }

    public void slideViewTo(float progress) {
        if (touching) {
            return;
        }
        // Width is 0 before the first layout, so calls made then are dropped rather than scrolling
        // to 0.
        if (clipAreaView.getWidth() != 0) {
            final int dragWidth = (int)(clipAreaView.getWidth() * progress);
            // Posting defers the scroll to a later message-loop turn; the target offset is
            // computed now from the current width.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(dragWidth, 0);
                }
            });
        }
    }

    @Deprecated
    private int getScreenWidth() {
        return TPViewUtil.getScreenWidth(getContext());
    }

    public void setScrollListener(IHorizonScrollListener listener) {
        this.scrollListener = listener;
    }

    public void showInitDragOverlay(int initDuration) {
        if (clipAreaView != null) {
            clipAreaView.showInitClipAreaOverlay(initDuration);
        }
    }

    public void showDragOverlayRange(int startMs, int durationMs) {
        if (clipAreaView != null) {
            clipAreaView.showDragOverlayRange(startMs, durationMs);
        }
    }

    public void hideDragOverlay() {
        if (clipAreaView != null) {
            clipAreaView.hideClipAreaOverlay();
        }
    }

    public interface IHorizonScrollListener {
        void onVideoClipTouched();

        void onScrollChanged(float progress);
    }
}
