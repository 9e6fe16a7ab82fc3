/*
 * Implemented by tab presenters that MePagerAdapter.refreshTabs asks to refresh.
 */
package com.taobao.tixel.magicwand.business.main.me;

public interface Refreshable {

	public void refreshTabs();
}
