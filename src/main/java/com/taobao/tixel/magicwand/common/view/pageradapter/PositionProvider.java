/*
 * Supplies the index of the currently shown page, which TitleListPagerAdapter uses to decide which
 * page enters scope.
 */
package com.taobao.tixel.magicwand.common.view.pageradapter;

public interface PositionProvider
{
    int getCurrentPos();
}
