/*
 * Connects a ViewPager to a MagicIndicator by adding a listener that passes each scroll, selection
 * and scroll-state callback on unchanged.
 */
package com.taobao.tixel.piuikit.widget.indicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Feeds a ViewPager's page changes to a MagicIndicator.
 */
public class IndicatorBinder {

    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        // The listener is added and never removed here, so binding the same pager twice delivers
        // every event twice.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
    }
}
