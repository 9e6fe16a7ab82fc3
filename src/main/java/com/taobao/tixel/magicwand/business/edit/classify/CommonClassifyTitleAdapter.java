/*
 * Binds a list of title strings to ClassifyTitleItemView rows and tracks the selected row by its
 * text. A click stores the clicked title, passes its index to the listener and rebinds every row
 * so only the matching one is highlighted. The owning component can also set the selection and
 * then notify. The list is the owner's instance, which the owner changes in place. In layout mode
 * 2, each row's width is set so that all rows share the screen width.
 */
package com.taobao.tixel.magicwand.business.edit.classify;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

import java.util.List;

/**
 * 分类导航适配器
 */
public class CommonClassifyTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Same list instance the owner fills, so its changes show up after a notify call.
     */
    private List<String> mList;
    /**
     * Only the value 2 changes the layout; any other value keeps wrap-content widths.
     */
    private int layoutMode;

    private CommonClassifyTitleAdapter.OnTitleSelectedListener listener;

    /**
     * Starts null, so no row is highlighted until a click or the owner sets a title.
     */
    private String selectedTitle; //目前选中的标题

    CommonClassifyTitleAdapter(List<String> list, int layoutMode, CommonClassifyTitleAdapter.OnTitleSelectedListener listener) {

        this.mList = list;
        this.listener = listener;
        this.layoutMode = layoutMode;
    }

    private void onItemClick(int position, View view) {

        // The title is stored before the listener runs, so the listener already sees the new
        // selection.
        selectedTitle = mList.get(position);
        listener.onTitleSelected(position);
        // A full rebind is needed because both the old and the new selected rows change color.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            ClassifyTitleItemView itemView = (ClassifyTitleItemView) ((ItemViewHolder) holder).itemView;
            itemView.bind(mList.get(position), selectedTitle);
            // The click listener is replaced on every bind and carries the position of that bind.
            itemView.setOnClickListener(view -> this.onItemClick(position, view));
            // 模式 2：所有条目平分屏幕宽度
            if (layoutMode == 2) {
                // Only bound when the list has items, so the size is never zero. E.g. screenWidth
                // 1080, dp24 72, 3 items: (1080 - 216) / 3 = 288.
                itemView.getLayoutParams().width = (ThemeConstants.screenWidth - ThemeConstants.dp24 * mList.size()) / mList.size();
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ClassifyTitleItemView itemView = new ClassifyTitleItemView(parent.getContext());

        // Mode 2 sets the width in onBindViewHolder, which runs before the view is laid out.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return new ItemViewHolder(itemView);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implementations also have to provide the dialog close callback inherited from this parent
     * interface.
     */
    public interface OnTitleSelectedListener extends PresenterBottomDialog.OnDialogCloseListener {
        void onTitleSelected(int index);
    }

    /**
     * Only stores the title; rows repaint after the caller calls notifyDataSetChanged, as the
     * component does.
     */
    void setSelectedTitle(String title) {

        this.selectedTitle = title;
    }
}
