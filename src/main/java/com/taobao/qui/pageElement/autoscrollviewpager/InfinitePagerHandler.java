/*
 * Drives a QNUIInfiniteViewPager by message code. A what of 1 scrolls one step and then calls
 * sendScrollMessage on the pager, and a what of 2 jumps to the position PositionHelper resolves
 * from arg1. Any other code does nothing.
 */
package com.taobao.qui.pageElement.autoscrollviewpager;

import android.os.Handler;
import android.os.Message;

class InfinitePagerHandler extends Handler {
    final QNUIInfiniteViewPager pager;

    InfinitePagerHandler(QNUIInfiniteViewPager to) {
        pager = to;
    }

    @Override
    public void dispatchMessage(Message Message) {
        switch (Message.what) {
            case 1:
                pager.scrollOnce();
                pager.sendScrollMessage();
                break;
            case 2:
                pager.setCurrentPage(QNUIInfiniteViewPager.PositionHelper.resolvePosition(pager, Message.arg1), false);
                break;
        }
    }
}
