package com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.abs;

/**
 * A title that can tell where its content lies, relative to its own left and top.
 */
public interface IMeasurablePagerTitleView extends IPagerTitleView {

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
