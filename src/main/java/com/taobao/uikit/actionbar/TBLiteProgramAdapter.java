/*
 * Binds action-menu entries to RecyclerView rows, each showing an icon and a title. The icon is
 * loaded from a URL when one is set, or else taken from a drawable. The list is the menu's own
 * menuItems when non-null, otherwise defaultItems, and getItemCount and bindItem pick the source
 * by the same rule so positions stay in range. Each row's position is stored as its view tag so
 * the single click handler can report it to the listener.
 */
package com.taobao.uikit.actionbar;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class TBLiteProgramAdapter extends RecyclerView.Adapter implements View.OnClickListener
{
    private OnItemClickListener listener;
    private ActionMenu menuData;

    public TBLiteProgramAdapter(@NonNull ActionMenu menuData){
        this.menuData = menuData;
    }

    public void bindItem(ViewHolder holder, int position){
        TBPublicMenuItem menuItem = null;
        if(menuData.menuItems != null){
            menuItem = menuData.menuItems.get(position);
        }else if(ActionMenu.defaultItems != null){
            menuItem = menuData.defaultItems.get(position);
        }
        if(menuItem != null){
            if (!TextUtils.isEmpty(menuItem.getIconUrl())) {
                // Clearing the drawable first means a recycled row does not keep the previous
                // item's icon.
                holder.iconView.setImageDrawable(null);
                holder.iconView.setImageUrl(menuItem.getIconUrl());
            } else {
                if (menuItem.getIconDrawable() != null) {
                    holder.iconView.setImageDrawable(menuItem.getIconDrawable());
                } else {
                    holder.iconView.setImageDrawable(null);
                }
            }
            holder.iconView.invalidate();

            holder.mTitleView.setText(menuItem.getTitle());
            // The tag is the adapter position that onClick unboxes and passes to the listener;
            // rows whose item is null get no new tag.
            holder.itemView.setTag(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if(menuData ==  null){
            return 0;
        }

        if(menuData.menuItems != null){
            return menuData.menuItems.size();
        }else if(ActionMenu.defaultItems != null){
            return menuData.defaultItems.size();
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItem((ViewHolder) holder,i);
    }

    @Override
    public void onClick(View biew) {
        // Clicks that arrive before a listener is set are ignored.
        if(listener != null){
            listener.onItemClick(biew,(Integer)biew.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup,i);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(AppResources.Layout2.uik_lite_program_item, parent,false);
        ViewHolder holder = new ViewHolder(convertView);
        // This one adapter serves as the click listener for every row, and the row is identified
        // through its tag.
        convertView.setOnClickListener(this);
        return holder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TUrlImageView iconView;
        public TextView mTitleView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(AppResources.Id.uik_lite_program_icon);
            mTitleView = itemView.findViewById(AppResources.Id.uik_lite_program_title);
        }
    }

    public static class LiteItemDecoration extends RecyclerView.ItemDecoration{
        private int space;

        public LiteItemDecoration(int space){
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Without a layout manager the offsets are left untouched.
            if(parent.getLayoutManager() == null){
                return;
            }
            int position = parent.getChildAdapterPosition(view);
            int itemCount = state.getItemCount();
            // Every item except the last gets space pixels on its right, so gaps appear only
            // between items; with 3 items, positions 0 and 1 get the offset and position 2 gets
            // none.
            if(position != itemCount-1){
                outRect.right = space;
            }

        }
    }

    public interface OnItemClickListener{
        void onItemClick(View itemView, int position);
    }

}
