/*
 * RecyclerView adapter over its own copy of the folder list. setDataList clears the copy, adds the
 * given items (a null list leaves it empty) and redraws every row. Each row is a FolderItemView
 * 84dp tall. Binding fills the row and attaches a new click listener that carries the row's
 * position. That listener reads mDataList and listener back through package access.
 */
package com.taobao.tixel.pibusiness.select.base.classify;

import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pibusiness.select.base.model.bean.MediaFolder;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

import java.util.ArrayList;
import java.util.List;

public class PickVideoLocalFolderAdapter extends RecyclerView.Adapter {

  final List<MediaFolder> mDataList = new ArrayList<MediaFolder>();
  final FolderSelectListener listener;

  public PickVideoLocalFolderAdapter(FolderSelectListener listener) {
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    return mDataList == null ? 0 : mDataList.size();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The check only passes for holders made by onCreateViewHolder, which creates only
    // FolderViewHolder.
    if (holder instanceof FolderViewHolder) {
      FolderViewHolder vh = (FolderViewHolder) holder;
      vh.itemView.bind(mDataList.get(position));
      // A new listener is set on every bind, so a reused row always carries the position of the
      // data it now shows.
      vh.itemView.setOnClickListener(new ItemClickListener(this, position));
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    FolderItemView view = new FolderItemView(parent.getContext());
    view.setLayoutParams(new AbsListView.LayoutParams(
        AbsListView.LayoutParams.MATCH_PARENT, UiStyles.dimen84dp));

    FolderViewHolder vh = new FolderViewHolder(view);
    return vh;
  }

  public void setDataList(List<MediaFolder> dataList) {
    mDataList.clear();
    if (dataList != null) {
      mDataList.addAll(dataList);
    }
    // The whole list is replaced, so every row is redrawn rather than only the rows that changed.
    this.notifyDataSetChanged();
  }

  private class FolderViewHolder extends RecyclerView.ViewHolder {

    FolderItemView itemView;

    public FolderViewHolder(FolderItemView itemView) {
      super(itemView);
      this.itemView = itemView;
    }
  }
}
