/*
 * Vertical, non-reversed list container for sound-effect rows, built on the base recycler
 * container, with spacing added around each row.
 */
package com.taobao.tixel.magicwand.business.edit.music.effect;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.business.edit.bottom.dialog.RecycleContainerBaseView;

class SoundEffectListView extends RecycleContainerBaseView {

    private RecyclerView mRecyclerView;

    /**
     * setupLayoutManager dereferences mRecyclerView, which is assigned only in getContentView, so
     * that method must already have run by the time super(context) returns.
     */
    SoundEffectListView(Context context, RecyclerView.Adapter adapter)
    {
        super(context);

        //设置 viewManager
        setupLayoutManager();
        mRecyclerView.setAdapter(adapter);
    }


    @Override
    protected View getContentView() {
        //listview
        mRecyclerView = new RecyclerView(getContext());
        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(this));
        return mRecyclerView;
    }


    private void setupLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

}
