/*
 * Hides the list's loading view; PullRefreshCallback schedules this 150 ms after a successful
 * refresh when smooth refresh is on.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

class HideLoadingTask implements Runnable {

  final PullRefreshCallback callback;

  HideLoadingTask(PullRefreshCallback pullRefreshCallback) {
    this.callback = pullRefreshCallback;
  }

  @Override
  public void run() {
    callback.listView.loadingView.hide();
  }
}
