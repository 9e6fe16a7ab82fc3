/*
 * Binds MaterialCategoryBean items to SecondClassifyItemView rows and tracks the selected row by
 * category id rather than by text. A click records the id, passes the bean and its index to the
 * listener, and rebinds every row so only rows with that id use the highlight color. The list
 * belongs to the owning component, which fills it and sets the selected id.
 */
package com.taobao.tixel.magicwand.business.edit.classify;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;

import java.util.List;

/**
 * 分类导航适配器
 */
public class CommonSecondClassifyTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MaterialCategoryBean> mList;

    private CommonSecondClassifyTitleAdapter.OnCategorySelectedListener listener;

    /**
     * Starts at -1, so no row is highlighted until a click or the owner sets an id.
     */
    private long selectedCategoryId = -1; //目前选中的标题

    CommonSecondClassifyTitleAdapter(List<MaterialCategoryBean> itemList, CommonSecondClassifyTitleAdapter.OnCategorySelectedListener listener) {

        this.mList = itemList;
        this.listener = listener;
    }

    private void onItemClick(int position, View view) {

        selectedCategoryId = mList.get(position).getCategoryId();
        listener.onCategorySelected(mList.get(position), position);
        // Rebinding every row moves the highlight from the old row to the new one.
        notifyDataSetChanged();
    }

    void setSelectedCategoryId(long categoryId) {

        // Only stores the id; rows repaint after the caller calls notifyDataSetChanged.
        this.selectedCategoryId = categoryId;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SecondItemViewHolder) {
            SecondClassifyItemView itemView = (SecondClassifyItemView) ((SecondItemViewHolder) holder).itemView;
            itemView.bind(mList.get(position), selectedCategoryId);
            // The listener is replaced on every bind and carries the position of that bind.
            itemView.setOnClickListener(view -> this.onItemClick(position, view));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        SecondClassifyItemView itemView = new SecondClassifyItemView(parent.getContext());
        // Width wraps the text and height fills the bar; the spacing between rows comes from
        // SecondClassifyItemDecoration.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new SecondItemViewHolder(itemView);
    }

    class SecondItemViewHolder extends RecyclerView.ViewHolder {
        public SecondItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implementations also get the dialog close callback inherited from the parent interface.
     */
    public interface OnCategorySelectedListener extends PresenterBottomDialog.OnDialogCloseListener {
        void onCategorySelected(MaterialCategoryBean categoryBean, int index);
    }
}
