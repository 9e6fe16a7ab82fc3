/*
 * Supplies the views of a FeedMultiContainer by registering itself as both its content creator and
 * its config. The container gets a centered text view for the empty and error states, an
 * ItemLoadMore for loading, and a 4-column RecyclerView for content. The grid's span sizes come
 * from the adapter through CollectSpanSizeLookup, and its spacing from CollectGridItemDecoration.
 * The four attach callbacks do nothing.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.effect;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.feed.feedview.ContentConfig;
import com.taobao.tixel.pibusiness.common.feed.feedview.ContentCreator;
import com.taobao.tixel.pibusiness.common.feed.feedview.FeedMultiContainer;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.piuikit.widget.ItemLoadMore;

/**
 * 收藏的文字效果列表View
 */

public class CollectWordEffectView extends FeedMultiContainer implements ContentConfig, ContentCreator {

    private RecyclerView mRecyclerView;
    /**
     * Package-visible because CollectSpanSizeLookup reads it for span sizes.
     */
    CollectWordEffectAdapter adapter;

    public CollectWordEffectView(Context context, CollectWordEffectAdapter adapter) {
        super(context);
        setContentCreator(this);
        setContentConfig(this);
        // The adapter is assigned after the creator is registered. createContentView installs
        // whatever this field holds when it runs, so it must be called after the constructor
        // finishes.
        this.adapter = adapter;
    }

    @Override
    public View createEmptyView() {
        TextView emptyView = UiViewFactory.createSingleLineTextView(getContext(), UiStyles.colorHex74798D, 14);
        emptyView.setText(AppResources.StringRes2.word_effect_collect_empty);
        emptyView.setGravity(Gravity.CENTER);

        return emptyView;
    }

    @Override
    public View createErrorView() {
        TextView errView = UiViewFactory.createSingleLineTextView(getContext(), UiStyles.colorHex74798D, 14);
        errView.setGravity(Gravity.CENTER);
        errView.setText(AppResources.StringRes2.empty_hint);
        return errView;
    }

    @Override
    public View createLoadingView() {
        return new ItemLoadMore(getContext());
    }

    @Override
    public View createContentView() {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Right and bottom padding pair with the decoration's left and top offsets to give even
        // 10dp gaps.
        mRecyclerView.setPadding(0, 0, UiStyles.dimen10dp, UiStyles.dimen10dp);
        mRecyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);

        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new CollectGridItemDecoration(this));
        manager.setSpanSizeLookup(new CollectSpanSizeLookup(this));
        mRecyclerView.setAdapter(adapter);
        return mRecyclerView;
    }

    @Override
    public void onLoadingAttached(View loading) {

    }

    @Override
    public void onErrorAttached(View errorView) {

    }

    @Override
    public void onEmptyAttached(View errorView) {

    }

    @Override
    public void onContentAttached(View content) {

    }


    /**
     * Null until createContentView has run.
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}
