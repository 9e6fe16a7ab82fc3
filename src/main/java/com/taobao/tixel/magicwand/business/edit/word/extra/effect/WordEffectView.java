/*
 * Grid view for one word-effect category, built on RecycleContainerBaseView, which takes its
 * content through getContentView. It sets up a 4-column RecyclerView with WordEffectItemDecoration
 * and WordEffectSpanSizeLookup, both given this view, and attaches the WordEffectAdapter passed
 * in.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.taobao.tixel.magicwand.business.edit.bottom.dialog.RecycleContainerBaseView;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class WordEffectView extends RecycleContainerBaseView {

    WordEffectAdapter adapter;

    private RecyclerView mRecyclerView;

    public WordEffectView(Context context, WordEffectAdapter adapter) {
        super(context);
        setBackgroundColor(ThemeConstants.color0F121D);
        this.adapter = adapter;
        // mRecyclerView is only assigned in getContentView, so that method must already have run
        // during super(context) for this call to work.
        mRecyclerView.setAdapter(adapter);
    }

    @Override protected View getContentView() {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setPadding(0, 0, ThemeConstants.dimen10Dp, ThemeConstants.dimen10Dp);
        mRecyclerView.setHasFixedSize(true);
        //        noinspection ConstantConditions
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new WordEffectItemDecoration(this));
        layoutManager.setSpanSizeLookup(new WordEffectSpanSizeLookup(this));

        return mRecyclerView;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public View getChildViewAt(int position) {
        // Indexes the children currently laid out, not adapter positions; an index at or past the
        // child count returns null.
        if (mRecyclerView.getChildCount() <= position) {
            return null;
        }
        return mRecyclerView.getChildAt(position);
    }

}
