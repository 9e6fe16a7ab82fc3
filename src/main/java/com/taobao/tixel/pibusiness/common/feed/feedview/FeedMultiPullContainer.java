/*
 * Pull-to-refresh layout that wraps one full-size FeedMultiContainer and passes the
 * FeedContentView calls on to it. Before showing data or a state view it turns the refresh
 * indicator off, and setRefreshing2 drives the indicator directly. After each setData it points
 * the pull target at the container's content view, which setData has just created or reused.
 */
package com.taobao.tixel.pibusiness.common.feed.feedview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.tixel.piuikit.refresh.PullRefreshLayout;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

import java.util.List;

/**
 * 实现了FeedContentView
 */
public class FeedMultiPullContainer<T> extends PullRefreshLayout implements FeedContentView {

    /**
     * Created in the constructor and never replaced, so every call reaches the same container.
     */
    private FeedMultiContainer container;

    public FeedMultiPullContainer(Context context) {
        this(context, null);
    }

    public FeedMultiPullContainer(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FeedMultiPullContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        container = new FeedMultiContainer(context);
        addView(container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setArcColor(UiStyles.colorHex3D7EFF);
    }

    @Override
    public void startLoadMore() {
        container.startLoadMore();
    }

    @Override
    public void startRefresh() {
        container.startRefresh();
    }

    @Override
    public boolean isContentEmpty() {
        return container.isContentEmpty();
    }

    @Override
    public void setData(List data, boolean isInitialRequest) {
        // Stops the refresh indicator before the new page is shown.
        setRefreshing(false);
        container.setData(data, isInitialRequest);

        // Set after setData because the content view may only exist once setData has shown it for
        // the first time.
        setPullTargetView(container.getContentView());
    }

    public View getContentView() {
        return container.getContentView();
    }

    @Override
    public void setRefreshing2(boolean refreshing) {
        setRefreshing(refreshing);
    }

    public void setContentConfig(ContentConfig contentConfig) {
        container.setContentConfig(contentConfig);
    }

    public void setContentCreator(ContentCreator contentCreator) {
        container.setContentCreator(contentCreator);
    }

    @Override
    public void showEmpty() {
        setRefreshing(false);
        container.showEmpty();
    }

    @Override
    public void showError() {
        setRefreshing(false);
        container.showError();
    }

    @Override
    public void showLoading() {
        setRefreshing(false);
        container.showLoading();
    }
}
