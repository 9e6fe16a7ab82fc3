/*
 * Deferred task that sets the pager's scroll state to 0 and then asks it to populate its pages, in
 * that order.
 */
package com.taobao.uikit.component;

/*-***********************************************
   Package Scope Class: PopulateRunnable
*************************************************-*/
class PopulateRunnable implements Runnable {
    final LoopViewPager pager;

    PopulateRunnable(LoopViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        pager.setScrollState(0);
        pager.populate();
    }
}
