/*
 * Shows title strings as TitleItemView cells and remembers the selected one by its text, not its
 * index. A click stores the clicked title, reports the position to the listener, then rebinds
 * every cell; each cell compares its own text with the stored title. Two equal titles would
 * therefore both be highlighted. The list is kept by reference, so the owner can refill it and
 * call notifyDataSetChanged.
 */
package com.taobao.tixel.pibusiness.edit.classify;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

import java.util.List;

public class CommonClassifyTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the same list object the caller passed in, so the caller's changes show up on the
     * next bind.
     */
    private List<String> mList;

    private String selectedTitle;

    private OnItemSelectListener listener;

    /**
     * Only the value 2 changes anything: the items then share the screen width. Any other value
     * keeps wrap-content widths.
     */
    private int itemWidthMode;

    CommonClassifyTitleAdapter(List<String> mList, int itemWidthMode, OnItemSelectListener listener) {
        this.mList = mList;
        this.listener = listener;
        this.itemWidthMode = itemWidthMode;
    }

    private void onTitleClicked(int pos, View v) {
        selectedTitle = mList.get(pos);
        listener.onItemSelected(pos);
        // All cells are rebound so that both the old and the new selected cell redraw.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            TitleItemView itemView = (TitleItemView) ((ItemViewHolder) holder).itemView;
            itemView.bindTitle(mList.get(position), selectedTitle);
            itemView.setOnClickListener(v -> onTitleClicked(position, v));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TitleItemView titleItemView = new TitleItemView(parent.getContext());
        int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        // TitleItemDecoration adds dp12 on each side of every item, which is why dp24 is taken off
        // per title. For example, a 1080 px screen with 4 titles and dp24 at 72 px gives (1080 -
        // 288) / 4 = 198 px per item. The size of the list at the moment the holder is created
        // sets this width.
        if (itemWidthMode == 2) {
            // spread the titles evenly across the screen width
            itemWidth = (UiStyles.screenWidth - mList.size() * UiStyles.dp24) / mList.size();
        }
        titleItemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        ItemViewHolder holder = new ItemViewHolder(titleItemView);
        return holder;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    void setSelectedTitle(String categoryId) {
        this.selectedTitle = categoryId;
    }

    public interface OnItemSelectListener extends PresenterDialog.DialogCloseListener {
        void onItemSelected(int position);
    }
}
