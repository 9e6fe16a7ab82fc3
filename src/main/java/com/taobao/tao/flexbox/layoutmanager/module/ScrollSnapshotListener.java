/*
 * Scroll listener that waits for a recycler view to come to rest, takes a node snapshot through
 * ElementModule for the stored key, and then schedules removal of the listener held in a shared
 * array. Scroll and nested-scroll callbacks are ignored.
 */
package com.taobao.tao.flexbox.layoutmanager.module;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost.DispatchEvent;
import com.taobao.tao.flexbox.layoutmanager.module.element.ScrollChangeListener;
import com.taobao.tao.flexbox.layoutmanager.view.TNodeRecyclerView;

final class ScrollSnapshotListener implements ScrollChangeListener {
    final LayoutNode node;
    final DispatchEvent bridge;
    final String key;
    final TNodeRecyclerView recyclerView;
    /**
     * Shared array whose first slot holds the registered listener that ListenerRemovalTask
     * removes.
     */
    final ScrollChangeListener[] listeners;

    ScrollSnapshotListener(LayoutNode dc1, DispatchEvent c1, String s1, TNodeRecyclerView view, ScrollChangeListener[] listenerArray) {
        this.node = dc1;
        this.bridge = c1;
        this.key = s1;
        this.recyclerView = view;
        this.listeners = listenerArray;
    }

    @Override
    public void onNestScroll(int direction, int offset, int dxConsume, int dyConsume) {
    }

    @Override
    public void onScroll(int dx, int dy, int deltaX, int deltaY) {
    }

    @Override
    public void onScrollStateChanged(int newState) {
        // Only the idle state triggers the snapshot; dragging and settling states pass through.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            ElementModule.getSnapshotInternal(node, bridge, key);
            // Removal is handed to LayoutUtils.post as a separate task instead of being done
            // inside this callback.
            LayoutUtils.post(new ListenerRemovalTask(this));
        }
    }
}
