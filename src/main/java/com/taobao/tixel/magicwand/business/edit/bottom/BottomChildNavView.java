/*
 * Second-level bottom navigation bar, drawn over the main bar when a nav item opens a sub-menu. A
 * back button on the left calls the listener's back handler. A horizontal RecyclerView lists the
 * sub-items through a NavAdapter that shares this view's item list. Callers replace the data with
 * setNavData. They look up or refresh items by action type.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.drawable.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomChildNavView extends FrameLayout {

    /**
     * The same list object is handed to the adapter. It must be edited in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<NavItem> mList = new ArrayList<>();
    private NavAdapter adapter;
    private ImageView backIcon;
    private RecyclerView mRecyclerView;
    /**
     * May be null; back clicks are then ignored.
     */
    private BottomNavView.OnNavActionListener listener;
    private LinearLayoutManager mLayoutManager;


    public BottomChildNavView(@NonNull Context context, BottomNavView.OnNavActionListener listener) {
        super(context);
        this.listener = listener;
        initView();
    }

    private void initView() {
        setBackgroundColor(ThemeConstants.color1E202B);
        // The back icon is added before the list, so the list is drawn above it. The list's 48dp
        // left margin clears the icon, which spans 12dp + 32dp = 44dp.
        initBackIcon();
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRecyclerView = new RecyclerView(getContext());
        // Lets item views draw past their own bounds.
        mRecyclerView.setClipChildren(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = ThemeConstants.dimen48Dp;
        params.rightMargin = ThemeConstants.dp8;
        addView(mRecyclerView, params);
        // The list's size does not depend on its contents, so adapter updates do not force a new
        // layout pass of the RecyclerView.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Item clicks go straight to the same listener that receives back clicks.
        adapter = new NavAdapter(mList,listener);
        mRecyclerView.setAdapter(adapter);
    }

    private void initBackIcon() {
        backIcon = ViewFactory.createImageView(getContext(),R.drawable.ic_bottom_back);

        backIcon.setBackground(DrawableUtils.getFullRectBgHorizontal(
                new int[]{ThemeConstants.color0084FF, ThemeConstants.color005BB1},
                ThemeConstants.dp5));
        backIcon.setScaleType(ImageView.ScaleType.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ThemeConstants.dimen32Dp,ThemeConstants.dimen50Dp);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = ThemeConstants.dp12;
        addView(backIcon,params);
        backIcon.setOnClickListener(this::onBackIconClicked);
    }

    private void onBackIconClicked(View view) {
        if(listener != null){
            listener.onBackClick();
        }
    }


    public interface OnBackClickListener {
        void onBackClick();

    }

    public void setNavData(List<NavItem> list){
        // A null or empty list is ignored, so the items shown before stay on screen.
        if(list == null || list.isEmpty())
            return;
        // Clear and refill, not reassign, so the adapter's shared reference stays valid.
        mList.clear();
        mList.addAll(list);
        adapter.notifyDataSetChanged();
    }


    public void setBackIcon(int resId) {
        backIcon.setImageResource(resId);
    }

    /**
     * Searches only items that are completely visible. With none visible the layout manager
     * returns -1, the loop condition fails at once, and the method returns null. A partly visible
     * match also yields null.
     */
    public View findViewByActionType(int actionType){
        int first = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        int last = mLayoutManager.findLastCompletelyVisibleItemPosition();
        for(int i= first;i >= 0 && i <= last;i++){
            NavItem navItem = adapter.getItem(i);
            if(navItem != null && navItem.actionType == actionType){
                return mLayoutManager.findViewByPosition(i);
            }
        }

        return null;
    }

    public void notifyDataSetChanged(){
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the first item with a matching action type is refreshed. If none matches, nothing is
     * refreshed.
     */
    public void notifyItemChanged(int actionType){
       for(int i = 0;i<mList.size();i++){
           if(actionType == mList.get(i).actionType){
               adapter.notifyItemChanged(i);
               return;
           }
       }
    }
}
