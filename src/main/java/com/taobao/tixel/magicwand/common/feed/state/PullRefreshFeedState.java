/*
 * Pull-refresh state. showLoading starts the refresh indicator and data resets the list to the
 * top. Afterwards the machine moves to load-more, or back to initial when the page is empty.
 */
package com.taobao.tixel.magicwand.common.feed.state;

import com.taobao.tixel.magicwand.common.feed.feedview.FeedView;

import java.util.List;

public class PullRefreshFeedState<T> extends BaseFeedState<T>{

    public PullRefreshFeedState(FeedView<T> view, FeedStateMachine stateMachine) {
        super(view, stateMachine);
    }

    @Override
    public void onError(String msg) {
        view.setLoadingState(false);
        // An empty content view sends the machine back to initial, so that a later page or error
        // uses the full-screen views; otherwise it continues paging.
        stateMachine.setState(view.isContentEmpty() ? stateMachine.getInitialState() : stateMachine.getLoadMoreState());
    }

    @Override
    public void onData(List<T> textures) {

        // An empty page still goes to showData and resets the list to the top, and only then is
        // the state switched to initial and the empty view shown.
        stateMachine.setState(stateMachine.getLoadMoreState());
        view.showData(textures, true);
        if(textures.isEmpty()){
            stateMachine.setState(stateMachine.getInitialState());
            view.showEmpty();
        }

    }

    @Override
    public void showLoading() {
        view.setLoadingState(true);
    }
}
