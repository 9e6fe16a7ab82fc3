/*
 * Finishes a pull-to-refresh request. It drops queued handler messages with what code 0, clears
 * onRefreshing and hides the loading view.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import com.taobao.tao.flexbox.layoutmanager.FeatureFlags;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;

class PullRefreshCallback implements PlaybackCallback {

  final ListViewComponent listView;

  PullRefreshCallback(ListViewComponent listViewComponent) {
    this.listView = listViewComponent;
  }

  @Override
  public void onError(Object object) {
    listView.handler.removeMessages(0);
    listView.onRefreshing = false;
    listView.loadingView.hide();
  }

  @Override
  public void onSuccess(Object object) {
    listView.handler.removeMessages(0);
    listView.onRefreshing = false;
    // With smooth refresh enabled for lists, a successful refresh hides the loader through
    // HideLoadingTask after 150 ms, while an error hides it at once.
    if (FeatureFlags.isSmoothRefreshEnabled("list")) {
      LayoutUtils.runDelayed(new HideLoadingTask(this), 150L);
    } else {
      listView.loadingView.hide();
    }
  }
}
