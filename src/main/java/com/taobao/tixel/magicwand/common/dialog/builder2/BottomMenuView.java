/*
 * Renders a vertical list of single-line, centred white text rows inside a background panel and
 * reports the key of a tapped row to a listener. The constructor fills the inner adapter before
 * initView attaches it to a RecyclerView, so the first layout already shows the items. setData
 * later swaps the list and forces a full rebind. A tap looks up its item in the adapter's current
 * list at click time.
 */
package com.taobao.tixel.magicwand.common.dialog.builder2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;

import java.util.List;

public class BottomMenuView extends FrameLayout {
    private OnMenuItemClickListener itemClickListener;
    private RecyclerView mRecyclerView;
    private NormalAdapter adapter;

    public BottomMenuView(@NonNull Context context, List<MenuItem2> menuItemList, OnMenuItemClickListener itemClickListener) {
        super(context);
        this.itemClickListener = itemClickListener;
        // The adapter is created and filled before initView so it already holds data when it is
        // set on the RecyclerView.
        adapter = new NormalAdapter();
        adapter.setData(menuItemList);
        initView();
    }

    private void initView() {
        FrameLayout contentView = new FrameLayout(getContext());
        contentView.setBackgroundResource(R.drawable.bottom_menu_dialog_bg);
        LayoutParams rootFrameLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        );
        // Horizontal margins inset the panel from the edges of its parent.
        rootFrameLayoutParams.leftMargin = ThemeConstants.dimen15Dp;
        rootFrameLayoutParams.rightMargin = ThemeConstants.dimen15Dp;
        addView(contentView, rootFrameLayoutParams);

        mRecyclerView = new RecyclerView(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        // Vertical spacing around the list comes from these margins, not from RecyclerView
        // padding.
        layoutParams.topMargin = ThemeConstants.dimen14Dp;
        layoutParams.bottomMargin = ThemeConstants.dimen14Dp;
        contentView.addView(mRecyclerView, layoutParams);
    }

    public void setData(List<MenuItem2> data) {
        // Replaces the list reference without copying it, then notifyDataSetChanged rebinds every
        // row. Passing null shows an empty list, because getItemCount then returns 0.
        if (adapter != null) {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }

    public interface OnMenuItemClickListener {
        /**
         * Receives the MenuItem2.key of the tapped row, not its display name.
         */
        void onMenuItemClick(String item);
    }

    /**
     * key is what the listener receives; name is the text shown in the row.
     */
    public static class MenuItem2 {
        public String key;
        public String name;

        public MenuItem2(String key, String name) {
            this.key = key;
            this.name = name;
        }
    }

    /**
     * Raw adapter. onBindViewHolder casts to VH, which holds because createItemView is the only
     * holder factory.
     */
    public class NormalAdapter extends RecyclerView.Adapter {
        private List<MenuItem2> items;

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItemView((VH) viewHolder, position);
        }

        public VH createItemView(ViewGroup parent, int viewType) {
            TextView textView = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 16);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, ThemeConstants.dimen48Dp
            ));
            return new VH(textView);
        }

        public void bindItemView(VH viewholder, int position) {
            // A position past the end of the list leaves the holder's old text and click listener
            // in place.
            if (items != null && items.size() > position) {
                viewholder.textView.setText(items.get(position).name);
                // The position is captured when the row is bound, and the key is read from the
                // current list when the row is tapped.
                viewholder.itemView.setOnClickListener(view -> onItemClicked(position, view));
            }
        }

        private void onItemClicked(int position, View view) {
            if (itemClickListener != null) {
                itemClickListener.onMenuItemClick(items.get(position).key);
            }
        }

        public void setData(List<MenuItem2> items) {
            // Stores the caller's list as is. Later edits to that list show only after a notify
            // call.
            this.items = items;
        }

        public class VH extends RecyclerView.ViewHolder {

            public final TextView textView;

            public VH(View itemView) {
                super(itemView);
                // Every item view comes from createItemView as a TextView, so this cast holds.
                textView = (TextView) itemView;
            }

        }
    }
}
