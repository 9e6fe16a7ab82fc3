/*
 * Sends every page index the snap helper finds to the pager's notifyPageChanged.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

class PagerSnapCallback extends PagerComponent.SnapPageHelper {
    final PagerComponent pager;
    PagerSnapCallback(PagerComponent pager) {
        this.pager = pager;
    }

    @Override
    protected void onPageSelected(int index) {
        pager.notifyPageChanged(index);
    }
}
