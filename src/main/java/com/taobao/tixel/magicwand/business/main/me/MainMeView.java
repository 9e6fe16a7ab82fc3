/*
 * Builds the "me" screen as a vertical layout. At the top is a header container holding a
 * MeHeaderView and a MagicIndicator tab strip; below it is a CommonViewPager. The whole screen is
 * padded down by the status bar height. init's order matters: the header goes in first so it sits
 * above the pager, and the pager is built before the indicator because the navigator adapter reads
 * viewPager's adapter. Tab clicks move the pager, and dispatchTouchEvent turns pager scrolling
 * back on whenever a gesture ends.
 */
package com.taobao.tixel.magicwand.business.main.me;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.CommonViewPager;
import com.taobao.tixel.util.drawable.StatusBarUtil;
import com.taobao.tixel.widget.indicator.MagicIndicator;
import com.taobao.tixel.widget.indicator.ViewPagerHelper;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.CommonNavigator;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MainMeView  extends LinearLayout {

    MainMeView(Context context, PagerAdapter adapter, ViewPager.OnPageChangeListener listener) {
        super(context);
        init(adapter,listener);
    }

    private MeHeaderView tabs;
    private LinearLayout container;

    /**
     * Package-private so that MainMeNavigatorAdapter can read its adapter for the tab count.
     */
    CommonViewPager viewPager;
    private MagicIndicator indicator;

    private void setupPager(PagerAdapter adapter,ViewPager.OnPageChangeListener listener) {

        viewPager = new com.taobao.tixel.magicwand.common.view.CommonViewPager(getContext());
        viewPager.setAdapter(adapter);
        // The limit equals the page count, so ViewPager keeps every page created rather than
        // destroying distant ones. With three tabs, all three stay alive.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.addOnPageChangeListener(listener);

        // -1, -1 is MATCH_PARENT for both sizes. Because it is added after the header container,
        // it sits below the header in the vertical layout.
        this.addView(viewPager,-1,-1);
    }

    private void setupIndicator() {


        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        // Built after viewPager exists, since getCount reads viewPager's adapter.
        MainMeNavigatorAdapter navigatorAdapter = new MainMeNavigatorAdapter(this);
        commonNavigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(commonNavigator);

        ViewPagerHelper.bind(indicator, viewPager);
    }


    private void setupHeader() {
        initContainer();
        initTabs();
        initIndicator();
    }

    private void initContainer() {

        container = new LinearLayout(getContext());
        container.setOrientation(VERTICAL);
        // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height, so the header is only as tall as
        // its children.
        this.addView(container,-1,-2);

    }

    private void initTabs() {

        tabs = new MeHeaderView(getContext());
        container.addView(tabs,-1, ThemeConstants.dimen122Dp);

    }

    private void initIndicator() {

        indicator = new MagicIndicator(getContext());

        // Width wraps the tabs and is centred horizontally, so the strip does not stretch across
        // the screen.
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,ThemeConstants. dimen48Dp);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = ThemeConstants.dp8;
        container.addView(indicator,lp);
    }

    private void init(PagerAdapter adapter,ViewPager.OnPageChangeListener listener) {
        this.setOrientation(VERTICAL);
        setupHeader();
        setupPager(adapter,listener);
        setupIndicator();

        // The top padding keeps the header below the status bar.
        this.setPadding(0,StatusBarUtil.getStatusBarHeight(this.getContext()),0,0);
    }

    /**
     * Asks for a smooth scroll to the tapped tab. The view argument is not used.
     */
    private void selectTab(int position, View v){
        viewPager.setCurrentItem(position, true);
    }

    /**
     * Called by MainMeNavigatorAdapter once per position. The text comes from the pager adapter's
     * page title for that position.
     */
    final IPagerTitleView createTitleView(int position) {
        SimplePagerTitleView tab = new SimplePagerTitleView(getContext());
        tab.setText(viewPager.getAdapter().getPageTitle(position));
        tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tab.setSelectedBold(true);

        tab.setPadding(ThemeConstants.dimen10Dp, ThemeConstants.dp8, ThemeConstants.dimen10Dp, ThemeConstants.dp8);

        tab.setNormalColor(ThemeConstants.color666666);
        tab.setSelectedColor(Color.WHITE);
        // Each tab captures its own position, so a click always selects the matching page.
        tab.setOnClickListener(v -> selectTab(position,v));
        return tab;
    }


    /**
     * Updates only the header's name, subtitle and avatar. Pager pages are not touched here.
     */
    void refreshTabs() {
        tabs.refreshName();
        tabs.refreshSubtitle();
        tabs.refreshAvatar();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Until viewPager is assigned, touch events go undelivered and are reported as not
        // consumed.
        if(viewPager == null){
            return false;
        }
        // Runs before super dispatches the event, so on every UP or CANCEL the pager is set
        // scrollable again, whatever children did with it during the gesture.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            viewPager.setEnableScroll(true);
        }
        return super.dispatchTouchEvent(event);
    }

	/**
	 * Changes the page without the smooth-scroll flag that selectTab passes.
	 */
	void setCurrentItem(int position) {
		viewPager.setCurrentItem(position);
	}
}
