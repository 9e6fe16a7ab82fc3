/*
 * Navigator adapter that draws the tab strip for AlbumPagerLayout. The tab count and title texts
 * are read from the ViewPager's adapter on each call, so the strip mirrors the pager's pages. Each
 * title gets a TabClickListener for its own index, and a white underline indicator tracks the
 * selected tab.
 */
package com.taobao.tixel.magicwand.business.select.base.album;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView;

class TabNavigatorAdapter extends CommonNavigatorAdapter {
    final AlbumPagerLayout container;

    TabNavigatorAdapter(AlbumPagerLayout albumPagerLayout) {
        this.container = albumPagerLayout;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // The underline is 2dp high and 32dp wide, with 1dp corners and no vertical offset. Its
        // start edge accelerates and its end edge decelerates as it slides between tabs.
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
        indicator.setYOffset(0);
        indicator.setMode(2);
        indicator.setLineHeight(ThemeConstants.dp2);
        indicator.setLineWidth(ThemeConstants.dimen32Dp);
        indicator.setRoundRadius(ThemeConstants.dimen1Dp);
        indicator.setColors(Color.WHITE);
        return indicator;

    }

    @Override
    public int getCount() {
        // Relies on setupViewPager having set the adapter before the navigator is attached;
        // otherwise getAdapter returns null.
        return container.mViewPager.getAdapter().getCount();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
        // Unselected titles are grey and the selected title is white, matching the underline
        // colour.
        simplePagerTitleView.setNormalColor(ThemeConstants.color666666);
        simplePagerTitleView.setSelectedColor(Color.WHITE);
        simplePagerTitleView.setText(container.mViewPager.getAdapter().getPageTitle(index));
        simplePagerTitleView.setOnClickListener(new TabClickListener(this, index));
        return simplePagerTitleView;
    }

    @Override
    public float getTitleWeight(Context context, int index) {
        // Every tab gets the same weight, so titles share the width equally.
        return 1.0f;
    }


}
