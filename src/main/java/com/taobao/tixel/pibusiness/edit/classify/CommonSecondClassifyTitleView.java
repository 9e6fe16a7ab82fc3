/*
 * Wraps the second-level category RecyclerView in a FrameLayout: a horizontal list that is full
 * width and 36dp high, with a 3dp left margin and dp12 spacing on both sides of each item. The
 * adapter is attached only after initView has created the RecyclerView.
 */
package com.taobao.tixel.pibusiness.edit.classify;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

public class CommonSecondClassifyTitleView extends FrameLayout {

    private RecyclerView mRecyclerView;

    public CommonSecondClassifyTitleView(@NonNull Context context, RecyclerView.Adapter adapter) {
        super(context);
        initView();
        mRecyclerView.setAdapter(adapter);
    }

    private void initView() {
        createRecyclerView();
    }

    private void createRecyclerView() {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SecondTitleItemDecoration(this));
        // Unlike the first-level strip, this one fills the parent width and keeps the
        // RecyclerView's default over-scroll.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, UiStyles.dimen36dp);
        params.leftMargin = UiStyles.dimen3dp;
        addView(mRecyclerView, params);
    }
}
