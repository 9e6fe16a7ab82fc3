/*
 * Feeds local music entries into a RecyclerView. Each row is a fresh MusicItemView that shares the
 * adapter's listener, fills the full width at a fixed 50dp height and is bound to the entry at its
 * position. The adapter owns its list and replaces it wholesale through refreshDataList.
 */
package com.taobao.tixel.magicwand.business.music;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.util.LocalMusicInfo;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter keeps its own list; refreshDataList copies entries into it instead of holding
     * the caller's list.
     */
    public List<LocalMusicInfo> mList = new ArrayList<>();
    public MusicItemView.IMusicItemListener mListener;

    public MusicAdapter(MusicItemView.IMusicItemListener listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MusicItemView itemView = new MusicItemView(parent.getContext(), mListener);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(-1, UIConst.dp50));
        return new CommonViewHolder(itemView);
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates MusicItemView rows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MusicItemView) holder.itemView).bindData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void refreshDataList(List<LocalMusicInfo> list) {
        mList.clear();
        // A null or empty input leaves the adapter empty; notifyDataSetChanged then redraws every
        // row, since no finer change events are computed.
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }
}
