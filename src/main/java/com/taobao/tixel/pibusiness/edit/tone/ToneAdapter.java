/*
 * Shows tone choices as fixed 56x67dp cells: an entry with an empty type is drawn as an
 * EmptySettingView, and any other as a ToneItemView titled with its type. Each cell shows its
 * data's current-value flag, and a click passes the position and data to the select listener. The
 * adapter never changes the flags itself, so the selection shown changes only when the flags in
 * the list change and the cells are bound again.
 */
package com.taobao.tixel.pibusiness.edit.tone;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pibusiness.edit.bottom.dialog.EmptySettingView;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

import java.util.List;

class ToneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ToneData> mList;
    private ToneItemView.OnToneSelectListener listener;

    ToneAdapter(List<ToneData> mData, ToneItemView.OnToneSelectListener listener) {
        this.mList = mData;
        this.listener = listener;
    }

    class ToneViewHolder extends RecyclerView.ViewHolder {
        public ToneViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void onItemClick(int position, ToneData data, View view) {
        listener.onToneSelected(position, data);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 is the empty-type entry and 0 a named tone; onCreateViewHolder uses these
        // same two numbers to pick the view class.
        return TextUtils.isEmpty(mList.get(position).type) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both view types are wrapped in ToneViewHolder, so this cast holds for every holder this
        // adapter creates.
        ToneViewHolder viewHolder = (ToneViewHolder) holder;
        final ToneData data = mList.get(position);
        if (TextUtils.isEmpty(data.type)) {
            EmptySettingView emptyView = (EmptySettingView) holder.itemView;
            emptyView.setSelected(data.mIsCurValue);
        } else {
            ToneItemView itemView = (ToneItemView) viewHolder.itemView;
            itemView.bind(data.type, data.mIsCurValue);
        }
        // The listener is set again on each bind, so a recycled view reports the position and data
        // it was last bound to.
        holder.itemView.setOnClickListener(view -> {
            ToneAdapter.this.onItemClick(position, data, view);
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        ViewGroup.LayoutParams layoutParams = null;
        switch (viewType) {
            case 1:
                view = new EmptySettingView(parent.getContext());
                layoutParams = new ViewGroup.LayoutParams(UiStyles.dimen56dp, UiStyles.dimen67dp);
                view.setLayoutParams(layoutParams);
                break;
            case 0:
                view = new ToneItemView(parent.getContext());
                layoutParams = new ViewGroup.LayoutParams(UiStyles.dimen56dp, UiStyles.dimen67dp);
                view.setLayoutParams(layoutParams);
                break;
            default:
                break;
        }
        return new ToneViewHolder(view);
    }
}
