/*
 * Pull-to-refresh wrapper that owns a FeedMultiContainer, forwards every FeedView call to it, and
 * adds control of the refresh indicator. Each show call first stops the indicator, while
 * setLoadingState drives it directly. showData also points the pull gesture at the current content
 * view, because that view is only built on the first switch to content.
 */
package com.taobao.tixel.magicwand.common.feed.feedview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.widget.refresh.PullRefreshLayout;

import java.util.List;

public class FeedMultiPullContainer<T> extends PullRefreshLayout implements FeedView {


    private FeedMultiContainer multiContainer;

    public FeedMultiPullContainer(Context context) {
        this(context, null);
    }

    public FeedMultiPullContainer(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FeedMultiPullContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The inner container is created once here and never replaced, so every delegated call
        // reaches the same instance.
        multiContainer = new FeedMultiContainer(context);

        // Fills this layout; -1 is MATCH_PARENT for both width and height.
        addView(multiContainer, -1, -1);

        setArcColor(ThemeConstants.colorFB393F);
    }

    @Override
    public void startLoadMore() {
        multiContainer.startLoadMore();
    }

    @Override
    public void stopLoadMore() {
        multiContainer.stopLoadMore();
    }

    @Override
    public boolean isContentEmpty() {
        return multiContainer.isContentEmpty();
    }

    @Override
    public void showData(List texts, boolean isPullRefresh) {
        setRefreshing(false);
        multiContainer.showData(texts, isPullRefresh);
        // Must run after the inner showData, which builds the content view on first use; before
        // that, getContentView returns null.
        setPullTargetView(multiContainer.getContentView());
    }

    public View getContentView() {
        return multiContainer.getContentView();
    }

    @Override
    public void setLoadingState(boolean isLoading) {
        // True starts the pull-refresh indicator and false stops it; PullRefreshFeedState uses
        // this for both loading and error.
        setRefreshing(isLoading);
    }

    public void setContentConfig(FeedContentConfig config) {
        multiContainer.setContentConfig(config);
    }

    public void setContentCreator(FeedContentCreator creator) {
        multiContainer.setContentCreator(creator);
    }

    @Override
    public void showEmpty() {
        setRefreshing(false);
        multiContainer.showEmpty();
    }

    @Override
    public void showError() {
        setRefreshing(false);
        multiContainer.showError();
    }

    @Override
    public void showLoading() {
        setRefreshing(false);
        multiContainer.showLoading();
    }
}
