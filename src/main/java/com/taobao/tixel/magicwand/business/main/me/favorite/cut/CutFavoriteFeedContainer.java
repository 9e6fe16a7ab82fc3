/*
 * Supplies the views that FeedMultiContainer switches between for the cut-template favorites: an
 * empty view built for FavoriteIndex.CUT, the default error and loading views, and a two-column
 * grid bound to the adapter passed in. The constructor registers this object as its own content
 * creator, so the base class asks it for each of those views.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.cut;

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
import com.taobao.tixel.piuikit.common.SpacesItemDecoration;
import com.taobao.tixel.magicwand.common.view.widget.DefaultErrorView;
import com.taobao.tixel.magicwand.common.view.widget.DefaultLoadingView;

class CutFavoriteFeedContainer extends FeedMultiContainer implements FeedContentCreator {
    /**
     * Stays null until createContentView runs, so getRecyclerView can return null before the
     * content view is requested.
     */
    private RecyclerView mRecyclerView;
    private final RecyclerView.Adapter<CommonViewHolder> mAdapter;


    CutFavoriteFeedContainer(@NonNull Context context, RecyclerView.Adapter<CommonViewHolder> adapter) {
        super(context);
        mAdapter = adapter;
        initView();
    }

    private void initView() {
        setContentCreator(this);
    }

    @Override
    public View createEmptyView() {
        return FavoriteEmptyViewKt.createEmptyView(getContext(), FavoriteIndex.CUT);
    }

    @Override
    public View createErrorView() {
        return new DefaultErrorView(getContext());
    }

    @Override
    public View createLoadingView() {
        return new DefaultLoadingView(this.getContext());
    }

    @Override
    public View createContentView() {
        // Each call builds a new RecyclerView and replaces the field, so getRecyclerView returns
        // the most recently created one.
        mRecyclerView = new RecyclerView(getContext());
        // The span count of 2 matches the 2 columns given to SpacesItemDecoration, which puts dp12
        // between cells.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(2, ThemeConstants.dp12));
        mRecyclerView.setLayoutManager(manager);
        // Tells RecyclerView that adapter changes do not change its own size, so data updates need
        // not re-measure the list itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        return mRecyclerView;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

}
