/*
 * Binds the tone list to a row of cells. Entries with an empty type get an EmptySettingView, and
 * all others get a ToneItemView, both sized by the same two theme dimensions. Selection is read
 * from each bean's mIsCurValue. A click on any cell is passed with its position and bean to the
 * listener, which in this package is ToneListView.
 */
package com.taobao.tixel.magicwand.business.edit.tone;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.EmptySettingView;

import java.util.List;

class ToneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ToneBean> mList;
    private ToneItemView.OnItemClickListener listener;

    ToneAdapter(List<ToneBean> mList, ToneItemView.OnItemClickListener listener) {
        this.mList = mList;
        this.listener = listener;
    }

    private void dispatchItemClick(int pos, ToneBean toneBean, View v) {
        listener.onItemClick(pos, toneBean);
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.isEmpty treats null and "" alike, so the repository's no-tone entry and any
        // loaded bean without a type both map to view type 1.
        return TextUtils.isEmpty(mList.get(position).type) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        ToneBean toneBean = mList.get(position);
        // The same emptiness test as getItemViewType picks the cast, so each cell is treated as
        // the view it was created as.
        if (TextUtils.isEmpty(toneBean.type)) {
            EmptySettingView settingView = (EmptySettingView) holder.itemView;
            settingView.setSelected(toneBean.mIsCurValue);
        } else {
            ToneItemView itemView = (ToneItemView) itemViewHolder.itemView;
            itemView.setLabel(toneBean.type, toneBean.mIsCurValue);
        }
        // The click listener is replaced on every bind, capturing this position and bean.
        holder.itemView.setOnClickListener(view -> dispatchItemClick(position, toneBean, view));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = null;
        switch (viewType) {
            case 0:
                itemView = new ToneItemView(viewGroup.getContext());
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ThemeConstants.dimen56Dp,
                        ThemeConstants.dimen67Dp));
                break;
            case 1:
                itemView = new EmptySettingView(viewGroup.getContext());
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ThemeConstants.dimen56Dp,
                        ThemeConstants.dimen67Dp));
                break;

        }
        return new ItemViewHolder(itemView);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
