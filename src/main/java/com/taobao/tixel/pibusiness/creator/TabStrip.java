/*
 * Builds and drives a row of text tabs inside a LinearLayout. Each tab has a title and an
 * underline indicator; only the selected tab shows it in full colour. setTabs fills the row, and
 * selection then comes from the caller or from tab clicks through TabClickListener, which reads
 * each tab's index tag. Every selection goes through the optional interceptor, marks exactly one
 * tab selected, slides the new indicator from the old one's place and notifies the listener.
 */
package com.taobao.tixel.pibusiness.creator;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tixel.pifoundation.ui.ConfigRegistry;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public final class TabStrip {

    /**
     * One tab's views: a FrameLayout holding the title and an indicator pinned bottom-centre.
     */
    public static class Tab {
        public final TextView titleView;
        public final View indicator;
        public final String name;
        public final String text;
        public final ViewGroup tabContainer;
        public final int index;
        public final Context mContext;
        public boolean selected = false;

        public Tab(String name, String text, LayoutInflater inflater, ViewGroup container, int index) {
            this.mContext = inflater.getContext();
            this.name = name;
            this.text = text;
            this.index = index;
            tabContainer = new FrameLayout(mContext);
            tabContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tabContainer.setClipChildren(false);
            FrameLayout.LayoutParams textLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            textLayoutParam.setMargins(UiStyles.dimen14dp, 0, UiStyles.dimen14dp, UiStyles.dimen10dp);
            titleView = new TextView(mContext);
            titleView.setLayoutParams(textLayoutParam);
            titleView.setTextColor(Color.parseColor("#7FFFFFFF"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            titleView.setTypeface(null, Typeface.BOLD);
            titleView.setText(text);
            indicator = new View(mContext);
            indicator.setLayoutParams(new FrameLayout.LayoutParams(UiStyles.dimen26dp, UiStyles.dimen3dp, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            // The indicator is a rounded bar in the registry's primary colour.
            indicator.setBackgroundDrawable(DrawableFactory.createSolidRoundedGradient(ConfigRegistry.Companion.getInstance().getPrimaryColor(), UiStyles.dp2));

            // Starts GONE. After the first setSelected it is VISIBLE or INVISIBLE, so it is laid
            // out and its getLeft can be used by animateIndicator.
            indicator.setVisibility(View.GONE);

            tabContainer.addView(titleView);
            tabContainer.addView(indicator);
            // The index tag is what TabClickListener reads to know which tab was clicked.
            tabContainer.setTag(index);
        }

        private void update() {
            titleView.setTextColor(selected ? Color.WHITE : Color.argb(178, 255, 255, 255));
            indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * The selected flag and context are left out, so changing selection does not change
         * equality or the hash code.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Tab)) return false;
            Tab tab = (Tab) o;
            return index == tab.index &&
                Objects.equals(name, tab.name) &&
                Objects.equals(tabContainer, tab.tabContainer) &&
                Objects.equals(text, tab.text) &&
                Objects.equals(titleView, tab.titleView) &&
                Objects.equals(indicator, tab.indicator);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, tabContainer, text, titleView, indicator, index);
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
            update();
        }
    }

    /**
     * Last position requested through setTabs, which can differ from the tab actually selected if
     * the interceptor blocked it.
     */
    private int selectedPosition;
    private final List<Tab> tabs = new ArrayList<>();
    private LayoutInflater mInflater;
    private LinearLayout container;
    /**
     * Index of the selected tab; -1 means none is selected yet.
     */
    private int mCurrentPosition = -1;
    private int mLastPosition = -1;
    private OnTabSelectedListener tabListener;
    private TabInterceptor interceptor;
    private ObjectAnimator indicatorAnimator;
    private View.OnLayoutChangeListener mLayoutChangeListener;

    private View.OnClickListener mOnClickListener = new TabClickListener(this);

    public TabStrip(LinearLayout container) {
        this.container = container;
        mInflater = LayoutInflater.from(container.getContext());
    }

    /**
     * With -1 on either side, which is the first selection after a rebuild, there is no animation.
     */
    private void animateIndicator(int fromIndex, int toIndex) {
        if (fromIndex == -1 || toIndex == -1) {
            return;
        }
        // Cancelling first stops two slides from running at the same time.
        if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
            indicatorAnimator.cancel();
        }
        Tab fromTab = tabs.get(fromIndex);
        Tab toTab = tabs.get(toIndex);
        // Example: the from tab has container left 0 and indicator left 20, and the to tab has 100
        // and 20. The gap is 20 − 120 = −100, so the new indicator starts 100px to the left, over
        // the old one, and slides to 0.
        int gap = (fromTab.tabContainer.getLeft() + fromTab.indicator.getLeft()) -
            (toTab.tabContainer.getLeft() + toTab.indicator.getLeft());
        toTab.indicator.setTranslationX(gap);
        indicatorAnimator = ObjectAnimator.ofFloat(toTab.indicator, "translationX", gap, 0);
        indicatorAnimator.setDuration(300);
        indicatorAnimator.setStartDelay(100);
        indicatorAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        indicatorAnimator.start();
    }

    /**
     * Re-adds every tab view with the shared click listener, then selects again from scratch.
     */
    private void rebuildTabs(int selectedPosition) {
        container.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            View tabContainer = tabs.get(i).tabContainer;
            //click listener
            tabContainer.setOnClickListener(mOnClickListener);
            container.addView(tabContainer);
        }
        this.selectedPosition = selectedPosition;
        // Resetting to -1 keeps selectTab from ignoring a position that equals the old one. The
        // listener then fires with fromUser false.
        mCurrentPosition = -1;
        selectTab(selectedPosition, false);

    }

    public void selectTab(int selectedPosition, boolean fromUser) {
        // The interceptor is asked before the same-position check, so clicking a blocked tab runs
        // it, and any toast it shows, every time.
        if (interceptor != null && interceptor.canSelectTab(selectedPosition)) {
            return;
        }

        Tab tab = com.taobao.tixel.pibusiness.common.utils.ListUtils.getOrNull(tabs, selectedPosition);
        // Choosing the tab that is already selected does nothing, so the listener is not told
        // twice.
        if (tab == null || mCurrentPosition == selectedPosition) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            Tab temp = tabs.get(i);
            // Compared by reference, so exactly the looked-up Tab is marked selected.
            boolean selected = true && (temp == tab);
            temp.setSelected(selected);
        }
        mLastPosition = mCurrentPosition;
        mCurrentPosition = selectedPosition;
        animateIndicator(mLastPosition, mCurrentPosition);

        // The listener is told after the selection state and the animation have been set.
        if (tabListener != null) {
            tabListener.onTabSelected(tab, fromUser);
        }
    }


    /** The position last requested through setTabs. */
    int getSelectedPosition() {
        return selectedPosition;
    }

    public void setInterceptor(TabInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void setTabListener(OnTabSelectedListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * Replaces the container's TabLayoutChangeListener on every call.
     */
    public void setTabs(Collection<Tab> tabs, int selectedPosition) {
        this.tabs.clear();
        this.tabs.addAll(tabs);
        rebuildTabs(selectedPosition);
        if (mLayoutChangeListener != null) {
            container.removeOnLayoutChangeListener(mLayoutChangeListener);
        }
        mLayoutChangeListener = new TabLayoutChangeListener(this);
        container.addOnLayoutChangeListener(mLayoutChangeListener);
    }

    public Tab createTab(String name, String text, int index) {
        return new Tab(name, text, mInflater, container, index);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab, boolean fromUser);
    }

    /**
     * Returning true blocks the selection.
     */
    interface TabInterceptor {
        boolean canSelectTab(int position);
    }

    public int[] getTabCenter(int index) {
        int[] center = new int[2];
        // An index at or past the child count returns {0, 0}.
        if (index >= container.getChildCount()) {
            return center;
        }
        View child = container.getChildAt(index);
        child.getLocationOnScreen(center);
        // Screen position plus half the measured size. Example: a child at (100, 50), 80×40, gives
        // (140, 70).
        center[0] += child.getMeasuredWidth() / 2;
        center[1] += child.getMeasuredHeight() / 2;
        return center;
    }

    public void setStripVisibility(int visibility) {
        if (container != null) {
            container.setVisibility(visibility);
        }
    }
}
