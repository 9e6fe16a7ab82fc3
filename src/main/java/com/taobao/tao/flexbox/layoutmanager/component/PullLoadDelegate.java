/*
 * Forwards pull-to-refresh and load-more gestures from the PullLoadLayout straight to the list
 * view's pullRefresh and loadMore methods.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import com.taobao.tao.flexbox.layoutmanager.uikit.pull.PullLoadLayout;

class PullLoadDelegate implements PullLoadLayout.PullLoadListener {

  final ListViewComponent listView;

  PullLoadDelegate(ListViewComponent listViewComponent) {
    this.listView = listViewComponent;
  }

  @Override
  public void onPullRefresh() {
    listView.pullRefresh();
  }

  @Override
  public void onLoadMore() {
    listView.loadMore();
  }
}
