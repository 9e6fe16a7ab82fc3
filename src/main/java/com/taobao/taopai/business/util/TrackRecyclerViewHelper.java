package com.taobao.taopai.business.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * Reports the exposure of a list's items: each item seen on screen is reported once, when the
 * list comes to rest (and, for the first screen, once the data is there).
 */
public class TrackRecyclerViewHelper {

    /** The list whose items are reported. */
    public interface HelperCallback {
        /** The item at {@code position} was seen. */
        void onTrack(int position);

        /** The number of items in the list. */
        int getDataSize();
    }

    private final HelperCallback callback;
    private final LinearLayoutManager layoutManager;
    private final Set<Integer> tracked = new HashSet<>();
    private boolean dataPrepared = true;

    public TrackRecyclerViewHelper(HelperCallback callback, LinearLayoutManager layoutManager) {
        this.callback = callback;
        this.layoutManager = layoutManager;
    }

    /**
     * Also reports the first screen once {@code recyclerView} has laid it out.
     */
    public TrackRecyclerViewHelper(HelperCallback callback, LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        this(callback, layoutManager);
        if (recyclerView != null) {
            recyclerView.post(this::trackExposureOfItemWhenIDLE);
        }
    }

    /**
     * While the data is not ready nothing is reported; once it is, the visible items are.
     */
    public void setDataPrepared(boolean prepared) {
        boolean wasPrepared = dataPrepared;
        dataPrepared = prepared;
        if (prepared && !wasPrepared) {
            trackExposureOfItemWhenIDLE();
        }
    }

    /** Reports the items on screen that were not reported yet. */
    public void trackExposureOfItemWhenIDLE() {
        if (!dataPrepared || layoutManager == null) {
            return;
        }
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        int size = callback.getDataSize();
        if (first < 0 || last < 0) {
            return;
        }
        for (int i = first; i <= last && i < size; i++) {
            if (tracked.add(i)) {
                callback.onTrack(i);
            }
        }
    }
}
