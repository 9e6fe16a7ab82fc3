/*
 * A grid of effect items, four per row, that shows the adapter it is given.
 */
package com.taobao.tixel.magicwand.business.edit.effect;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.business.edit.bottom.dialog.RecycleContainerBaseView;

class EffectGridView extends RecycleContainerBaseView {

    /**
     * This field has no initializer, so the instance that getContentView builds is not reset
     * afterwards by field initialization.
     */
    private RecyclerView mRecyclerView;

    EffectGridView(Context context, RecyclerView.Adapter adapter) {
        super(context);

        // This needs mRecyclerView to already exist from getContentView; only the layout manager
        // and adapter are set here.
        setupLayoutManager();
        mRecyclerView.setAdapter(adapter);
    }

    private void setupLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected View getContentView() {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new EffectItemDecoration(this));
        return mRecyclerView;
    }
}
