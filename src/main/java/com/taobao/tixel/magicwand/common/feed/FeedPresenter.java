/*
 * Drives a feed screen. On first entering scope it builds a FeedStateMachine around the subclass's
 * FeedView, puts it in its initial state and asks the FeedModel for cached data. Loading, cache,
 * data and error callbacks from the model are forwarded to the state machine, and once the cache
 * result arrives, empty or not, a network request follows. Swipe refresh switches the machine to
 * its pull-refresh state before refreshing the model, and load-more simply requests again.
 * onCreate and onDestroy set the model's destroyed flag, which the model checks before delivering
 * its posted callbacks.
 */
package com.taobao.tixel.magicwand.common.feed;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taobao.tixel.magicwand.common.feed.feedview.FeedView;
import com.taobao.tixel.magicwand.common.feed.model.FeedModel;
import com.taobao.tixel.magicwand.common.feed.model.FeedModelListener;
import com.taobao.tixel.magicwand.common.feed.model.LoadMoreListener;
import com.taobao.tixel.magicwand.common.feed.state.FeedStateMachine;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.List;

public abstract class FeedPresenter<T> extends BasePresenter2 implements SwipeRefreshLayout.OnRefreshListener, FeedModelListener<T>, LoadMoreListener {
    protected FeedStateMachine mFeedContainerPresenter;

    public FeedPresenter(Context mContext) {
        super(mContext);
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        // The guard makes setup run once per presenter, so re-entering scope keeps the existing
        // state machine and does not read the cache again.
        if (mFeedContainerPresenter == null) {
            mFeedContainerPresenter = new FeedStateMachine(getFeedMultiContainer());
            mFeedContainerPresenter.setState(mFeedContainerPresenter.getInitialState());
            getFeedModel().requestCache();
        }
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
    }

    protected abstract FeedModel getFeedModel();

    abstract protected FeedView getFeedMultiContainer();

    @Override
    public void showLoading() {
        if (mFeedContainerPresenter != null) {
            mFeedContainerPresenter.showLoading();
        }
    }

    @Override
    public void onLoadMore() {
        getFeedModel().request();
    }

    @Override
    public void onCreate() {
        getFeedModel().setDestroyed(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getFeedModel().setDestroyed(true);
    }

    @Override
    public void onRefresh() {
        if (mFeedContainerPresenter != null) {
            mFeedContainerPresenter.setState(mFeedContainerPresenter.getPullRefreshState());
        }
        getFeedModel().refresh();
    }

    @Override
    public void onCacheLoaded(List<T> data) {
        // A null or empty cache leaves the initial state in place. Either way the request below is
        // issued, so cached items show first and fresh ones follow.
        if (data != null && !data.isEmpty()) {
            if (mFeedContainerPresenter != null) {
                mFeedContainerPresenter.onData(data);
                mFeedContainerPresenter.setState(mFeedContainerPresenter.getPullRefreshState());
            }
        }
        getFeedModel().request();
    }

    @Override
    public void onDataLoaded(List<T> data) {
        if (mFeedContainerPresenter != null) {
            mFeedContainerPresenter.onData(data);
        }
    }

    @Override
    public void showError(final String message) {
        if (mFeedContainerPresenter != null) {
            mFeedContainerPresenter.onError(message);
        }
    }
}
