/*
 * Starting state for a first load. An error shows the error view, and a null or empty list shows
 * the empty view; both cases stay in this state.
 */
package com.taobao.tixel.magicwand.common.feed.state;

import com.taobao.tixel.magicwand.common.feed.feedview.FeedView;

import java.util.List;

public class InitialFeedState<T> extends BaseFeedState<T>{
    public InitialFeedState(FeedView<T> view, FeedStateMachine stateMachine) {
        super(view, stateMachine);
    }

    @Override
    public void onError(String msg) {
        view.showError();
        stateMachine.setState(stateMachine.getInitialState());
    }

    @Override
    public void onData(List<T> textures) {

        // A non-empty first page switches to load-more and replays the data through the machine,
        // so LoadMoreFeedState stops the footer and displays it.
        if(!(textures == null || textures.isEmpty())){
            stateMachine.setState(stateMachine.getLoadMoreState());
            stateMachine.onData(textures);
        }else{
            view.showEmpty();
            stateMachine.setState(stateMachine.getInitialState());
        }


    }

    @Override
    public void showLoading() {

        view.showLoading();

    }
}
