/*
 * Stacks a ViewPager, a tab indicator over its top and a close button in one FrameLayout, all
 * built from one adapter and one callback. The adapter supplies both the pages and the tab types.
 * The callback hears page changes, close clicks and a repeat tap on the first tab. Tab clicks go
 * from the indicator to onTabClick, which moves the pager.
 */
package com.taobao.tixel.magicwand.business.select.base.tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.select.BaseEditPickAdapter;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.CommonViewPager;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;

public class TabPickView extends FrameLayout {

    TabPickIndicator tabIndicator;
    private ViewPager mViewPager;
    private IViewCallback callback;

    public TabPickView(Context context, BaseEditPickAdapter adapter, IViewCallback callback) {
        super(context);
        this.callback = callback;
        initPickTabs(adapter, callback);
    }

    /**
     * Keeps every page alive by setting the offscreen limit to the page count. Registers both the
     * caller's listener and a TabPageChangeListener bound to this view. The top margin equals the
     * indicator's height, dimen73Dp, so the pages start just below the tabs.
     */
    private void setupPager(PagerAdapter pagerAdapter, ViewPager.OnPageChangeListener callback) {
        mViewPager = new CommonViewPager(getContext(), true);
        mViewPager.setId(View.generateViewId());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(callback);

        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        mViewPager.addOnPageChangeListener(new TabPageChangeListener(this));

        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = ThemeConstants.dimen73Dp;
        addView(mViewPager, layoutParams);
    }

    private void setupIndicator(BaseEditPickAdapter pagerAdapter) {
        int[] tabTypes = pagerAdapter.getTabTypes();
        tabIndicator = new TabPickIndicator(getContext(), this::onTabClick);
        tabIndicator.setTabs(tabTypes);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeConstants.dimen73Dp);
        layoutParams.leftMargin = ThemeConstants.dimen50Dp;
        layoutParams.rightMargin = ThemeConstants.dp20;

        addView(tabIndicator, layoutParams);
    }

    /**
     * This order is also the drawing order, because a FrameLayout draws later children on top, so
     * the indicator and the close button sit over the pager.
     */
    private void initPickTabs(BaseEditPickAdapter pagerAdapter, IViewCallback callback) {
        setupPager(pagerAdapter, callback);
        setupIndicator(pagerAdapter);
        addCloseButton();
    }

    private void addCloseButton() {
        //add close button
        ImageView closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.pick_page_close);
        LayoutParams params = new LayoutParams(ThemeConstants.dimen17Dp, ThemeConstants.dimen17Dp);
        // At 17dp from the left and 17dp wide, the button spans 17dp to 34dp, which falls inside
        // the indicator's 50dp left margin, so it covers no tab.
        params.leftMargin = ThemeConstants.dimen17Dp;
        params.topMargin = ThemeConstants.dimen28Dp;

        addView(closeButton, params);
        closeButton.setOnClickListener((View v) -> onCloseClicked(v));
    }

    private void onCloseClicked(View v) {
        if (callback != null) {
            callback.onCloseBtnClick();
        }
    }

    /**
     * Tapping tab 0 while it is already current fires onFirstTabReselected before the pager is
     * moved. Tapping position 1 sends a live-tab exposure event.
     */
    public void onTabClick(int position) {
        int oldPosition = mViewPager.getCurrentItem();
        if (oldPosition == position && oldPosition == 0) {
            if (callback != null) {
                callback.onFirstTabReselected();
            }
        }

        mViewPager.setCurrentItem(position);

        if (position == 1) {
            TrackUtils.sendHomeExposure("livetab", null);
        }
    }

    public interface IViewCallback extends ViewPager.OnPageChangeListener, TabCallback {
    }

}
