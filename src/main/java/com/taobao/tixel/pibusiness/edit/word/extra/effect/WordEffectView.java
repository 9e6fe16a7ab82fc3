/*
 * Provides the content of a RecycleContainerBaseView as a 4-column effects grid, with spacing from
 * WordEffectSpacingDecoration and span sizes from WordEffectSpanSizeLookup.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.effect;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.widget.RecycleContainerBaseView;

/**
 * 文字效果列表View
 */

public class WordEffectView extends RecycleContainerBaseView {
    private RecyclerView mRecyclerView;
    WordEffectAdapter adapter;

    public WordEffectView(Context context, WordEffectAdapter adapter) {
        super(context);
        this.adapter = adapter;
        // This works only if super(context) has already called getContentView; otherwise
        // mRecyclerView is still null here. It also relies on the field having no initializer,
        // because one would overwrite the assigned value after super returns.
        mRecyclerView.setAdapter(adapter);
    }


    @Override
    protected View getContentView() {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setPadding(0, 0, UiStyles.dimen10dp, UiStyles.dimen10dp);
        mRecyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);

        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new WordEffectSpacingDecoration(this));
        manager.setSpanSizeLookup(new WordEffectSpanSizeLookup(this));

        return mRecyclerView;
    }


    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public View getChildViewAt(int position) {
        // The index counts laid-out children, not adapter positions. With 8 children attached,
        // position 8 or more returns null.
        if (mRecyclerView.getChildCount() <= position) {
            return null;
        }
        return mRecyclerView.getChildAt(position);
    }
}
