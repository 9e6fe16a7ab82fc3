/*
 * RecyclerView adapter for shoot-template favorites. The item count and each item are read on
 * demand from an IDataRetriever rather than from a copied list. Each row is a
 * ShootClassifyItemView that reports to a shared ShootClassifyViewCallback.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.shoot;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.business.main.shoot.classify.ShootClassifyItemView;
import com.taobao.tixel.magicwand.business.main.shoot.classify.ShootClassifyViewCallback;
import com.taobao.tixel.magicwand.common.feed.model.IDataRetriever;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;

class ShootFavoriteAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private final IDataRetriever<MaterialDetail> mDataRetriever;
    private final ShootClassifyViewCallback mCallback;

    ShootFavoriteAdapter(IDataRetriever<MaterialDetail> dataRetriever, ShootClassifyViewCallback callback) {
        mDataRetriever = dataRetriever;
        mCallback = callback;
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type is ignored, so every row is the same item view. All rows share the one
        // callback.
        ShootClassifyItemView itemView = new ShootClassifyItemView(viewGroup.getContext(), mCallback);
        return new CommonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder viewHolder, int i) {
        // Position i is used directly as the retriever index, so it must stay below
        // getTotalCount().
        MaterialDetail detail = mDataRetriever.getData(i);
        // The cast holds only because onCreateViewHolder always wraps a ShootClassifyItemView.
        ShootClassifyItemView itemView = (ShootClassifyItemView) viewHolder.itemView;
        // The position is passed along so the item view and its callback know which row it is.
        itemView.bind(detail, i);
    }

    @Override
    public int getItemCount() {
        return mDataRetriever.getTotalCount();
    }
}
