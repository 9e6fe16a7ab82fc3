/*
 * Feeds a list of ratio options to a RecyclerView, creating one RatioDialogItemView per holder and
 * binding the item at each position to it. Every item view gets the same callback, so clicks from
 * any row reach one handler.
 */
package com.taobao.tixel.magicwand.business.edit.ratio;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogData;

import java.util.List;

public class RatioDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so changes made by the caller show up in getItemCount and
     * binding.
     */
    public List<BottomDialogData<Integer>> mList;
    public RatioDialogItemView.OnItemViewCallback mCallback;

    public RatioDialogAdapter(List<BottomDialogData<Integer>> list,
                              RatioDialogItemView.OnItemViewCallback callback) {
        mList = list;
        mCallback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RatioDialogItemView content = new RatioDialogItemView(parent.getContext(), mCallback);
        // Width wraps to the width the item view sets from its ratio; height fills the row.
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return new MyViewHolder(content);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only MyViewHolder instances are bound; onCreateViewHolder creates nothing else.
        if (holder instanceof MyViewHolder) {

            final RatioDialogItemView itemView = (RatioDialogItemView) ((MyViewHolder) holder).itemView;
            itemView.bindData(mList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
