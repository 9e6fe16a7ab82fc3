/*
 * Receives the completed clip-thumbnail list and forwards it to the sort view on the UI thread.
 */
package com.taobao.tixel.pibusiness.edit.sort;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Metadata;

@Metadata
final class SortRetrieveListener
        implements ClipSorter.OnRetrieveListener {
    final ClipSortView clipSortView;
    final RecyclerView recyclerView;

    SortRetrieveListener(ClipSortView clipSortView, RecyclerView recyclerView) {
        this.clipSortView = clipSortView;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onRetrieve(List<ClipSortBean> clips) {
        // View.post runs the UpdateDataRunnable on the UI thread whichever thread delivered the
        // list; the runnable gets this listener, whose fields hold the view and the RecyclerView,
        // together with the list.
        clipSortView.post((Runnable) new UpdateDataRunnable(this, clips));
    }
}
