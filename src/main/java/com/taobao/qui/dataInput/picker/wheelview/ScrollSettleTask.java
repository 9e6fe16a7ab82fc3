/*
 * After a touch is released, checks the wheel every 30 ms until its scroll distance stops
 * changing. It then nudges the wheel so that an item sits exactly in the center band.
 */
package com.taobao.qui.dataInput.picker.wheelview;

/**
 * desc:滚动矫正对齐
 */
class ScrollSettleTask implements Runnable {
    final WheelView wheelView;

    ScrollSettleTask(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public void run() {
        int currentScrollY = wheelView.getScrollYDistance();
        if (wheelView.lastScrollY != currentScrollY) {  // 距离仍在变化，说明尚未停止
            // 更新位置并发送延时消息
            wheelView.lastScrollY = wheelView.getScrollYDistance();
            wheelView.postDelayed(wheelView.settleTask, 30);
            return;
        }

        // itemHeight is zero until WheelView has measured a child, and the modulo below would
        // divide by it.
        if (wheelView.itemHeight <= 0) { //尚未初始化，忽略
            return;
        }

        // Positive modulo of the center-adjusted distance. With itemHeight 150 and mOffsetY 15, a
        // distance of -400 gives (-385 % 150 + 150) % 150 = 65.
        int offset = ((wheelView.lastScrollY + wheelView.mOffsetY) % wheelView.itemHeight + wheelView.itemHeight) % wheelView.itemHeight;
        // 满足对齐要求
        if (offset == 0) {
            return;
        }

        // 矫正对齐
        if (offset >= wheelView.itemHeight / 2) { // 超过一半，向上滚动到下一个
            wheelView.smoothScrollBy(0, wheelView.itemHeight - offset);
        } else if (offset < wheelView.itemHeight / 2) {
            wheelView.smoothScrollBy(0, -offset);
        }
    }
}
