/*
 * Feeds a RecyclerView with speed choices, one 60dp-square ChangeSpeedItemView for each
 * BottomDialogData<Float> entry in mList. Every item view is built with the same callback, so a
 * tap on any row reaches that one OnItemViewCallback. Binding hands the entry at the row's
 * position to the view, which refreshes its label and selected state.
 */
package com.taobao.tixel.magicwand.business.edit.speed;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogData;
import com.taobao.tixel.magicwand.common.constdef.UIConst;

import java.util.List;

public class ChangeSpeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor stores the caller's list reference, and that list is read on every bind and
     * count. Changes to it show only after the adapter is notified.
     */
    public List<BottomDialogData<Float>> mList;
    public ChangeSpeedItemView.OnItemViewCallback mCallback;

    public ChangeSpeedAdapter(List<BottomDialogData<Float>> list, ChangeSpeedItemView.OnItemViewCallback callback) {
        mList = list;
        mCallback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ChangeSpeedItemView itemView = new ChangeSpeedItemView(parent.getContext(), mCallback);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(UIConst.dp60, UIConst.dp60));
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            ((ChangeSpeedItemView) ((MyViewHolder) holder).itemView).bindData(mList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
