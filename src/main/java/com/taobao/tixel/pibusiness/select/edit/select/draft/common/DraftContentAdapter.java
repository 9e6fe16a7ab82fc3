/*
 * RecyclerView adapter that shows draft projects, one DraftContentItemView per row. Each row is
 * bound from mList together with the selectMode and moreVisible flags that all rows share.
 * onCreateViewHolder delegates to createItemViewHolder and onBindViewHolder delegates to bindItem,
 * so those two methods decide how every row is built and filled.
 */
package com.taobao.tixel.pibusiness.select.edit.select.draft.common;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pimarvel.draft.BaseProjectBean;
import com.taobao.tixel.piuikit.common.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DraftContentAdapter extends RecyclerView.Adapter {

    private List<BaseProjectBean> mList = new ArrayList<>();

    private boolean selectMode;

    private boolean moreVisible;

    private DraftContentItemView.ItemListener listener;

    /**
     * The cast assumes the holder came from createItemViewHolder, whose itemView is always a
     * DraftContentItemView.
     */
    public void bindItem(@NonNull CommonViewHolder commonViewHolder, int i) {
        BaseProjectBean projectBean = mList.get(i);
        ((DraftContentItemView) commonViewHolder.itemView).bindData(projectBean, selectMode, moreVisible);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((CommonViewHolder) viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @NonNull
    public CommonViewHolder createItemViewHolder(@NonNull ViewGroup parent, int i) {
        // The listener is passed in when the row is created, so rows built earlier keep whatever
        // listener was set at that time.
        DraftContentItemView itemView = new DraftContentItemView(parent.getContext(), listener);
        // Rows fill the list's width, and their height is set by their children.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CommonViewHolder(itemView);
    }
}
