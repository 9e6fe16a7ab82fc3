/*
 * RecyclerView adapter that shows one fixed-size square ClipSortItemView per ClipSortBean. It
 * holds the caller's list directly: setData replaces it and triggers a full refresh, set edits one
 * entry in place, and getClipSortBeanList returns the same list for reading the current order.
 */
package com.taobao.tixel.magicwand.business.edit.clipsort;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

class ClipSortRecyclerAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private List<ClipSortBean> mClipSortBeanList = new ArrayList<>();
    public static final int THUMB_SIZE = UIConst.dp50;

    void setData(List<ClipSortBean> list) {
        // Keeps the given reference, so later changes the caller makes to that list show up here.
        mClipSortBeanList = list;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so the caller must trigger a redraw itself.
     */
    void set(int index, ClipSortBean bean) {
        mClipSortBeanList.set(index, bean);
    }

    List<ClipSortBean> getClipSortBeanList(){
        return mClipSortBeanList;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ClipSortItemView view = new ClipSortItemView(parent.getContext());
        // Every item is a THUMB_SIZE square (dp50 on each side).
        view.setLayoutParams(new ViewGroup.LayoutParams(THUMB_SIZE, THUMB_SIZE));
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        ClipSortBean bean = mClipSortBeanList.get(position);
        ((ClipSortItemView) holder.itemView).render(bean);
    }

    @Override
    public int getItemCount() {
        return mClipSortBeanList.size();
    }
}
