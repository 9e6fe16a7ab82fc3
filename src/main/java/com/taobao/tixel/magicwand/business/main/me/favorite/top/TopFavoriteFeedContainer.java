/*
 * Supplies the four views that FeedMultiContainer switches between for the top favorites feed:
 * empty, error, loading and content. The constructor stores the adapter and then registers the
 * container as its own content creator. The content view is a two-column grid RecyclerView with
 * 12dp spacing, bound to the adapter passed in, so the caller controls the feed's items.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.top;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.business.main.me.favorite.FavoriteEmptyViewKt;
import com.taobao.tixel.magicwand.business.main.me.favorite.FavoriteIndex;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedContentCreator;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedMultiContainer;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.magicwand.business.mainpage.creator.cut.classify.CutClassifySpacesItemDecoration;
import com.taobao.tixel.magicwand.common.view.widget.DefaultErrorView;
import com.taobao.tixel.magicwand.common.view.widget.DefaultLoadingView;

class TopFavoriteFeedContainer extends FeedMultiContainer implements FeedContentCreator {
    private final RecyclerView.Adapter<CommonViewHolder> mAdapter;

    /**
     * The adapter must be assigned before initView, because createContentView reads mAdapter and
     * may be called once this object is registered as creator.
     */
    TopFavoriteFeedContainer(@NonNull Context context, RecyclerView.Adapter<CommonViewHolder> mAdapter) {
        super(context);
        this.mAdapter = mAdapter;
        initView();
    }

    private void initView() {
        setContentCreator(this);
    }

    @Override
    public View createEmptyView() {
        // Shares the favorites empty view, selected by FavoriteIndex.TOP for this tab.
        return FavoriteEmptyViewKt.createEmptyView(getContext(), FavoriteIndex.TOP);
    }

    @Override
    public View createErrorView() {
        return new DefaultErrorView(getContext());
    }

    @Override
    public View createLoadingView() {
        return new DefaultLoadingView(getContext());
    }

    @Override
    public View createContentView() {
        final RecyclerView swipeTarget = new RecyclerView(getContext());
        // The span count of 2 must match the first argument of the spacing decoration below, or
        // the column gaps will not line up with the grid.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        swipeTarget.addItemDecoration(new CutClassifySpacesItemDecoration(2, ThemeConstants.dp12));
        swipeTarget.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes do not change its own size, so item updates skip
        // a full relayout of the list.
        swipeTarget.setHasFixedSize(true);
        swipeTarget.setAdapter(mAdapter);
        return swipeTarget;
    }
}
