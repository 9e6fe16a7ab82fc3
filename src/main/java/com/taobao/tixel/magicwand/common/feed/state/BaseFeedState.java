/*
 * Common base for feed states. It holds the view each state updates and the machine it uses to
 * pick the next state through setState.
 */
package com.taobao.tixel.magicwand.common.feed.state;

import com.taobao.tixel.magicwand.common.feed.feedview.FeedView;

public abstract class BaseFeedState<T> implements FeedStateListener<T> {

    protected FeedView<T> view;
    protected FeedStateMachine stateMachine;

    public BaseFeedState(FeedView<T> view, FeedStateMachine stateMachine) {
        this.view = view;
        this.stateMachine = stateMachine;
    }

}
