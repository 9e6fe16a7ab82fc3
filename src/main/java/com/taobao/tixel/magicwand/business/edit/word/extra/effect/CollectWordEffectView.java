/*
 * Container for the collected-effects page that registers itself as both the content creator and
 * the content config of FeedMultiContainer, supplying its empty, error, loading and content views.
 * The content view is a 4-column RecyclerView. Its spacing comes from CollectItemDecoration and
 * its span widths from CollectSpanSizeLookup, and both read back through this view. The adapter is
 * handed in from outside and is attached when the content view is built.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedContentConfig;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedContentCreator;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedMultiContainer;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.magicwand.common.view.widget.ItemLoadMore;

public class CollectWordEffectView extends FeedMultiContainer implements FeedContentConfig, FeedContentCreator {

    /**
     * Package-private so CollectSpanSizeLookup can read it; createContentView attaches whatever
     * this holds, so it must be set before the content view is built.
     */
    CollectWordEffectAdapter adapter;

    private RecyclerView mRecyclerView;

    public CollectWordEffectView(Context context, CollectWordEffectAdapter adapter) {
        super(context);
        setBackgroundColor(ThemeConstants.color0F121D);
        setContentCreator(this);
        setContentConfig(this);
        this.adapter = adapter;
    }

    @Override public View createEmptyView() {
        TextView textView = ViewFactory.createSingleLineTextView(getContext(), ThemeConstants.color74798D, 14);
        textView.setText(R.string.word_effect_collect_empty);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    @Override public View createErrorView() {
        TextView textView = ViewFactory.createSingleLineTextView(getContext(), ThemeConstants.color74798D, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.empty_hint);
        return textView;
    }

    @Override public View createLoadingView() {
        return new ItemLoadMore(getContext());
    }

    @Override public View createContentView() {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Right and bottom padding pair with the decoration's left and top offsets to give equal
        // 10dp gaps on every side of the grid.
        mRecyclerView.setPadding(0, 0, ThemeConstants.dimen10Dp, ThemeConstants.dimen10Dp);
        mRecyclerView.setHasFixedSize(true);
        //        noinspection ConstantConditions
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new CollectItemDecoration(this));
        layoutManager.setSpanSizeLookup(new CollectSpanSizeLookup(this));
        mRecyclerView.setAdapter(adapter);

        return mRecyclerView;
    }

    @Override public void onContentAttached(View view) {

    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

}
