/*
 * Drives a feed list through a FeedStateMachine and a BaseFeedLoader supplied by subclasses. On
 * first entering scope it builds the state machine over the feed view and asks the loader for
 * cached data. onCacheLoaded shows any cached items in the refresh state and then calls request();
 * later data and errors are passed to the state machine. Pull-to-refresh switches to the refresh
 * state and reloads, and onCreate and onDestroy toggle the loader's destroyed flag.
 */
package com.taobao.tixel.pibusiness.common.feed;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taobao.tixel.pibusiness.common.feed.loader.BaseFeedLoader;
import com.taobao.tixel.pibusiness.common.feed.loader.FeedLoaderListener;
import com.taobao.tixel.pibusiness.common.feed.state.FeedStateMachine;
import com.taobao.tixel.pibusiness.common.feed.feedview.FeedContentView;

import java.util.List;

/**
 * 加载Feed列表
 */
public abstract class FeedPresenter<T> extends BasePresenter2
        implements SwipeRefreshLayout.OnRefreshListener, FeedLoaderListener<T> {

    protected FeedStateMachine contentAdapter;

    public FeedPresenter(Context context) {
        super(context);
    }


    @Override
    public void onEnterScope() {
        super.onEnterScope();

        //初始化状态机
        if (contentAdapter == null) {
            // Built only once, so entering scope again keeps the current state and does not reload
            // the cache.
            contentAdapter = new FeedStateMachine(getFeedMultiContainer());
            contentAdapter.setState(contentAdapter.getInitialState());

            // When the loader answers through onCacheLoaded, that method calls request(), so this
            // one call starts the whole load.
            getFeedRequest().requestCache();
        }
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
    }

    @Override
    public void onFinished() {
        if (contentAdapter != null) {
            contentAdapter.showLoading();
        }
    }

    /*
     * 本地缓存
     */
    @Override
    public void onCacheLoaded(List<T> items) {
        //加载缓存
        if (null != items && !items.isEmpty()) {
            // Only a non-empty cache gets here: it is shown in the refresh state while request()
            // below fetches fresh data. An empty or null cache keeps the initial state.
            if (null != contentAdapter) {
                contentAdapter.onData(items);
                //更改视图状态
                contentAdapter.setState(contentAdapter.getRefreshState());
            }
        }

        //请求数据
        getFeedRequest().request();
    }

    @Override
    public void onDataLoaded(List<T> items) {
        // The null checks cover callbacks that arrive before onEnterScope has built the state
        // machine.
        if (contentAdapter != null) {
            contentAdapter.onData(items);
        }
    }

    abstract protected BaseFeedLoader getFeedRequest();

    abstract protected FeedContentView getFeedMultiContainer();

    @Override
    public void onError(String message) {
        if (contentAdapter != null) {
            contentAdapter.onError(message);
        }
    }

    @Override
    public void onCreate() {
        // Clears the destroyed flag that onDestroy sets on the loader.
        getFeedRequest().setDestroyed(false);
    }

    /**
     * 销毁生命周期
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        //标记请求已销毁
        getFeedRequest().setDestroyed(true);
    }

    //刷新
    @Override
    public void onRefresh() {
        //更改视图状态
        if (null != contentAdapter) {
            // The state changes first, so the refresh state shows before the loader starts
            // reloading.
            contentAdapter.setState(contentAdapter.getRefreshState());
        }

        // Reaches the loader even if the state machine has not been built yet.
        getFeedRequest().refresh();
    }
}
