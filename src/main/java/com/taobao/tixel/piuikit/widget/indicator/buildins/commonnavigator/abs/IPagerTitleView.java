package com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.abs;

/**
 * A tab title; told when it becomes or stops being the current page and how far a scroll has
 * gone towards or away from it.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
