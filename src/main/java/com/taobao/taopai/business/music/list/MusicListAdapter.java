/*
 * Feeds MusicInfo items to a RecyclerView, with one MusicItemView per row. Every row gets the
 * select and like listeners given to the constructor, and onBindViewHolder passes each row its
 * position and item. The list can be replaced, appended to with either a range insert or a full
 * refresh, or have an item removed, and each change is followed by the matching notify call.
 */
package com.taobao.taopai.business.music.list;

import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.music.OnLikeClickListener;
import com.taobao.taopai.business.music.OnMusicSelectListener;
import com.taobao.taopai.business.music2.request.list.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter {
    private List<MusicInfo> mDataList = new ArrayList<>();

    private OnMusicSelectListener mSelectListener;

    private OnLikeClickListener mLikeListener;

    /**
     * Row width in pixels. It is zero with the two-argument constructor, which leaves the row's
     * layout params unset.
     */
    private int mItemWidth;

    public MusicListAdapter(int itemWidth, OnMusicSelectListener selectListener, OnLikeClickListener likeListener) {
        this.mItemWidth = itemWidth;
        this.mSelectListener = selectListener;
        this.mLikeListener = likeListener;
    }

    public MusicListAdapter(OnMusicSelectListener selectListener, OnLikeClickListener likeListener) {
        this.mSelectListener = selectListener;
        this.mLikeListener = likeListener;
    }

    /**
     * Notifies only the new range, starting at the old size: with 10 items and 5 added, positions
     * 10 to 14 are reported as inserted.
     */
    public void addDataList(List<MusicInfo> dataList) {
        int size = mDataList.size();
        mDataList.addAll(dataList);
        notifyItemRangeInserted(size, dataList.size());
    }

    public void addDataListWithSetChanged(List<MusicInfo> dataList) {
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Returns null for positions at or past the end instead of throwing.
     */
    public MusicInfo getItem(int position) {
        if (position >= mDataList.size()) {
            return null;
        } else {
            return mDataList.get(position);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates VideoViewHolder, so this check passes for every holder
        // from this adapter.
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder)holder).mItemView.bindData(position, mDataList.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        MusicItemView itemView = new MusicItemView(viewGroup.getContext(), mSelectListener, mLikeListener);
        if (mItemWidth > 0) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(mItemWidth,
                AbsListView.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(params);
        }

        return new VideoViewHolder(itemView);
    }

    public void removeMusic(MusicInfo musicInfo) {
        // Matching uses equals. Only the first equal element is removed, and then the whole list
        // is redrawn.
        if (mDataList.contains(musicInfo)) {
            mDataList.indexOf(musicInfo);
            mDataList.remove(musicInfo);
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the given list itself, not a copy, so later appends go into that same list.
     */
    public void setDataList(List<MusicInfo> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder {

        MusicItemView mItemView;

        public VideoViewHolder(MusicItemView itemView) {
            super(itemView);
            this.mItemView = itemView;
        }
    }
}
