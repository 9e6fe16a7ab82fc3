/*
 * State for pull-to-refresh: showLoading turns the refresh indicator on, a page replaces the list
 * from the top, and errors stop the indicator.
 */
package com.taobao.tixel.pibusiness.common.feed.state;

import com.taobao.tixel.pibusiness.common.feed.feedview.FeedContentView;

import java.util.List;

public class RefreshState<T> extends BaseFeedState<T> {
    public RefreshState(FeedContentView<T> contentView, FeedStateMachine stateMachine) {
        super(contentView, stateMachine);
    }

    @Override
    public void onError(String msg) {
        //刷新出错
        contentView.setRefreshing2(false);
        // Falls back to the initial state when the content view reports at most one item;
        // otherwise it moves to load-more.
        stateMachine.setState(contentView.isContentEmpty() ? stateMachine.getInitialState() : stateMachine.getLoadMoreState());
    }

    @Override
    public void onData(List<T> data) {
        //刷新返回得到数据者，转向LoadMore
        stateMachine.setState(stateMachine.getLoadMoreState());
        contentView.setData(data, true);
        // data must be non-null here, and the page is set before this check; an empty page ends in
        // the initial state with the empty view shown.
        if (data.isEmpty()) {
            //刷新返回数据为空者，转向InitialState
            stateMachine.setState(stateMachine.getInitialState());
            contentView.showEmpty();
        }
    }

    @Override
    public void showLoading() {
        contentView.setRefreshing2(true);
    }
}
