/*
 * Scroll listener that reacts only to flings and ignores scroll start and end events.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import com.taobao.tao.flexbox.layoutmanager.FeatureFlags;
import com.taobao.tao.flexbox.layoutmanager.view.scroll.ScrollEventListener;

class ScrollStateListener implements ScrollEventListener {

  final ListViewComponent listView;

  ScrollStateListener(ListViewComponent listViewComponent) {
    this.listView = listViewComponent;
  }

  @Override
  public void onScrollStart() {

  }

  @Override
  public void onScrollEnd() {

  }

  @Override
  public void onFling(int velocityY) {
    // A fling at or above the FeatureFlags velocity limit raises flingCount from 0 to 1. Once
    // flingCount is non-zero, this method does not raise it again.
    if (velocityY >= FeatureFlags.getMaxFlingVelocity(2500) && listView.flingCount == 0) {
      listView.flingCount++;
    }
  }
}
