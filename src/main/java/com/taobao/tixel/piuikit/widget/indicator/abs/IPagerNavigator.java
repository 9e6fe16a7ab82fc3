package com.taobao.tixel.piuikit.widget.indicator.abs;

/**
 * What a MagicIndicator shows: it hears the pager's scroll events and is told when it is put in
 * or taken out of the indicator.
 */
public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
