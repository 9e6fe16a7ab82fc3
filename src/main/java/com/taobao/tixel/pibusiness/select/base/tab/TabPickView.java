/*
 * Picker page frame with a tab strip across the top, a close button at its left and a ViewPager of
 * picker pages below. A tab click goes to onTabClick, which may refuse a limited tab with a toast.
 * Otherwise it notifies the callback when the first tab is tapped again, then moves the pager.
 * Page changes go to the callback and to a TabPageChangeListener, and the callback also receives
 * close clicks.
 */
package com.taobao.tixel.pibusiness.select.base.tab;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.select.edit.select.BaseEditPickAdapter;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.CommonViewPager;

public class TabPickView extends FrameLayout {

    private ViewPager mViewPager;
    /**
     * -1 matches no tab position, so by default every tab is allowed.
     */
    private int limitedTab = -1;

    private String limitedTabMessage = "";

    private IViewCallback callback;
    TabPickIndicator tabIndicator;

    public interface IViewCallback extends ViewPager.OnPageChangeListener, PickCallback {
    }


    public TabPickView(Context context, BaseEditPickAdapter pickerAdapter, IViewCallback callback) {
        super(context);
        // the album page's selector puts its bottom bar into this frame (creator_container)
        setId(AppResources.Ids.creator_container);
        this.callback = callback;
        setupPickerPages(pickerAdapter, callback);
    }

    private void setupPager(PagerAdapter adapter, ViewPager.OnPageChangeListener listener) {
        mViewPager = new CommonViewPager(getContext(), true);
        mViewPager.setId(View.generateViewId());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(listener);
        // The offscreen limit equals the adapter's page count at setup time, so no page is
        // destroyed when switching tabs.
        mViewPager.setOffscreenPageLimit(adapter.getCount());
        // Added after the callback, so ViewPager notifies this listener second on each page event.
        mViewPager.addOnPageChangeListener(new TabPageChangeListener(this));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 66dp top margin equals the tab strip height, so pages start just below it.
        layoutParams.topMargin = UiStyles.dimen66dp;
        addView(mViewPager, layoutParams);
    }

    private void setupPickerPages(BaseEditPickAdapter pickerAdapter, IViewCallback callback) {
        // The pager is added first and the close button last, so later children draw over the
        // pager where they overlap.
        setupPager(pickerAdapter, callback);
        addTabIndicator();
        addCloseButton();
    }

    private void addCloseButton() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(AppResources.DrawableRes2.pick_page_close);
        LayoutParams layoutParams = new LayoutParams(UiStyles.dimen16dp, UiStyles.dimen16dp);
        layoutParams.leftMargin = UiStyles.dimen16dp;
        layoutParams.topMargin = UiStyles.dimen26dp;
        addView(imageView, layoutParams);
        imageView.setOnClickListener(v -> onCloseClick(v));
    }

    private void addTabIndicator() {
        // Tabs appear in the order of the adapter's tab types. A click reports a position, which
        // onTabClick uses directly as the page index.
        int[] tabIds = BaseEditPickAdapter.Companion.getTabTypes();
        tabIndicator = new TabPickIndicator(getContext(), this::onTabClick);
        tabIndicator.setTabs(tabIds);
        FrameLayout.LayoutParams tabLayoutParams =
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiStyles.dimen66dp);
        // The 50dp left margin keeps the strip clear of the 16dp close button placed 16dp from the
        // left.
        tabLayoutParams.leftMargin = UiStyles.dimen50dp;
        tabLayoutParams.rightMargin = UiStyles.dp20;
        addView(tabIndicator, tabLayoutParams);
    }

    private void onCloseClick(View view) {
        if (callback != null) {
            callback.onCloseBtnClick();
        }
    }

    public void onTabClick(int tabIndex) {
        // A limited tab shows its message through toastShowOnce and leaves the page unchanged.
        if (tabIndex == limitedTab) {
            ToastUtil.toastShowOnce(getContext(), limitedTabMessage);
            return;
        }
        int currentItem = mViewPager.getCurrentItem();
        // Tapping tab 0 while on page 0 notifies the callback before setCurrentItem. For example,
        // from page 1, tapping tab 0 just switches the page.
        if (currentItem == tabIndex && tabIndex == 0) {
            if (callback != null) {
                callback.onFirstTabReselected();
            }
        }
        mViewPager.setCurrentItem(tabIndex);
    }
    /**
     * Only one tab can be limited at a time, and passing -1 lifts the limit.
     */
    public void setLimitedTab(int index, String message) {
        limitedTab = index;
        limitedTabMessage = message;
    }
}
