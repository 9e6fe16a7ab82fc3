/*
 * Runnable that unregisters the first listener in its owner's shared array from the owner's
 * recycler view.
 */
package com.taobao.tao.flexbox.layoutmanager.module;

class ListenerRemovalTask implements Runnable {
    final ScrollSnapshotListener owner;

    ListenerRemovalTask(ScrollSnapshotListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Remove the listener
        owner.recyclerView.removeScrollChangeListener(owner.listeners[0]);
    }
}
