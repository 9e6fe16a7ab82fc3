package com.taobao.taopai.business.music.type;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.material.bean.MusicCategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of the music category grid; a tap tells the listener the category and its position.
 */
class MusicCategoryAdapter extends RecyclerView.Adapter<MusicCategoryAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        final MusicCategoryItemView itemView;

        Holder(MusicCategoryItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    private final OnCategorySelectListener mListener;
    private final List<MusicCategoryBean> mDataList = new ArrayList<>();

    MusicCategoryAdapter(OnCategorySelectListener listener) {
        mListener = listener;
    }

    void setDataList(List<MusicCategoryBean> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MusicCategoryItemView view = new MusicCategoryItemView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MusicCategoryBean bean = mDataList.get(position);
        holder.itemView.bindData(bean);
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.categorySelected(holder.getAdapterPosition(), bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
