/*
 * Runnable that asks the held TabHandler to switch its icon to the "show" state, passing the
 * switcher's displayed child index and the icon data.
 */
package com.taobao.android.layoutmanager.module;

import android.widget.ViewAnimator;

/**
 * 执行逛逛图片的展示
 */
class TabShowRunnable implements Runnable {

    final NavigationTabHelper.TabHandler tabHelper;
    TabShowRunnable(NavigationTabHelper.TabHandler tabHelper) {
        this.tabHelper = tabHelper;
    }

    /**
     * iconSwitcher must be a ViewAnimator, or the cast throws ClassCastException.
     */
    @Override
    public void run() {
        // 这里切换成真实的icon状态
        tabHelper.switchIcon(tabHelper, "show", ((ViewAnimator) tabHelper.iconSwitcher).getDisplayedChild(), tabHelper.iconData);
    }
}
