/*
 * Each frame, while the owner's scroller still computes an offset, scrolls by the owner's step and
 * reposts the owner's scroll runnable for the next animation frame.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor;

import androidx.core.view.ViewCompat;

class AutoScrollTask implements Runnable {
  final DragSelectTouchListener owner;

  AutoScrollTask(DragSelectTouchListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (owner.scroller != null) {
      if (owner.scroller.computeScrollOffset()) {
        owner.autoScrollBy(owner.scrollStep);
        ViewCompat.postOnAnimation(owner.mRecyclerView, owner.mScrollRunnable);
      }
    }
  }
}
