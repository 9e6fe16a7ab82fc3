/*
 * Relays every scroll change of a WXHorizontalScrollView to the owning Elevator's scrollListener
 * as an onScroll call, ignoring the coordinates; nothing happens without a listener.
 */
package com.alibaba.aliweex.adapter.view;

import com.taobao.weex.ui.view.WXHorizontalScrollView;

class PopupScrollListener implements WXHorizontalScrollView.ScrollViewListener {
    final Elevator owner;
    PopupScrollListener(Elevator owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollChanged(WXHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (owner.scrollListener != null) {
            owner.scrollListener.onScroll();
        }
    }
}
