/*
 * Redraws the tab header after an elevator scroll finishes by invalidating the header component.
 */
package com.alibaba.aliweex.adapter.component;

import com.alibaba.aliweex.adapter.view.Elevator.ElevatorScrollListener;

class TabHeaderInvalidateListener implements ElevatorScrollListener {

    final WXTabHeader header;

    TabHeaderInvalidateListener(WXTabHeader header) {
        this.header = header;
    }

    @Override
    public void onScrollFinished() {
        header.invalidate();
    }
}
