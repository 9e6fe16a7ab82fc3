// Stand-in for outside code: the UI kit's pull-to-refresh feature, written from its callers.
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.taobao.uikit.feature.callback.ScrollListener;
import com.taobao.uikit.feature.callback.TouchCallbacks;

/**
 * Pull-to-refresh for a list host, without header views: a drag down past a threshold while the
 * host is at its top starts a refresh, a drag up while it is at its bottom starts a load-more
 * (also when auto load-more is on and a scroll ends at the bottom). Only one pull runs at a time;
 * finishPull / onPullRefreshComplete end it. The host hands its touch and scroll events to the
 * feature (TListView and TRecyclerView do). Colours, icon and tips are kept for a header that is
 * not drawn here.
 */
public class PullToRefreshFeature extends Feature2<View> implements TouchCallbacks, ScrollListener {

    /** onPullDown: refresh; onPullUp: load more. */
    public interface OnPullListener {
        void onPullDown();

        void onPullUp();
    }

    private final Context context;
    private final int style;
    private boolean pullDownEnabled;
    private boolean pullUpEnabled;
    private boolean autoLoadMore;
    private boolean noMoreData;
    private boolean pulling;
    private OnPullListener onPullListener;
    private i.a shortListener;
    private int pullDownBackgroundColor;
    private int pullUpBackgroundColor;
    private int refreshViewColor;
    private String[] pullUpTips;
    private boolean pullUpIconShown;
    private int pullUpIconRes;
    private float downY = Float.NaN;
    private final int threshold;

    public PullToRefreshFeature(Context context) {
        this(context, 0);
    }

    /** style picks the header look of the original kit; it is only kept. */
    public PullToRefreshFeature(Context context, int style) {
        this.context = context;
        this.style = style;
        int slop = context == null ? 16 : ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = slop * 6;
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    public void setOnPullToRefreshListener(OnPullListener listener) {
        this.onPullListener = listener;
    }

    public void setOnPullToRefreshListener(i.a listener) {
        this.shortListener = listener;
    }

    public void enablePullDown(boolean enable) {
        pullDownEnabled = enable;
    }

    public void enablePullUp(boolean enable) {
        pullUpEnabled = enable;
    }

    public void enablePullDownToRefresh(boolean enable) {
        pullDownEnabled = enable;
    }

    public void enablePullUpToRefresh(boolean enable) {
        pullUpEnabled = enable;
    }

    public boolean isPullDownEnabled() {
        return pullDownEnabled;
    }

    public boolean isPullUpEnabled() {
        return pullUpEnabled;
    }

    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    public void setPullDownBackgroundColor(int color) {
        pullDownBackgroundColor = color;
    }

    public void setPullUpBackgroundColor(int color) {
        pullUpBackgroundColor = color;
    }

    public void setRefreshViewColor(int color) {
        refreshViewColor = color;
    }

    public void setPullUpRefreshIcon(boolean show, int iconRes, Object iconUrl) {
        pullUpIconShown = show;
        pullUpIconRes = iconRes;
    }

    public void setPullUpRefreshTips(String[] tips) {
        pullUpTips = tips;
    }

    /** True: there is nothing more to load, so pull-up does nothing. */
    public void setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        pulling = false;
    }

    public void setUpRefreshFinish(boolean finished) {
        setNoMoreData(finished);
    }

    /** Ends the running pull, if any. */
    public void finishPull() {
        pulling = false;
    }

    public void onPullRefreshComplete() {
        pulling = false;
    }

    public boolean isPulling() {
        return pulling;
    }

    private void startPullDown() {
        if (pulling || !pullDownEnabled) {
            return;
        }
        pulling = true;
        if (onPullListener != null) {
            onPullListener.onPullDown();
        }
        if (shortListener != null) {
            shortListener.axl();
        }
    }

    private void startPullUp() {
        if (pulling || !pullUpEnabled || noMoreData) {
            return;
        }
        pulling = true;
        if (onPullListener != null) {
            onPullListener.onPullUp();
        }
        if (shortListener != null) {
            shortListener.axm();
        }
    }

    @Override
    public void beforeOnTouchEvent(MotionEvent event) {
    }

    @Override
    public void afterOnTouchEvent(MotionEvent event) {
        View host = getHost();
        if (host == null) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!Float.isNaN(downY)) {
                    float dy = event.getY() - downY;
                    if (dy > threshold && !host.canScrollVertically(-1)) {
                        startPullDown();
                    } else if (dy < -threshold && !host.canScrollVertically(1)) {
                        startPullUp();
                    }
                }
                downY = Float.NaN;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = Float.NaN;
                break;
            default:
                break;
        }
    }

    @Override
    public void onTouchDown(MotionEvent event) {
    }

    @Override
    public void onTouchUp(MotionEvent event) {
    }

    @Override
    public void onScrollStarted(int dx, int dy) {
    }

    @Override
    public void onScrollEnded(int dx, int dy) {
        View host = getHost();
        if (autoLoadMore && host != null && !host.canScrollVertically(1) && host.canScrollVertically(-1)) {
            startPullUp();
        }
    }
}
