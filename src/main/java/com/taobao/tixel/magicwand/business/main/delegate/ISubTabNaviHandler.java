/*
 * Switches to a second-level tab, given either tab positions or a scheme string.
 */
package com.taobao.tixel.magicwand.business.main.delegate;

/**
 *
 * 引导二级tab的切换
 */
public interface ISubTabNaviHandler {

    void handleSubTabNavi(int tabPos, int subTabPos);

    void handleSubTabNavi(String scheme);
}
