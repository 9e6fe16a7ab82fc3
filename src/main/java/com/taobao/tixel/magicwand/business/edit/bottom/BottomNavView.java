/*
 * Main bottom navigation bar of the editor. It stacks a horizontal list of top-level items and a
 * hidden BottomChildNavView in one FrameLayout. showChildNav and showRecyclerView switch which of
 * the two is visible. Both layers share one OnNavActionListener, so item and back clicks reach the
 * same handler. Lookup and refresh by action type try the main list first. notifyItemChanged falls
 * back to the child bar.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

import java.util.ArrayList;
import java.util.List;

public class BottomNavView extends FrameLayout {
    /**
     * Shared with the adapter by reference; setNavData refills it in place.
     */
    private List<NavItem> mList = new ArrayList<>();
    private NavAdapter adapter;
    private RecyclerView mRecyclerView;
    private OnNavActionListener listener;
    private BottomChildNavView childNavView;
    private LinearLayoutManager mLayoutManager;
    /**
     * One listener per action type; SparseArray.put replaces any earlier listener registered for
     * the same type.
     */
    SparseArray<ItemViewVisibleListener> itemViewVisibleListeners = new SparseArray<>();

    BottomNavView(Context context, OnNavActionListener listener) {
        super(context);
        this.listener = listener;
        initView();

    }

    private void initView() {
        initRecyclerView();
        // The child bar is added after the list so it sits on top when shown; it fills the whole
        // view and starts hidden.
        initChildNavView();
    }

    private void initChildNavView() {
        childNavView = new BottomChildNavView(getContext(),listener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        addView(childNavView,params);
        childNavView.setVisibility(GONE);
    }

    private void initRecyclerView() {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setClipChildren(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 12dp top margin above the main list; the child bar has no such margin.
        params.topMargin = ThemeConstants.dp12;
        addView(mRecyclerView, params);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new NavAdapter(mList, listener);
        mRecyclerView.setAdapter(adapter);
        // The scroll listener receives this view.
        mRecyclerView.addOnScrollListener(new BottomNavScrollListener(this));
    }

    public void showRecyclerView(){
        childNavView.setVisibility(GONE);
        mRecyclerView.setVisibility(VISIBLE);
    }

    public void notifyChildDataSetChanged() {
        childNavView.notifyDataSetChanged();
    }

    /**
     * If the list is null or empty the child bar keeps its previous items but is still shown.
     */
    public void showChildNav(List<NavItem> list) {
        childNavView.setNavData(list);
        childNavView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(GONE);
        // Resets the back icon each time the child bar opens, replacing any icon a caller set
        // earlier.
        childNavView.setBackIcon(R.drawable.ic_bottom_back);

    }

    /**
     * Combines back clicks and item clicks so one object can serve both bars.
     */
    public interface OnNavActionListener extends BottomChildNavView.OnBackClickListener,NavItemView.ItemClickCallback{

    }

    public void setNavData(List<NavItem> list) {
        if (list == null || list.isEmpty())
            return;
        mList.clear();
        mList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * 滚动过程中屏幕外的item,getChild会为null
     */

    public View findViewByActionType(int actionType) {
        // Also returns null unless scrolling is idle.
        if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
            return null;

        int first = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        int last = mLayoutManager.findLastCompletelyVisibleItemPosition();
        // Math.max turns the -1 returned when no item is fully visible into 0. last is then -1
        // too, so the loop does not run.
        for (int i = Math.max(first, 0); i <= last; i++) {
            NavItem navItem = adapter.getItem(i);
            if (navItem != null && navItem.actionType == actionType) {
                return mLayoutManager.findViewByPosition(i);
            }
        }

        return null;
    }

    public View findChildViewByActionType(int actionType) {
       return childNavView.findViewByActionType(actionType);
    }

    /**
     * Refreshes the first main-list item with this action type. Only when none matches is the
     * request passed to the child bar.
     */
    public void notifyItemChanged(int actionType){
        for(int i = 0;i<mList.size();i++){
            if(mList.get(i).actionType == actionType){
                adapter.notifyItemChanged(i);
                return;
            }
        }
        childNavView.notifyItemChanged(actionType);
    }

    public void setItemViewVisibleListener(int actionType, ItemViewVisibleListener listener){
        itemViewVisibleListeners.put(actionType,listener);
    }


}
