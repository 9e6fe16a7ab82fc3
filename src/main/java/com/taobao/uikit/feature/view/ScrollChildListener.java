/*
 * Lets a TScrollView serve many hierarchy-change listeners through the single listener slot a
 * ViewGroup offers. Each child add or remove is passed on, in list order, to every listener in the
 * scroll view's mHierarchyChangeListeners.
 */
package com.taobao.uikit.feature.view;

import android.view.View;
import android.view.ViewGroup;

class ScrollChildListener implements ViewGroup.OnHierarchyChangeListener {
    final TScrollView scrollView;

    ScrollChildListener(TScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // The count is read once before the loop, so a listener appended during dispatch is not
        // called for this child.
        int count = this.scrollView.mHierarchyChangeListeners.size();
        for (int i = 0; i < count; ++i) {
            ((ViewGroup.OnHierarchyChangeListener)this.scrollView.mHierarchyChangeListeners.get(i)).
                    onChildViewAdded(parent, child);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        // Removal uses the same list order and the same single size read as onChildViewAdded.
        int count = this.scrollView.mHierarchyChangeListeners.size();
        for (int i = 0; i < count; ++i) {
            ((ViewGroup.OnHierarchyChangeListener)this.scrollView.mHierarchyChangeListeners.get(i)).
                    onChildViewRemoved(parent, child);
        }
    }
}
