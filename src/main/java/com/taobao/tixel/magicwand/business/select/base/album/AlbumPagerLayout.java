/*
 * Vertical layout holding a tab indicator strip over a ViewPager of album tabs. The pager is
 * created first because the indicator's navigator and ViewPagerHelper.bind both read mViewPager.
 * The indicator is then inserted at child index 0 so it still sits above the pager. With one page
 * or none, the strip is hidden.
 */
package com.taobao.tixel.magicwand.business.select.base.album;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.widget.indicator.MagicIndicator;
import com.taobao.tixel.widget.indicator.ViewPagerHelper;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.CommonNavigator;

class AlbumPagerLayout extends LinearLayout {
    /**
     * Package-private so TabNavigatorAdapter and TabClickListener can read its adapter and switch
     * pages.
     */
    ViewPager mViewPager;
    private MagicIndicator indicator;

    public AlbumPagerLayout(@NonNull Context context, AlbumPagerAdapter adapter) {
        super(context);
        setupLayout(adapter);
    }

    private void setupLayout(AlbumPagerAdapter adapter) {
        setOrientation(LinearLayout.VERTICAL);
        setupViewPager(adapter);
        addIndicator();
        if (adapter.getCount() <= 1) {
            indicator.setVisibility(GONE);
        }
    }

    private void addIndicator() {
        indicator = new MagicIndicator(getContext());
        indicator.setBackgroundColor(Color.BLACK);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new TabNavigatorAdapter(this));
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, mViewPager);
        // -1 is MATCH_PARENT, so the strip spans the full width at a fixed 36dp height.
        LayoutParams params = new LayoutParams(-1, ThemeConstants.dimen36Dp);
        addView(indicator, 0, params);
    }

    private void setupViewPager(AlbumPagerAdapter adapter) {
        mViewPager = new ViewPager(getContext());
        // A limit of 2 keeps up to two pages on each side alive, so with two tabs neither is
        // destroyed when switching.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(adapter);
        // Both dimensions match the parent, so the pager takes the space left below the
        // fixed-height strip.
        LayoutParams params2 = new LayoutParams(-1, -1);
        addView(mViewPager, params2);
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener onPageChangeLisenter) {
        // This setter holds a single listener, so a second call replaces the first.
        mViewPager.setOnPageChangeListener(onPageChangeLisenter);
    }


}
