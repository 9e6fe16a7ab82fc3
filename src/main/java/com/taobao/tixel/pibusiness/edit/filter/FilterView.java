/*
 * Horizontal RecyclerView container for one filter page. The base view builds the content, and the
 * adapter is attached afterwards.
 */
package com.taobao.tixel.pibusiness.edit.filter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.taobao.tixel.pibusiness.edit.bottom.dialog.RecycleContainerBaseView;

public class FilterView extends RecycleContainerBaseView {

    /**
     * Both fields are assigned during super(context) and have no initializers, so Java keeps those
     * values after the base constructor returns.
     */
    private RecyclerView mRecyclerView;
    private LinearLayout mContentView;

    public FilterView( Context context, RecyclerView.Adapter adapter) {
        super(context);
        // mRecyclerView already exists at this point, because super(context) calls getContentView,
        // which runs addContentView.
        mRecyclerView.setAdapter(adapter);
    }


    private void initRecyclerView() {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new FilterItemDecoration( this));
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        mContentView.addView(mRecyclerView, params);

    }

    public void addContentView() {
        mContentView = new LinearLayout(getContext());
        mContentView.setOrientation(LinearLayout.HORIZONTAL);
        initRecyclerView();
    }


    @Override
    protected View getContentView() {
        addContentView();
        return mContentView;
    }
}
