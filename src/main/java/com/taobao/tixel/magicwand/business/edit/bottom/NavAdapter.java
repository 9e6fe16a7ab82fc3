/*
 * Adapter for the bottom navigation bars. Every row is a NavItemView bound to one NavItem and
 * wired to the shared action listener. Row width is recomputed on each bind from the item count.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;

import java.util.List;

public class NavAdapter extends RecyclerView.Adapter  {

    /**
     * Same list object as the owning view's, which edits it and then calls notify.
     */
    private List<NavItem> mList;
    private BottomNavView.OnNavActionListener listener;

    public NavAdapter(List<NavItem> list,BottomNavView.OnNavActionListener listener) {
        this.mList = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createNavItem(parent, viewType);
    }

    /**
     * viewType is ignored; every row is a NavItemView. The initial 60dp width is replaced on bind.
     */
    public CommonViewHolder createNavItem(@NonNull ViewGroup parent, int viewType) {
        NavItemView item = new NavItemView(parent.getContext(),listener);
        item.setLayoutParams(new ViewGroup.LayoutParams(ThemeConstants.dp60, ThemeConstants.dimen48Dp));
        return new CommonViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindNavItem((CommonViewHolder) holder, position);
    }

    public void bindNavItem(CommonViewHolder holder, int position){
        NavItemView itemView = (NavItemView) holder.itemView;
        // Binding is what applies the current width, so rows bound before an item-count change
        // keep their old width until rebound.
        itemView.bindData(mList.get(position));
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.width = getItemWidth();
        holder.itemView.setLayoutParams(params);

    }

    private int getItemWidth() {
        // Four or fewer items share the screen width minus 60dp equally. Example: a 1080 px screen
        // where 60dp is 180 px gives (1080 - 180) / 4 = 225 px. This runs only from bind, so the
        // count is at least one and the division is never by zero.
        if (getItemCount() <= 4)
            return (ThemeConstants.screenWidth - ThemeConstants.dp60) / getItemCount();

        // More than four items: 1080 / 6.5 = 166.15, truncated to 166 px.
        return (int) (ThemeConstants.screenWidth / 6.5);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public NavItem getItem(int position) {
        // Out-of-range positions, including -1, return null instead of throwing.
        if(position < 0 || position >= mList.size())
            return null;
        return mList.get(position);
    }
}
