/*
 * Extends the linear snapping so that whoever sets a callback learns which view ended up snapped.
 * A scroll listener owned by the helper waits for the list to go idle, then asks findSnapView for
 * the view to report. The listener moves with the helper: attaching to another list, or to null,
 * first unhooks it from the list it was on.
 */
package com.taobao.taopai.business.degrade.record;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the item nearest the centre of a list to the centre, and tells the callback which view it
 * settled on once the list stops scrolling.
 */
public class CustomSnapHelper extends LinearSnapHelper {

    public interface SnapHelperCallback {
        void onTargetViewFind(View targetSnapView);
    }

    private SnapHelperCallback callback;
    private RecyclerView recyclerView;

    /**
     * Reports only on the idle state. findSnapView gives null when the layout manager shows no
     * child, and that null reaches the callback as is.
     */
    private final RecyclerView.OnScrollListener idleListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && callback != null
                    && rv.getLayoutManager() != null) {
                callback.onTargetViewFind(findSnapView(rv.getLayoutManager()));
            }
        }
    };

    public void setSnapHelperCallback(SnapHelperCallback callback) {
        this.callback = callback;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView rv) throws IllegalStateException {
        // Unhooks from the previous list before the superclass rebinds, so one helper never
        // listens to two lists.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(idleListener);
        }
        super.attachToRecyclerView(rv);
        recyclerView = rv;
        if (rv != null) {
            rv.addOnScrollListener(idleListener);
        }
    }
}
