/*
 * Supplies the current page index that TitleListPagerAdapter compares when instantiating pages.
 */
package com.taobao.tixel.piuikit.pageradapter;

public interface PagePositionProvider {

    int getCurrentPos();
}
