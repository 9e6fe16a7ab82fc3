/*
 * Feed container for cut-template favorites that registers itself as its own content creator. It
 * supplies loading, error and empty views, plus a content view. The content view is a two-column
 * grid RecyclerView driven by an adapter passed in from outside. Which of these views appears is
 * decided by FeedMultiContainer.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.cut;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedMultiContainer;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedContentCreator;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.piuikit.common.SpacesItemDecoration;
import com.taobao.tixel.magicwand.common.view.widget.DefaultEmptyView;
import com.taobao.tixel.magicwand.common.view.widget.DefaultErrorView;
import com.taobao.tixel.magicwand.common.view.widget.DefaultLoadingView;

class CutFavoriteView extends FeedMultiContainer implements FeedContentCreator {

    private final RecyclerView.Adapter<CommonViewHolder> mAdapter;

    CutFavoriteView(Context context, RecyclerView.Adapter<CommonViewHolder> adapter) {
        super(context);

        mAdapter = adapter;
        initView();
    }

    private void initView() {
        // Must run during construction so the parent container has a creator before it needs any
        // view.
        setContentCreator(this);
    }

    @Override
    public View createEmptyView() {
        DefaultEmptyView emptyView = new DefaultEmptyView(getContext());
        // The empty state hides its retry button, so an empty favorites list offers no reload from
        // this view.
        emptyView.setRetryVisible(false);
        return emptyView;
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
        RecyclerView recyclerView = new RecyclerView(getContext());

        // The span count of 2 matches the 2 passed to SpacesItemDecoration, so the spacing is
        // computed for the same number of columns.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

        /* set space params */
        recyclerView.addItemDecoration(new SpacesItemDecoration(2, UIConst.dp12));
        // The 12dp gap between grid cells is set by the decoration added just before.
        recyclerView.setLayoutManager(layoutManager);

        // Declares that item changes do not resize the RecyclerView itself, which lets it skip
        // some layout passes.
        recyclerView.setHasFixedSize(true);
        // The adapter is supplied from outside, so the grid shows whatever data that adapter
        // reads.
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }
}
