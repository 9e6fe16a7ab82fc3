/*
 * Vertical list inside the shared container view. The base class obtains the content view, here a
 * fixed-size RecyclerView with spacing decoration. The constructor then gives it a layout manager
 * and the adapter.
 */
package com.taobao.tixel.pibusiness.edit.music.effect;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pibusiness.edit.bottom.dialog.RecycleContainerBaseView;

class SoundEffectListView extends RecycleContainerBaseView {
    private RecyclerView mRecyclerView;
    SoundEffectListView(Context context,RecyclerView.Adapter adapter) {
        super(context);
        // mRecyclerView is assigned only in getContentView, so that method must have run inside
        // super(context) before this line.
        setupLayoutManager();
        mRecyclerView.setAdapter(adapter);
    }

    private void setupLayoutManager() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    @Override
    protected View getContentView() {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(this));
        return mRecyclerView;
    }
}
