/*
 * Common base for feed states, holding the view they update and the machine whose current state
 * they change.
 */
package com.taobao.tixel.pibusiness.common.feed.state;

import com.taobao.tixel.pibusiness.common.feed.feedview.FeedContentView;

public abstract class BaseFeedState<T> implements FeedState<T> {

    protected FeedContentView<T> contentView;
    protected FeedStateMachine stateMachine;

    public BaseFeedState(FeedContentView<T> contentView, FeedStateMachine stateMachine) {
        this.contentView = contentView;
        this.stateMachine = stateMachine;
    }
}
