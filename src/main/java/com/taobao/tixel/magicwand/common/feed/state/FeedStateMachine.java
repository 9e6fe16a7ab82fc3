/*
 * Routes each feed event to the current state, which reacts on the shared FeedView and chooses the
 * next state. The machine builds three states once, all over the same view, and starts in the
 * initial one. Pull refresh is entered only through setState with getPullRefreshState, since none
 * of the states switches to it.
 */
package com.taobao.tixel.magicwand.common.feed.state;

import com.taobao.tixel.magicwand.common.feed.feedview.FeedView;

import java.util.List;

public class FeedStateMachine implements FeedStateListener {

    private FeedStateListener initialState;
    private FeedStateListener loadMoreState;
    private FeedStateListener pullRefreshState;

    private FeedStateListener currentState;

    public FeedStateMachine(FeedView feedView) {

        initialState = new InitialFeedState<>(feedView, this);
        loadMoreState = new LoadMoreFeedState<>(feedView, this);
        pullRefreshState = new PullRefreshFeedState<>(feedView, this);

        currentState = initialState;

    }


    @Override
    public void onError(String msg){
        currentState.onError(msg);
    }

    /**
     * Performs no transition checks; any listener can be set, including one the machine did not
     * build.
     */
    public void setState(FeedStateListener state){
        this.currentState = state;
    }

    public FeedStateListener getInitialState(){
        return initialState;
    }

    public FeedStateListener getLoadMoreState(){
        return loadMoreState;
    }

    public FeedStateListener getPullRefreshState(){
        return pullRefreshState;
    }

    public FeedStateListener getState() {
        return currentState;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onData(List data) {
        currentState.onData(data);
    }

    @Override
    public void showLoading() {
        currentState.showLoading();
    }
}
