/*
 * Supplies MainMeView's tab navigator. The tab count comes from the pager's adapter, each title
 * view from MainMeView.createTitleView, and the indicator from CutIndicatorFactory.
 */
package com.taobao.tixel.magicwand.business.main.me;

import android.content.Context;

import com.taobao.tixel.magicwand.business.main.cut.widget.CutIndicatorFactory;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView;

class MainMeNavigatorAdapter extends CommonNavigatorAdapter {

    final MainMeView view;

    MainMeNavigatorAdapter(MainMeView view) {
        this.view = view;
    }

    @Override
    public int getCount() {
        // Requires that viewPager and its adapter already be set. MainMeView.init ensures this by
        // running setupPager before setupIndicator.
        return view.viewPager.getAdapter().getCount();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int i) {
        return view.createTitleView(i);
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return CutIndicatorFactory.createIndicator(context);

    }
}
