/*
 * Feeds the tab indicator from ShootPageContainer: the tab count is read live from the container's
 * current ViewPager adapter, each title view is built by the container, and the indicator comes
 * from CutIndicatorFactory.
 */
package com.taobao.tixel.magicwand.business.main.shoot;

import android.content.Context;

import com.taobao.tixel.magicwand.business.main.cut.widget.CutIndicatorFactory;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView;

class ShootIndicatorAdapter extends CommonNavigatorAdapter {

    final ShootPageContainer container;

    ShootIndicatorAdapter(ShootPageContainer container) {
        this.container = container;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return CutIndicatorFactory.createIndicator(context);
    }

    @Override
    public int getCount() {
        // Reads mViewPager at call time, so this adapter may only be used after bindPager has set
        // a pager with an adapter.
        return container.mViewPager.getAdapter().getCount();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        return container.createTitleView(index);
    }
}
