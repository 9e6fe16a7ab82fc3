/*
 * State once content is shown: pages are appended without scrolling, errors keep the existing
 * items, and showLoading starts the load-more poll. Both data and errors restart the refresh poll
 * and stay in this state.
 */
package com.taobao.tixel.pibusiness.common.feed.state;

import com.taobao.tixel.pibusiness.common.feed.feedview.FeedContentView;

import java.util.List;

public class LoadMoreState<T> extends BaseFeedState<T> {

    LoadMoreState(FeedContentView<T> contentView, FeedStateMachine stateMachine) {
        super(contentView, stateMachine);
    }

    @Override
    public void onError(String msg) {
        //加载更多数据出错时，继续保留原数据
        contentView.startRefresh();
        stateMachine.setState(stateMachine.getLoadMoreState());
    }

    @Override
    public void onData(List<T> data) {
        contentView.startRefresh();
        // False marks a later page, so the container notifies its adapter instead of scrolling to
        // the top.
        contentView.setData(data, false);
        stateMachine.setState(stateMachine.getLoadMoreState());
    }

    @Override
    public void showLoading() {
        contentView.startLoadMore();
    }
}
