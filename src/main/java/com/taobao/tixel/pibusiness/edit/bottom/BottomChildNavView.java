/*
 * A secondary navigation bar: a back icon pinned at the left and a horizontal RecyclerView of nav
 * items to its right, both stacked in this FrameLayout. The constructor builds the back icon first
 * and then the list. The NavListener is handed to the adapter for its item views and is also
 * called on back clicks. Callers replace the items through setNavData, which refills the same list
 * instance the adapter was given, and can look up the on-screen view of an item by its action
 * type.
 */
package com.taobao.tixel.pibusiness.edit.bottom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pibusiness.AppResources.DrawableRes;
import com.taobao.tixel.pifoundation.util.Dimens;
import com.taobao.tixel.piuikit.common.UiViewFactory;

import java.util.ArrayList;
import java.util.List;

public class BottomChildNavView extends FrameLayout {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;

    /**
     * This is the list the adapter reads directly. It is only cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the current items.
     */
    private List<NavItemModel> mList = new ArrayList<>();
    private NavAdapter navAdapter;

    private BottomNavView.NavListener listener;
    private ImageView backIcon;

    public interface NavBackClickListener {
        void onBackClick();
    }

    public BottomChildNavView(@NonNull Context context, BottomNavView.NavListener listener) {
        super(context);
        this.listener = listener;
        initView();
    }

    private void initBackIcon() {
        backIcon = UiViewFactory.createImageView(getContext(), DrawableRes.ic_bottom_back);
        backIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The icon is 32dp wide and 48dp tall. With its 12dp left margin it ends at 44dp, which
        // leaves a 4dp gap before the list's 48dp left margin.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Dimens.dimen32dp, Dimens.dimen48dp);
        lp.topMargin = Dimens.dimen14dp;
        lp.leftMargin = Dimens.dp12;
        addView(backIcon, lp);
        backIcon.setOnClickListener(v -> onBackClicked(v));
    }

    private void initRecyclerView () {
        mRecyclerView = new RecyclerView(getContext());
        // Turning off child clipping lets item views draw outside their own bounds.
        mRecyclerView.setClipChildren(false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = Dimens.dimen48dp;
        lp.rightMargin = Dimens.dp8;
        addView(mRecyclerView, lp);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Passing false marks this as the secondary bar. NavAdapter then takes 60dp off the screen
        // width before splitting it among up to five items.
        navAdapter = new NavAdapter(mList, false, this.listener);
        mRecyclerView.setAdapter(navAdapter);
    }

    /**
     * This forwards to onBackClick, which NavListener inherits from NavBackClickListener. With a
     * null listener the back icon does nothing.
     */
    private void onBackClicked(View view) {
        if (listener != null) {
            listener.onBackClick();
        }
    }

    private void initView() {
        initBackIcon();
        initRecyclerView();
    }

    /**
     * Returns the view of the first completely visible item whose actionType matches, or null.
     * Partly visible and off-screen items are never searched.
     */
    public View findViewByActionType(int actionType) {
        // Both calls return NO_POSITION (-1) when no item is completely visible. The loop then
        // finds no item and null is returned.
        int firstVisibleItem = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItem = mLayoutManager.findLastCompletelyVisibleItemPosition();
        for(int i = firstVisibleItem; i <= lastVisibleItem; ++i) {
            // getItem returns null instead of throwing for an index outside the list.
            NavItemModel item = navAdapter.getItem(i);
            if (item != null) {
                if (item.actionType == actionType) {
                    return mLayoutManager.findViewByPosition(i);
                }
            }
        }

        return null;
    }

    public void notifyDataSetChanged() {
        navAdapter.notifyDataSetChanged();
    }

    public void setBackIcon(int iconRes) {
        backIcon.setImageResource(iconRes);
    }

    /**
     * A null or empty list is ignored and the current items stay shown. Otherwise the items are
     * replaced in place and every row rebinds.
     */
    public void setNavData(List<NavItemModel> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        mList.clear();
        mList.addAll(data);
        navAdapter.notifyDataSetChanged();
    }

}
