/*
 * RecyclerView adapter for the folder list: it keeps its own copy of the buckets, makes a
 * FolderItemView for each row, and on bind fills the row and gives it a click handler for that
 * position.
 */
package com.taobao.tixel.magicwand.business.select.base.classify;

import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.business.select.base.model.bean.MediaBucketBean;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

import java.util.ArrayList;
import java.util.List;

public class PickVideoLocalFolderAdapter extends RecyclerView.Adapter {
    /**
     * Package-private so FolderClickListener can read the bucket and the listener when a row is
     * clicked.
     */
    final List<MediaBucketBean> mDataList = new ArrayList<>();
    final FolderListener listener;

    public PickVideoLocalFolderAdapter(FolderListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof FolderViewHolder) {
            FolderViewHolder holder = (FolderViewHolder) viewHolder;
            holder.folderItemView.bind(mDataList.get(position));
            // A new handler replaces the one left from the row's previous position, so clicks
            // match the item now bound.
            holder.folderItemView.setOnClickListener(new FolderClickListener(this, position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        FolderItemView itemView = new FolderItemView(viewGroup.getContext());
        // Every row is a fixed 84dp tall; the view type argument is ignored.
        itemView.setLayoutParams(new AbsListView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ThemeConstants.dimen84Dp));
        return new FolderViewHolder(itemView);
    }

    /**
     * Items are copied in, so later changes to the caller's list do not show; null leaves the list
     * empty.
     */
    public void setDataList(List<MediaBucketBean> listShowBean) {
        mDataList.clear();
        if (listShowBean != null) {
            mDataList.addAll(listShowBean);
        }
        notifyDataSetChanged();
    }

    private class FolderViewHolder extends RecyclerView.ViewHolder {
        FolderItemView folderItemView;

        public FolderViewHolder(FolderItemView itemView) {
            super(itemView);
            this.folderItemView = itemView;
        }
    }
}
