package com.taobao.tixel.widget.indicator;

/**
 * Feeds a ViewPager's page changes to a MagicIndicator; see {@link com.taobao.tixel.piuikit.widget.indicator.IndicatorBinder}.
 */
public class ViewPagerHelper extends com.taobao.tixel.piuikit.widget.indicator.IndicatorBinder {
}
