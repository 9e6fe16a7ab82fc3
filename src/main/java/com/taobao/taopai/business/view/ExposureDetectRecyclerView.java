package com.taobao.taopai.business.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that tells which of its items were seen: each time it rests, and on
 * {@link #checkExposure()}, every item fully on screen is reported.
 */
public class ExposureDetectRecyclerView extends RecyclerView {

    public interface OnItemExposureListener {
        void onItemVisible(int position);
    }

    private OnItemExposureListener listener;
    private final Runnable check = this::reportVisibleItems;

    public ExposureDetectRecyclerView(Context context) {
        super(context);
    }

    public ExposureDetectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemExposureListener(OnItemExposureListener listener) {
        this.listener = listener;
    }

    /** Reports the visible items once the list is laid out. */
    public void checkExposure() {
        removeCallbacks(check);
        post(check);
    }

    public void cancelCheckExposure() {
        removeCallbacks(check);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkExposure();
        }
    }

    private void reportVisibleItems() {
        if (listener == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        int first = lm.findFirstCompletelyVisibleItemPosition();
        int last = lm.findLastCompletelyVisibleItemPosition();
        if (first < 0 || last < 0) {
            return;
        }
        for (int i = first; i <= last; i++) {
            listener.onItemVisible(i);
        }
    }
}
