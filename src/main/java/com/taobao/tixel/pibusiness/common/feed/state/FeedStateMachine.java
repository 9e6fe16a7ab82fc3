/*
 * State machine that passes each FeedState event to its current state, which updates the shared
 * content view and picks the next state through setState. It builds one initial, one load-more and
 * one refresh state around the same view and starts in the initial state.
 */
package com.taobao.tixel.pibusiness.common.feed.state;

import com.taobao.tixel.pibusiness.common.feed.feedview.FeedContentView;

import java.util.List;

public class FeedStateMachine implements FeedState {

    private FeedState initialState;
    private FeedState loadMoreState;
    private FeedState refreshState;
    private FeedState currentState;

    //初始状态设置为InitialState
    public FeedStateMachine(FeedContentView contentView) {
        this.initialState = new InitialState(contentView, this);
        loadMoreState = new LoadMoreState(contentView, this);
        refreshState = new RefreshState(contentView, this);

        this.currentState = initialState;
    }

    @Override
    public void onError(String msg) {
        currentState.onError(msg);
    }

    @Override
    public void onData(List data) {
        currentState.onData(data);
    }

    @Override
    public void showLoading() {
        currentState.showLoading();
    }

    /**
     * Accepts any FeedState; the built-in states only ever set the initial or load-more instance
     * returned by the getters.
     */
    public void setState(FeedState state) {
        currentState = state;
    }

    public FeedState getInitialState() {
        return initialState;
    }

    public FeedState getLoadMoreState() {
        return loadMoreState;
    }

    public FeedState getRefreshState() {
        return refreshState;
    }
}
