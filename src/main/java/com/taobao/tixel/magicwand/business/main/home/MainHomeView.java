/*
 * Home tab container that supplies its own empty, error, loading and content views to the
 * multi-state feed base. Retry buttons on the empty and error views call the load listener. The
 * content view is created on first request and reused after that. Show, hide, refresh, update and
 * destroy calls are forwarded to it and do nothing until it exists.
 */
package com.taobao.tixel.magicwand.business.main.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.business.main.MainLoadingView;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedContentConfig;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedContentCreator;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedMultiContainer;
import com.taobao.tixel.magicwand.common.feed.model.LoadMoreListener;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.magicwand.common.view.widget.DefaultEmptyView;
import com.taobao.tixel.magicwand.common.view.widget.DefaultErrorView;

public class MainHomeView extends FeedMultiContainer implements FeedContentConfig, FeedContentCreator {
    private LoadMoreListener presenter;
    private MainHomeContentView contentView;
    private RecyclerView.Adapter<CommonViewHolder> mAdapter;

    MainHomeView(Context context, LoadMoreListener presenter, RecyclerView.Adapter<CommonViewHolder> adapter) {
        super(context);
        this.presenter = presenter;
        this.mAdapter = adapter;
        // Both are set so the base class can ask this view for its state views and report when
        // each one attaches.
        setContentCreator(this);
        setContentConfig(this);
    }

    /**
     * Both retry buttons ask the presenter to load the feed again.
     */
    private void onErrorRetry(View view) {
        presenter.onLoadMore();
    }


    private void onEmptyRetry(View view) {
        presenter.onLoadMore();
    }

    public void onShow() {
        if (contentView != null) {
            contentView.onShow();
        }
    }

    public void onHide() {
        if (contentView != null) {
            contentView.onHide();
        }
    }

    @Override
    public View createEmptyView() {
        return new DefaultEmptyView(getContext());
    }

    @Override
    public View createErrorView() {
        return new DefaultErrorView(getContext());
    }

    @Override
    public View createLoadingView() {
        return new MainLoadingView(getContext());
    }

    @Override
    public View createContentView() {
        // One content view is reused across calls, but the adapter is rebound on every call; the
        // view returned by setupAdapter is the one shown.
        if (contentView == null) {
            contentView = new MainHomeContentView(getContext());
        }
        return contentView.setupAdapter(mAdapter);

    }

    public void refreshContent() {
        if (contentView != null) {
            contentView.refreshContent();
        }
    }

    @Override
    public void onContentAttached(View view) {
    }

    @Override
    public void onEmptyAttached(View view) {
        ((DefaultEmptyView) view).setButtonListener(view1 -> {
            onEmptyRetry(view1);
        });
    }

    @Override
    public void onErrorAttached(View view) {
        ((DefaultErrorView) view).setButtonListener(view1 -> {
            onErrorRetry(view1);
        });
    }

    @Override
    public void onLoadingAttached(View view) {
    }


    public void destory() {
        // Does nothing if content was never created.
        if (contentView != null)
            contentView.destroy();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams lp) {
        super.setLayoutParams(lp);
    }


    public void update() {
        if (contentView != null) {
            contentView.update();
        }
    }
}
