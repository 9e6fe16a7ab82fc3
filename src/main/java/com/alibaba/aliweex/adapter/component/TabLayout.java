/*
 * Builds a tab strip: a FrameLayout holding one horizontal LinearLayout pinned to its top, into
 * which each tab's custom view is placed with equal weight and its Tab as the view tag. Tabs come
 * from createTab, are appended by addTab, and keep their index in mTabs as their position;
 * setCustomView on an added tab swaps its view into the same slot through updateTab. Clicks go to
 * one shared TabClickListener. Selection flows from Tab.select into dispatchTabSelected, which
 * tracks mSelectedTab and fires the listener's selected, unselected or reselected callbacks.
 */
package com.alibaba.aliweex.adapter.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;

public class TabLayout extends FrameLayout {
    /**
     * Tabs in strip order; each added tab's mPosition equals its index here, and removed tabs are
     * reset to -1.
     */
    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private LinearLayout mRootView;
    /**
     * Created on the first addTab and shared by every tab view.
     */
    private View.OnClickListener mTabClickListener;
    private OnTabSelectedListener mOnTabSelectedListener;
    private Tab mSelectedTab;

    /**
     * Source of the tab height; null when built through the XML constructors, in which case the
     * strip and tabs fill the parent height.
     */
    private WXTabbar mTabbar;

    public TabLayout(Context context, WXTabbar mTabbar) {
        super(context);
        // Assigned before init so the strip's first height already comes from the tabbar.
        this.mTabbar = mTabbar;
        init(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Places a tab's view at the end of the strip; a tab with no custom view gets no view, so
     * strip child indices and mTabs indices can then differ.
     */
    private void addTabView(Tab tab, boolean setSelected) {
        View tabView = tab.getCustomView();
        if (mTabClickListener == null) {
            mTabClickListener = new TabClickListener(this);
        }
        if (tabView != null) {
            putTabView(tab, tabView, -1);
            // Only marks the view; listener callbacks come later when addTab calls select.
            if (setSelected) {
                tabView.setSelected(true);
            }
        }
    }

    /** Puts the tab's view into the strip at the index (-1: at the end), clickable and tagged with the tab. */
    private void putTabView(Tab tab, View tabView, int index) {
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        getTabHeight());
        lp.weight = 1;
        tabView.setTag(tab);
        tabView.setLayoutParams(lp);
        tabView.setOnClickListener(mTabClickListener);
        mRootView.addView(tabView, index);
    }

    /** The tabbar's layout height; a layout built without a tabbar (e.g. from XML) fills its own height. */
    private int getTabHeight() {
        // The cast truncates, so a layout height of 98.6 becomes 98 pixels.
        return mTabbar != null ? (int) mTabbar.getLayoutHeight() : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private void init(Context context) {
        LinearLayout tabSet = new LinearLayout(context);
        // Transparent horizontal strip whose children align to its bottom edge.
        tabSet.setBackgroundColor(0x0);
        tabSet.setOrientation(LinearLayout.HORIZONTAL);
        tabSet.setGravity(Gravity.BOTTOM);
        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getTabHeight());
        rootLayoutParams.gravity = Gravity.TOP;
        addView(tabSet, rootLayoutParams);
        mRootView = tabSet;
    }

    /**
     * Replaces the tab's old view with its current custom view at the same child index; if no old
     * view is found, index stays -1 and the new view is appended.
     */
    private void updateTab(final int position) {
        Tab tab = getTabAt(position);
        if (tab == null) {
            return;
        }
        View customView = tab.getCustomView();
        int index = -1;
        for (int i = 0; i < mRootView.getChildCount(); i++) {
            View child = mRootView.getChildAt(i);
            // Skips the current custom view so a view already in the strip stays put; only the
            // first match is removed.
            if (child.getTag() == tab && child != customView) {
                index = i;
                mRootView.removeViewAt(i);
                break;
            }
        }
        // A null custom view just removes the old one, leaving the tab with no view in the strip.
        if (customView != null) {
            ViewParent customParent = customView.getParent();
            // A view held by another parent is detached first, since Android's addView throws for
            // a child that already has a parent.
            if (customParent != mRootView) {
                if (customParent != null) {
                    ViewGroup customParentViewGroup = (ViewGroup) customParent;
                    customParentViewGroup.removeView(customView);
                }
                putTabView(tab, customView, index);
            }
        }
    }

    /**
     * Picking the selected tab again reports a reselect; otherwise the old tab is unselected
     * before mSelectedTab changes and the new one is selected. Passing null clears the selection
     * with only an unselected call, and state updates even without a listener.
     */
    void dispatchTabSelected(final Tab tab) {
        if (mSelectedTab == tab) {
            if (mSelectedTab != null && mOnTabSelectedListener != null) {
                mOnTabSelectedListener.onTabReselected(mSelectedTab);
            }
        } else {
            if (mSelectedTab != null && mOnTabSelectedListener != null) {
                mOnTabSelectedListener.onTabUnselected(mSelectedTab);
            }
            mSelectedTab = tab;
            if (mSelectedTab != null && mOnTabSelectedListener != null) {
                mOnTabSelectedListener.onTabSelected(mSelectedTab);
            }
        }
    }

    @Nullable
    public Tab getTabAt(int index) {
        // ArrayList.get throws for an index outside 0 to size-1 rather than returning null.
        return mTabs.get(index);
    }


    public void addTab(@NonNull Tab tab, boolean setSelected) {
        // Only tabs made by this layout's createTab pass this check.
        if (tab.mTabLayout != this) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        this.addTabView(tab, setSelected);
        // The tab is always appended: with two tabs present it gets position 2 and lands at index
        // 2.
        final int pos = mTabs.size();
        final int curIndex = mTabs.size();
        tab.setPosition(curIndex);
        mTabs.add(pos, tab);

        for (int i = pos + 1, count = mTabs.size(); i < count; i++) {
            mTabs.get(i).setPosition(i);
        }
        // select requires a non-null custom view; it fires the listener and sets mSelectedTab.
        if (setSelected) {
            tab.select();
        }
    }

    @Override
    public LinearLayout getRootView() {
        return mRootView;
    }

    /**
     * Returns the position of the current selected tab.
     *
     * @return selected tab position, or {@code -1} if there isn't a selected tab.
     */
    public int getSelectedTabPosition() {
        Tab selectedTab = mSelectedTab;
        return selectedTab != null ? selectedTab.getPosition() : -1;
    }

    /**
     * Applies the tabbar's current layout height to the tab strip and every tab view.
     */
    public void updateLayoutHeight() {
        // Re-reads getTabHeight so a changed tabbar height reaches the strip and each tab view;
        // tab views carry the LinearLayout params set in putTabView.
        if (mRootView != null && mTabs != null) {
            ViewGroup.LayoutParams p = mRootView.getLayoutParams();
            p.height = getTabHeight();
            mRootView.setLayoutParams(p);
            for (int i = 0; i < mTabs.size(); i++) {
                View customView = mTabs.get(i).getCustomView();
                if (customView != null) {
                    ViewGroup.LayoutParams p1 = customView.getLayoutParams();
                    p1.height = getTabHeight();
                    customView.setLayoutParams(p1);
                }
            }
        }
    }

    @NonNull
    public Tab createTab() {
        return new Tab(this);
    }

    public void removeAllTabs() {
        for (Iterator<Tab> i = mTabs.iterator(); i.hasNext(); ) {
            final Tab tab = i.next();
            // Resetting positions to -1 makes later setCustomView calls on removed tabs skip
            // updateTab.
            tab.setPosition(-1);
            i.remove();
        }
        mRootView.removeAllViews();
        // Selection is cleared without notifying the listener.
        mSelectedTab = null;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.mOnTabSelectedListener = onTabSelectedListener;
    }

    public interface OnTabSelectedListener {

        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static final class Tab {
        private final TabLayout mTabLayout;
        private View mCustomView;

        /**
         * The position this tab is in its {@link TabLayout}.
         * -1 if it has not been added to a TabLayout yet.
         */
        private int mPosition = -1;

        /**
         * Package-private; tabs are obtained through createTab, which binds them to that layout.
         */
        Tab(TabLayout parent) {
            mTabLayout = parent;
        }

        @NonNull
        public Tab setCustomView(@Nullable View view) {
            this.mCustomView = view;
            // Before the tab is added the view is only stored; addTab places it later.
            if (mPosition >= 0) {
                mTabLayout.updateTab(mPosition);
            }
            return this;
        }

        @Nullable
        public View getCustomView() {
            return mCustomView;
        }

        /**
         * Return the current position of this tab in its {@link TabLayout}.
         *
         * @return Current position, or {@code -1} if this tab is not currently in
         * a TabLayout.
         */
        public int getPosition() {
            return mPosition;
        }

        public void select() {
            // Only this tab's view is marked selected; the previous tab's view is not cleared
            // here.
            mCustomView.setSelected(true);
            mTabLayout.dispatchTabSelected(this);
        }

        void setPosition(int position) {
            this.mPosition = position;
        }
    }
}
