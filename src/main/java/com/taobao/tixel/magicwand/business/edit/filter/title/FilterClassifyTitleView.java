/*
 * FrameLayout hosting one horizontal RecyclerView with the given adapter, a fixed bar height, a
 * left margin and a SpaceItemDecoration. The constructor builds the RecyclerView before attaching
 * the adapter, because mRecyclerView stays null until createRecyclerView runs.
 */
package com.taobao.tixel.magicwand.business.edit.filter.title;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.ui.UiDimens;

public class FilterClassifyTitleView extends FrameLayout {


    private RecyclerView mRecyclerView;


    public FilterClassifyTitleView(@NonNull Context context, RecyclerView.Adapter adapter) {
        super(context);
        initView();
        mRecyclerView.setAdapter(adapter);

    }


    private void initView() {
        createRecyclerView();
    }

    private void createRecyclerView() {
        mRecyclerView = new RecyclerView(getContext());
        // Adapter content changes do not resize the RecyclerView itself, which fits its fixed
        // height.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The decoration receives this container view.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(this));

        // Full width and the fixed bar height, offset by the left margin below.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UiDimens.FILTER_TITLE_BAR_HEIGHT);
        layoutParams.leftMargin = UiDimens.FILTER_TITLE_LEFT_MARGIN;
        addView(mRecyclerView, layoutParams);

    }


}
