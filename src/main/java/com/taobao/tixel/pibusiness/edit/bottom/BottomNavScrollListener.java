/*
 * Once the main nav list stops scrolling, looks up each action type registered in BottomNavView's
 * itemViewVisibleListeners. For every one whose item is now completely visible, it passes that
 * item view to the registered listener.
 */
package com.taobao.tixel.pibusiness.edit.bottom;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class BottomNavScrollListener extends RecyclerView.OnScrollListener {

    final BottomNavView navView;

    BottomNavScrollListener(BottomNavView navView) {
        super();
        this.navView = navView;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || navView.itemViewVisibleListeners.size() <= 0) {
            return;
        }

        for (int i = 0; i < navView.itemViewVisibleListeners.size(); i++) {
            int key = navView.itemViewVisibleListeners.keyAt(i);
            View childView = navView.findViewByActionType(key);
            if (childView != null) {
                navView.itemViewVisibleListeners.get(key).onItemViewVisible(childView);
            }
        }
    }
}
