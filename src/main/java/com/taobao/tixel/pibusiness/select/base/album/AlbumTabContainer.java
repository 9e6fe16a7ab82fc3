/*
 * Vertical layout holding the album ViewPager with a tab strip above it. The strip is built from
 * the same pager adapter and is hidden when there is one page or none. The container also holds an
 * optional interceptor that title clicks consult before switching pages, and it offers direct tab
 * selection for the controller.
 */
package com.taobao.tixel.pibusiness.select.base.album;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.CommonViewPager;
import com.taobao.tixel.piuikit.widget.indicator.IndicatorBinder;
import com.taobao.tixel.piuikit.widget.indicator.MagicIndicator;
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.CommonNavigator;

class AlbumTabContainer extends LinearLayout {

    CommonViewPager viewPager;
    private MagicIndicator indicator;
    /**
     * Null until setTabSelectInterceptor is called; TitleClickListener checks it for null before
     * using it.
     */
    TabSelectInterceptor tabSelectInterceptor;

    public AlbumTabContainer(@NonNull Context context, AlbumPagerAdapter pagerAdapter) {
        super(context);
        init(pagerAdapter);
    }

    private void init(AlbumPagerAdapter pagerAdapter) {
        setOrientation(VERTICAL);

        // The pager must exist before addIndicator, because the indicator adapter and the binder
        // both read viewPager.
        initPager(pagerAdapter);
        addIndicator();

        // With a single tab there is nothing to switch to, so the strip is hidden but kept in the
        // layout tree.
        if (pagerAdapter.getCount() <= 1) {
            indicator.setVisibility(View.GONE);
        }
    }

    private void addIndicator() {
        indicator = new MagicIndicator(getContext());
        indicator.setBackgroundColor(Color.BLACK);
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdjustMode(true);
        navigator.setAdapter(new AlbumIndicatorAdapter(this));
        indicator.setNavigator(navigator);
        IndicatorBinder.bind(indicator, viewPager);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, UiStyles.dimen40dp);
        // Inserted at index 0 so the strip sits above the pager, which was added first.
        addView(indicator, 0, layoutParams);
    }


    private void initPager(AlbumPagerAdapter pagerAdapter) {
        viewPager = new CommonViewPager(getContext());
        // Keeps up to two pages on each side alive, so with two tabs both tab pages stay built
        // while the user switches between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(viewPager, layoutParams);
    }

    public void setTabSelectInterceptor(TabSelectInterceptor tabSelectInterceptor) {
        this.tabSelectInterceptor=tabSelectInterceptor;
    }

    public void setScrollEnabled(boolean enableScroll) {
        viewPager.setEnableScroll(enableScroll);
    }

    public void selectTab(int tabIndex) {
        // The indicator is told directly as well, so its highlight moves even if the pager would
        // not report this selection to it.
        viewPager.setCurrentItem(tabIndex);
        indicator.onPageSelected(tabIndex);

    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        // This setter holds a single listener, so a later call replaces the one set earlier.
        viewPager.setOnPageChangeListener(onPageChangeListener);
    }


    interface TabSelectInterceptor{
        /** Returns true if switching to the given tab should be blocked. */
        boolean interceptTab(int index);

    }
}
