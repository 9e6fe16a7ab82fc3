/*
 * Binds a shared list of NavItemModel to NavItemView rows for a horizontal nav bar, sizing each
 * row's width from the screen width and the item count. The list is held by reference, so the
 * owning view mutates it and then calls notifyDataSetChanged. Every view holder is a
 * CommonViewHolder wrapping a new NavItemView that receives the NavListener.
 */
package com.taobao.tixel.pibusiness.edit.bottom;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pifoundation.util.Dimens;
import com.taobao.tixel.piuikit.common.CommonViewHolder;

import java.util.List;

public class NavAdapter extends RecyclerView.Adapter {
    private List<NavItemModel> mList;
    private boolean isMainNav;
    private BottomNavView.NavListener listener;

    public NavAdapter(List<NavItemModel> data, boolean isMainNav, BottomNavView.NavListener listener) {
        mList = data;
        this.isMainNav = isMainNav;
        this.listener = listener;
    }

    /**
     * Up to five items share the width equally, and the secondary bar first gives up 60dp. More
     * items get screen width / 6.5 each, so six and a half fit on screen. For example, on a 1080px
     * screen four main items get 270px each, and eight items get 166px each after int truncation.
     * This is only reached while binding, so the count is at least one and the division never sees
     * zero.
     */
    private int getItemWidth() {
        int mItemWidth;
        if (getItemCount() <= 5) {
            mItemWidth = (Dimens.screenWidth - (isMainNav ? 0 : Dimens.dp60)) / getItemCount();
        } else {
            mItemWidth = (int) (Dimens.screenWidth / 6.5);
        }
        return mItemWidth;
    }

    public void bindNavItem(CommonViewHolder cvh, int position) {
        NavItemView nav = (NavItemView) cvh.itemView;
        nav.bindData(mList.get(position));
        ViewGroup.LayoutParams lp = cvh.itemView.getLayoutParams();
        // This overwrites the 60dp width set when the view was created.
        lp.width = getItemWidth();
        cvh.itemView.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder cvh, int position) {
        bindNavItem((CommonViewHolder) cvh, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createNavItemViewHolder(parent, viewType);
    }

    @Nullable
    public NavItemModel getItem(int index) {
        if (index >= 0 && index < mList.size()) {
            return mList.get(index);
        }
        return null;
    }

    public CommonViewHolder createNavItemViewHolder(ViewGroup parent, int viewType) {
        NavItemView navItemView = new NavItemView(parent.getContext(), listener);
        navItemView.setLayoutParams(new ViewGroup.LayoutParams(Dimens.dp60, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CommonViewHolder(navItemView);
    }
}
