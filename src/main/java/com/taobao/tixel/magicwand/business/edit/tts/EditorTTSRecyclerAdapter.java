/*
 * Shows a copy of the tone list as a grid of square cells and tracks which items are flagged as
 * selected. Items whose type is 0 get an EmptySettingView; all others get a ToneItemView that
 * shows their title. A tap only reports the item to the listener. Selection changes only through
 * setSelectedItem, which marks the given item alone and rebinds every cell.
 */
package com.taobao.tixel.magicwand.business.edit.tts;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.business.edit.tone.ToneItemView;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.magicwand.common.view.EmptySettingView;

import java.util.ArrayList;
import java.util.List;

public class EditorTTSRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * The constructor copies the items into this list, so later changes to the caller's list are
     * not seen here. The TtsItem objects themselves are shared, so the selected flags written here
     * are visible to the caller.
     */
    private final List<TtsItem> mDataList = new ArrayList<>();

    private final ItemClickListener listener;

    public EditorTTSRecyclerAdapter(@NonNull List<TtsItem> mDataList, ItemClickListener listener) {
        this.listener = listener;
        this.mDataList.addAll(mDataList);
    }

    private void onItemClick(TtsItem item, View view) {
        listener.onItemSelected(item);
    }

    public void bindItem(@NonNull CommonViewHolder holder, int position) {
        TtsItem item = mDataList.get(position);
        // Both casts rely on createItemView having built the view for the same view type that
        // getItemViewType reports for this position.
        if (getItemViewType(position) == 0) {
            ToneItemView view = (ToneItemView)holder.itemView;
            view.setLabel(item.title, item.selected);
        } else {
            EmptySettingView view = (EmptySettingView)holder.itemView;
            view.setSelected(item.selected);
        }

        // The click listener is replaced on every bind, so a recycled cell always reports the item
        // it currently shows.
        holder.itemView.setOnClickListener(view -> {
            onItemClick(item, view);
        });
    }

    /**
     * Returns the first item flagged selected, or null when no item is flagged.
     */
    public TtsItem getSelectedItem() {
        for (TtsItem i : mDataList) {
            if (i.selected) {
                return i;
            }
        }
        return null;
    }

    public void setSelectedItem(TtsItem item) {
        for (int i = 0; i < mDataList.size(); i++) {
            // This compares by identity, so another TtsItem with the same toneId does not match.
            // Passing null clears every flag.
            mDataList.get(i).selected = (item == mDataList.get(i));
        }
        // Every cell is rebound because both the old and the new selection change.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        TtsItem item = mDataList.get(position);
        // The mapping is inverted: item type 0 gives view type 1 (the empty-setting cell), and any
        // other item type gives 0 (a tone cell).
        return (item.type == 0) ? 1 : 0;
    }

    @NonNull
    public CommonViewHolder createItemView(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == 0) {
            itemView = new ToneItemView(parent.getContext());
        } else {
            itemView = new EmptySettingView(parent.getContext());
        }

        // five square cells per row, separated by six gaps
        int width = (ThemeConstants.screenWidth - ThemeConstants.dp12 * 6) / 5;
        // Width is also used as height. For example, a 1080 px screen with dp12 equal to 36 px
        // gives (1080 − 216) / 5 = 172 px per side.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(width, width));

        return new CommonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int r) {
        CommonViewHolder viewHolder = (CommonViewHolder)holder;
        bindItem(viewHolder, r);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null id matches an item whose toneId is
     * null. Returns the first match, or null.
     */
    TtsItem findItemById(String toneId) {
        for (TtsItem i : mDataList) {
            if (TextUtils.equals(toneId, i.toneId)) {
                return i;
            }
        }
        return null;
    }

    public interface ItemClickListener {
        void onItemSelected(TtsItem item);
    }
}
