/*
 * Tells registered listeners, each time the bottom nav list comes to rest, which of their item
 * views are now on screen.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class BottomNavScrollListener extends RecyclerView.OnScrollListener {
  final BottomNavView navView;

  BottomNavScrollListener(BottomNavView bottomNavView) {
    this.navView = bottomNavView;
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    // Only the idle state triggers the check, so no listener fires while the list is dragging or
    // settling.
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      if (navView.itemViewVisibleListeners.size() > 0) {
        for (int i = 0; i < navView.itemViewVisibleListeners.size(); i++) {
          int key = navView.itemViewVisibleListeners.keyAt(i);
          // A null view means no view was found for that action type. That listener is skipped and
          // may fire after a later scroll.
          View view = navView.findViewByActionType(key);
          if (view != null) {
            navView.itemViewVisibleListeners.get(key).onItemViewVisible(view);
          }
        }
      }
    }
  }
}
