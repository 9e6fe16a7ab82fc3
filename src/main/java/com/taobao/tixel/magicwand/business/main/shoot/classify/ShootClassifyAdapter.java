/*
 * Adapts a paged material feed to a RecyclerView with two row types: material rows built as
 * ShootClassifyItemView and a single load-more footer. The item count comes straight from the data
 * source's total, and the last position always goes to the footer. Taps on rows reach the callback
 * that is handed to each item view.
 */
package com.taobao.tixel.magicwand.business.main.shoot.classify;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.feed.model.FeedDataSource;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.magicwand.common.view.widget.ItemLoadMore;
import com.taobao.tixel.util.drawable.ScreenUtils;

/**
 * 拍摄单一分类adapter
 */
class ShootClassifyAdapter extends RecyclerView.Adapter {

    private final FeedDataSource<MaterialDetail> dataProvider;
    private final ShootClassifyViewCallback listener;

    ShootClassifyAdapter(FeedDataSource<MaterialDetail> dataProvider,ShootClassifyViewCallback listener) {
        this.dataProvider = dataProvider;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return dataProvider.getTotalCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only material rows are bound; the footer has nothing to bind.
        if (getItemViewType(position) == 0) {
            MaterialDetail mat = dataProvider.getItem(position);

            ((ShootClassifyItemView) holder.itemView).bind(mat,position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With a total of 21, positions 0 to 19 are type 0 rows and position 20 is the 10000
        // footer; an empty list has no position equal to -1.
        int count = getItemCount();
        // 最后一项为加载更多
        if (position == count - 1) {
            return 10000;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = null;
        ViewGroup.LayoutParams params = null;
        if (viewType == 0) {
            item = new ShootClassifyItemView(parent.getContext(),listener);
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        } else if (viewType == 10000) {
            item = new ItemLoadMore(parent.getContext());
            // The footer spans the full screen width and has a fixed 48dp height.
            params = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(),
                    ThemeConstants.dimen48Dp);
        } else {
            throw new RuntimeException("view type invalid");
        }

        item.setLayoutParams(params);
        return new CommonViewHolder(item);
    }

    /**
     * Lets the view's exposure tracking read the material at a visible position.
     */
    public MaterialDetail getItem(int position) {
        return dataProvider.getItem(position);
    }
}
