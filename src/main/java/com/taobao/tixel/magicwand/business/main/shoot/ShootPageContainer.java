/*
 * Lays out a category tab strip above a swipeable pager and keeps the two in step. The constructor
 * adds the MagicIndicator. bindPager then adds a fresh pager that holds the given adapter, and
 * initIndicator builds a navigator over it and links indicator and pager through ViewPagerHelper.
 * Tabs made by createTitleView switch pages on tap, and setCurrentItem lets the presenter jump to
 * a page.
 */
package com.taobao.tixel.magicwand.business.main.shoot;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.CommonViewPager;
import com.taobao.tixel.widget.indicator.MagicIndicator;
import com.taobao.tixel.widget.indicator.ViewPagerHelper;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.CommonNavigator;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.taobao.tixel.widget.scrollable.ScrollableLayout;

/**
 * 拍摄主界面容器布局(包含MagicIndicator和ViewPager)
 */
class ShootPageContainer extends ScrollableLayout {

    private MagicIndicator indicator;
    /**
     * Replaced on every bindPager call; package-visible so ShootIndicatorAdapter can read the
     * current adapter's count.
     */
    ViewPager mViewPager;

    final IPagerTitleView createTitleView(final int index) {
        SimplePagerTitleView titleView = new SimplePagerTitleView(getContext());
        // The title text comes from the pager adapter, so this runs only after bindPager.
        titleView.setText(mViewPager.getAdapter().getPageTitle(index));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setSelectedBold(false);
        titleView.setPadding(ThemeConstants.dp12, ThemeConstants.dp8,
                ThemeConstants.dp12, ThemeConstants.dp8);
        titleView.setNormalColor(ThemeConstants.color999999);
        titleView.setSelectedColor(ThemeConstants.colorFB393F);
        // index is captured per tab, so tapping tab 2 smooth-scrolls the pager to page 2.
        titleView.setOnClickListener(v -> onTabClick(index, v));
        return titleView;
    }

    void bindPager(PagerAdapter pagerAdapter, ViewPager.OnPageChangeListener onPageChangeListener) {
        // 如果原先的ViewPager未移除, 先移除
        if (mViewPager != null && mViewPager.getParent() != null) {
            ((ViewGroup) mViewPager.getParent()).removeView(mViewPager);
        }

        // A new pager is created on each bind, so the page listener is registered only on the new
        // pager and the old one has already been removed from the layout.
        mViewPager = new CommonViewPager(getContext());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(onPageChangeListener);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        // Added after the indicator, so the pager sits below the tab strip.
        addView(mViewPager, params);
    }

    void initIndicator() {
        // A new navigator is built on each call, so the tab count matches the adapter just bound.
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new ShootIndicatorAdapter(this));
        commonNavigator.setItemLeftMargin(ThemeConstants.dimen16Dp);
        commonNavigator.setItemRightMargin(ThemeConstants.dimen14Dp);
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, mViewPager);
    }

    void setCurrentItem(int i) {
        mViewPager.setCurrentItem(i);
    }

    private void onTabClick(int position, View view) {
        mViewPager.setCurrentItem(position, true);
    }

    /**
     * The tab strip is the first child, so ScrollableLayout scrolls it away above the pager that
     * bindPager adds.
     */
    ShootPageContainer(Context context) {
        super(context);
        indicator = new MagicIndicator(context);
        addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ThemeConstants.dimen54Dp));
    }

}
