/*
 * The bottom navigation bar: a horizontal RecyclerView of main nav items, with a
 * BottomChildNavView stacked over it in the same FrameLayout. Only one of the two is shown at a
 * time: showChildNav fills and shows the child bar and hides the main list, and showNavList
 * reverses that. Both bars report clicks to the single NavListener given at construction. Callers
 * can register an ItemViewVisibleListener per action type, and BottomNavScrollListener reads that
 * registry when the main list comes to rest.
 */
package com.taobao.tixel.pibusiness.edit.bottom;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pibusiness.AppResources.DrawableRes;
import com.taobao.tixel.pifoundation.util.Dimens;

import java.util.ArrayList;
import java.util.List;

public class BottomNavView extends FrameLayout {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private BottomChildNavView childNavView;

    private List<NavItemModel> mList = new ArrayList<>();
    /**
     * Package-private so BottomNavScrollListener can read it. It is keyed by action type, so a
     * second registration for the same type replaces the first.
     */
    SparseArray<ItemViewVisibleListener> itemViewVisibleListeners = new SparseArray<>();
    private NavAdapter navAdapter;

    private NavListener listener;

    BottomNavView(Context context, NavListener listener) {
        super(context);
        this.listener = listener;
        initView();
    }

    private void initRecyclerView () {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setClipChildren(false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = Dimens.dp12;
        addView(mRecyclerView, lp);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Passing true marks the main bar. With up to five items, each takes an equal share of the
        // full screen width.
        navAdapter = new NavAdapter(mList, true, this.listener);
        mRecyclerView.setAdapter(navAdapter);

        mRecyclerView.addOnScrollListener(new BottomNavScrollListener(this));
    }

    private void initChildView() {
        childNavView = new BottomChildNavView(getContext(), this.listener);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(childNavView, lp);

        // The child bar starts hidden so the main list shows first.
        childNavView.setVisibility(GONE);
    }

    private void initView() {
        setBackgroundColor(Dimens.colorHex1E1E1E);
        // The RecyclerView is added before the child bar, so the FrameLayout draws the child bar
        // on top of it.
        initRecyclerView();
        initChildView();
    }

    public void showNavList() {
        childNavView.setVisibility(GONE);
        mRecyclerView.setVisibility(VISIBLE);
    }

    public void notifyChildDataSetChanged() {
        childNavView.notifyDataSetChanged();
    }

    /**
     * A null or empty list leaves the child bar's previous items in place, but the child bar is
     * still shown and the main list hidden. The back icon is set to the default drawable on every
     * call.
     */
    public void showChildNav(List<NavItemModel>list) {
        childNavView.setNavData(list);
        childNavView.setVisibility(VISIBLE);
        mRecyclerView.setVisibility(GONE);
        childNavView.setBackIcon(DrawableRes.ic_bottom_back);
    }

    /**
     * Unlike the child bar's lookup, this returns null while the list is being dragged or is
     * settling. A caller gets a view only once the list is at rest.
     */
    public View findViewByActionType(int actionType) {
        if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return null;
        }
        // Both calls return NO_POSITION (-1) when no item is completely visible. The loop then
        // runs once with i = -1, getItem(-1) returns null, and the method returns null.
        int firstVisibleItem = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItem = mLayoutManager.findLastCompletelyVisibleItemPosition();
        for(int i = firstVisibleItem; i <= lastVisibleItem; ++i) {
            NavItemModel item = navAdapter.getItem(i);
            if (item != null) {
                if (item.actionType == actionType) {
                    return mLayoutManager.findViewByPosition(i);
                }
            }
        }
        return null;
    }

    /**
     * Delegates to the child bar's lookup, which does not check the scroll state.
     */
    public View findChildViewByActionType(int actionType) {
        return childNavView.findViewByActionType(actionType);
    }

    /**
     * Registering replaces any listener already held for the same action type.
     */
    public void setItemViewVisibleListener(int actionType, ItemViewVisibleListener visibleListener) {
        itemViewVisibleListeners.put(actionType, visibleListener);
    }

    public void setNavData(List<NavItemModel> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        mList.clear();
        mList.addAll(data);
        navAdapter.notifyDataSetChanged();
    }

    /**
     * Combines the back-click and item-click callbacks, so one object can serve both bars and all
     * of their item views.
     */
    public interface NavListener extends BottomChildNavView.NavBackClickListener, NavItemView.OnItemClickListener {
    }
}
