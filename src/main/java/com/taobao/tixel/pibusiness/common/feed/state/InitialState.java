/*
 * State used before any content is shown: errors show the error view, empty pages show the empty
 * view, showLoading shows the loading view, and a non-empty page hands over to load-more.
 */
package com.taobao.tixel.pibusiness.common.feed.state;

import com.taobao.tixel.pibusiness.common.feed.feedview.FeedContentView;

import java.util.List;

public class InitialState<T> extends BaseFeedState<T> {
    public InitialState(FeedContentView<T> contentView, FeedStateMachine stateMachine) {
        super(contentView, stateMachine);
    }

    @Override
    public void onError(String msg) {
        //当前无数据，提示用户加载错误
        contentView.showError();
        // Stays in the initial state, so the next page or error is handled the same way again.
        stateMachine.setState(stateMachine.getInitialState());
    }

    @Override
    public void onData(List<T> data) {
        if (data == null || data.isEmpty()) {
            //当前无数据，提示用户暂无数据
            contentView.showEmpty();
            stateMachine.setState(stateMachine.getInitialState());
        } else {
            //当前加载得到数据,转移至LoadMore状态
            stateMachine.setState(stateMachine.getLoadMoreState());
            // Sends the event through the machine again so that LoadMoreState, now current,
            // displays the page.
            stateMachine.onData(data);
        }
    }

    @Override
    public void showLoading() {
        contentView.showLoading();
    }
}
