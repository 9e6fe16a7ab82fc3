/*
 * Paging state. Every page or error stops the load-more footer, and each page goes to showData
 * with isPullRefresh false. The state always sets itself again, so it never leaves.
 */
package com.taobao.tixel.magicwand.common.feed.state;

import com.taobao.tixel.magicwand.common.feed.feedview.FeedView;

import java.util.List;

public class LoadMoreFeedState<T> extends BaseFeedState<T>{
    /**
     * Package-private, so only code in this package can build it.
     */
    LoadMoreFeedState(FeedView<T> view, FeedStateMachine stateMachine) {
        super(view, stateMachine);
    }

    @Override
    public void onError(String msg) {
        view.stopLoadMore();
        stateMachine.setState(stateMachine.getLoadMoreState());
    }

    @Override
    public void onData(List<T> textures) {
        view.stopLoadMore();
        view.showData(textures, false);
        stateMachine.setState(stateMachine.getLoadMoreState());
    }

    @Override
    public void showLoading() {
        view.startLoadMore();
    }
}
