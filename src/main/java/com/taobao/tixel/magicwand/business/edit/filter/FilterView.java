/*
 * A single-row filter strip, made of a RecyclerView with a horizontal LinearLayoutManager inside a
 * horizontal LinearLayout and bound to the adapter passed in.
 */
package com.taobao.tixel.magicwand.business.edit.filter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.taobao.tixel.magicwand.business.edit.bottom.dialog.RecycleContainerBaseView;

public class FilterView extends RecycleContainerBaseView {

    /**
     * Built by getContentView during base construction. It has no initializer, so that value
     * survives.
     */
    private RecyclerView mRecyclerView;

    private LinearLayout mContentView;

    public FilterView(Context context, RecyclerView.Adapter adapter) {
        super(context);

        // This needs mRecyclerView to already exist from getContentView; only the adapter is set
        // here.
        mRecyclerView.setAdapter(adapter);
    }

    private void addRecyclerView() {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Item spacing comes from a FilterItemDecoration2 that holds this view.
        mRecyclerView.addItemDecoration(new FilterItemDecoration2(this));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2);
        lp.gravity = Gravity.CENTER_VERTICAL;
        mContentView.addView(mRecyclerView, lp);
    }

    public void initContentView() {
        mContentView = new LinearLayout(getContext());
        mContentView.setOrientation(LinearLayout.HORIZONTAL);

        addRecyclerView();

    }

    @Override
    protected View getContentView() {
        initContentView();
        return mContentView;
    }

}
