/*
 * Supplies the nav entries to a RecyclerView. Every row is an OperateTextView built with the
 * shared callback and given a fixed UIConst.dp50 by UIConst.dp60 size. Binding hands the entry at
 * that position to the view. The list is used as passed, not copied.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;

import java.util.List;

public class BarAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    /**
     * This is the caller's list itself, so anyone who edits it must notify the adapter afterwards;
     * it must also be non-null, since getItemCount reads its size.
     */
    public List<BottomNavData> mList;
    public BottomNavView.OnBottomNavCallback mCallback;

    public BarAdapter(List<BottomNavData> mList, BottomNavView.OnBottomNavCallback mCallback) {
        this.mList = mList;
        this.mCallback = mCallback;
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row is the same view class.
        TextView rootView = new OperateTextView(parent.getContext(), mCallback);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(UIConst.dp50, UIConst.dp60));
        return new CommonViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        // This cast holds only because onCreateViewHolder creates nothing but OperateTextView
        // rows.
        OperateTextView itemView = (OperateTextView) holder.itemView;
        itemView.bindData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
