/*
 * Smooth scroller whose per-pixel speed depends on a configured duration. A duration of 0 falls
 * back to the parent scroller's speed.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.content.Context;
import android.util.DisplayMetrics;

class DurationSmoothScroller extends ListViewComponent.SmoothScroller {

  final ListViewComponent listView;
  final int duration;

  DurationSmoothScroller(ListViewComponent listViewComponent, Context context, int mode, int duration) {
    listViewComponent.super(context, mode);
    this.listView = listViewComponent;
    this.duration = duration;
  }

  @Override
  protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
    // For example, duration 5 at 480 dpi gives 25 / 5 / 480, about 0.0104.
    return duration == 0 ? super.calculateSpeedPerPixel(displayMetrics) : 25.0F / duration / displayMetrics.densityDpi;
  }
}
