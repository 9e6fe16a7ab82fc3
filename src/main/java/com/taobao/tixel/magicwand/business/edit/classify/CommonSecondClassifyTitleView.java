/*
 * Holds the horizontal RecyclerView of the secondary bar inside a FrameLayout. The list is full
 * width, dimen36Dp tall and inset by dimen3Dp on the left, with item spacing from
 * SecondClassifyItemDecoration. The adapter is attached right after the list is built.
 */
package com.taobao.tixel.magicwand.business.edit.classify;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class CommonSecondClassifyTitleView extends FrameLayout {

    private RecyclerView mRecyclerView;

    public CommonSecondClassifyTitleView(@NonNull Context context, RecyclerView.Adapter adapter) {
        super(context);

        // Must run before setAdapter, since it creates mRecyclerView.
        initView();
        mRecyclerView.setAdapter(adapter);
    }

    private void setupRecyclerView() {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setHasFixedSize(true);
        // Kept local, because this view never queries the layout manager later.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SecondClassifyItemDecoration(this));

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ThemeConstants.dimen36Dp);
        layoutParams.leftMargin = ThemeConstants.dimen3Dp;

        addView(mRecyclerView, layoutParams);
    }

    private void initView() {
        setupRecyclerView();
    }
}
