// Stand-in for the music pages' list adapter (music2 list adapter package): a row per track with its name,
// a like button, and a "use" button on the selected row.
package com.taobao.taopai.business.music2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TrackRecyclerViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicHolder>
        implements TrackRecyclerViewHelper.HelperCallback {

    /** The list of a music page (a category or the likes). */
    public static final int TYPE_MUSIC = 0;
    /** The list of the "other music" category page. */
    public static final int TYPE_OTHER = 1;

    private final TaopaiParams params;
    private final int type;
    private final List<MusicInfo> musics = new ArrayList<>();
    private OnMusicSelectListener selectedListener;
    private OnLikeClickListener likeListener;
    private String categoryName;

    public MusicListAdapter(TaopaiParams params, int type) {
        this.params = params;
        this.type = type;
    }

    public void setSelectedListener(OnMusicSelectListener listener) {
        this.selectedListener = listener;
    }

    public void setOnLikeListener(OnLikeClickListener listener) {
        this.likeListener = listener;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /** Page 1: the list is replaced. */
    public void updateMusics(List<MusicInfo> list) {
        musics.clear();
        if (list != null) {
            musics.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** A later page: appended. */
    public void addMusics(List<MusicInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = musics.size();
        musics.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void removeMusic(MusicInfo info) {
        int index = musics.indexOf(info);
        if (index >= 0) {
            musics.remove(index);
            notifyItemRemoved(index);
        }
    }

    public MusicInfo getItem(int position) {
        return position >= 0 && position < musics.size() ? musics.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    @Override
    public int getDataSize() {
        return musics.size();
    }

    /** The row at position was seen: an exposure event for the track. */
    @Override
    public void onTrack(int position) {
        MusicInfo info = getItem(position);
        if (info == null) {
            return;
        }
        Map<String, String> map = params != null ? TPUTUtil.getCommonUtParams(params, null) : new HashMap<>();
        map.put("music_id", info.musicId);
        map.put("category", categoryName);
        map.put("position", String.valueOf(position));
        TPUTUtil.utExposure("Page_VideoMusic", type == TYPE_OTHER ? "CategoryMusicExpose" : "MusicExpose", map);
    }

    @NonNull
    @Override
    public MusicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MusicHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull MusicHolder holder, int position) {
        MusicInfo info = musics.get(position);
        holder.name.setText(info.name);
        holder.name.setTextColor(info.selected ? Color.YELLOW : Color.WHITE);
        holder.like.setText(info.hasLike ? "已收藏" : "收藏");
        holder.use.setVisibility(info.selected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            if (selectedListener != null && p != RecyclerView.NO_POSITION) {
                selectedListener.itemSelected(p, musics.get(p));
            }
        });
        holder.use.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            if (selectedListener != null && p != RecyclerView.NO_POSITION) {
                selectedListener.musicSelected(p, musics.get(p));
            }
        });
        holder.like.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            if (likeListener != null && p != RecyclerView.NO_POSITION) {
                likeListener.onLikeClick(p, musics.get(p));
            }
        });
    }

    static class MusicHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView like;
        final TextView use;

        MusicHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(24, 24, 24, 24);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            name = new TextView(context);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            like = new TextView(context);
            like.setTextColor(Color.LTGRAY);
            like.setPadding(16, 8, 16, 8);
            row.addView(like);
            use = new TextView(context);
            use.setText("使用");
            use.setTextColor(Color.BLACK);
            use.setBackgroundColor(Color.YELLOW);
            use.setPadding(16, 8, 16, 8);
            row.addView(use);
        }
    }
}
