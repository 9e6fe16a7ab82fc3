package com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.abs;

import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * The mark under the current title; given the titles' positions, then follows the scroll.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
