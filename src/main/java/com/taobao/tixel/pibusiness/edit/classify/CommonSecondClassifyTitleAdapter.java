/*
 * Binds MaterialCategoryBean items to SecondClassifyItemView cells and remembers the selected
 * category by its id. A click stores that id, passes the bean and its position to the listener,
 * then rebinds every cell; each cell compares its own id with the stored one. Categories that
 * share an id would all be highlighted together.
 */
package com.taobao.tixel.pibusiness.edit.classify;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.material.bean.MaterialCategoryBean;

import java.util.List;

public class CommonSecondClassifyTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This list is held by reference, and the owning controller refills the same object.
     */
    private List<MaterialCategoryBean> mList;

    /**
     * The value -1 means no cell is highlighted unless some category really uses id -1.
     */
    private long selectedCategoryId = -1;

    private OnCategorySelectListener listener;

    CommonSecondClassifyTitleAdapter(List<MaterialCategoryBean> mList,
                                     OnCategorySelectListener listener) {
        this.mList = mList;
        this.listener = listener;
    }

    private void onCategoryClicked(int pos, View v) {
        selectedCategoryId = mList.get(pos).getCategoryId();
        listener.onCategorySelected(mList.get(pos), pos);
        // Rebinding everything redraws both the previously selected cell and the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            SecondClassifyItemView itemView = (SecondClassifyItemView) ((ItemViewHolder) holder).itemView;
            itemView.bind(mList.get(position), selectedCategoryId);

            itemView.setOnClickListener(v -> onCategoryClicked(position, v));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SecondClassifyItemView titleItemView = new SecondClassifyItemView(parent.getContext());
        // Items size to their text and fill the strip height. The gaps between them come from
        // SecondTitleItemDecoration.
        titleItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ItemViewHolder holder = new ItemViewHolder(titleItemView);
        return holder;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    void setSelectedCategoryId(long categoryId) {
        this.selectedCategoryId = categoryId;
    }

    public interface OnCategorySelectListener {
        void onCategorySelected(MaterialCategoryBean categoryBean, int position);
    }
}
