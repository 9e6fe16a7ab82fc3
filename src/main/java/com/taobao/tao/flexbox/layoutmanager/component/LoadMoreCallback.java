/*
 * Finishes a load-more request. On either outcome it drops queued handler messages with what code
 * 1, clears onLoading and hides the loading view.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;

class LoadMoreCallback implements PlaybackCallback {

  final ListViewComponent listView;

  LoadMoreCallback(ListViewComponent listViewComponent) {
    this.listView = listViewComponent;
  }

  @Override
  public void onError(Object object) {
    listView.handler.removeMessages(1);
    listView.onLoading = false;
    listView.loadingView.hide();
  }

  @Override
  public void onSuccess(Object object) {
    listView.handler.removeMessages(1);
    listView.onLoading = false;
    listView.loadingView.hide();
    // Only success resets the pull-up status and starts a queued load, and that load runs only
    // when pendingLoad is set and pendingCount is above zero.
    listView.setupPullUpStatus(false);
    if (listView.pendingLoad != null && listView.pendingCount > 0) {
      listView.pendingLoad.run();
    }
  }
}
