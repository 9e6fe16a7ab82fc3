/*
 * Counts the animations running in one round on a counter that other listeners may share: each
 * start adds one and each end subtracts one. When the count reaches zero, every bubble in the
 * container starts bouncing again and the container's animating flag is cleared.
 */
package com.alibaba.aliweex.bubble;

import android.view.animation.Animation;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * 用于在等待一轮动画期间进行多个bubble的计数，并在完毕后重启bubble的bounce动画<br>
 * 监听一轮bubble对象动画的结束事件
 * </p>
 */
class ContainerAnimationListener implements Animation.AnimationListener {
    final BubbleContainer container;

    /**
     * 汇总当前动画的个数, 记数完毕时, count将为0
     */
    final AtomicInteger count;

    ContainerAnimationListener(BubbleContainer container, AtomicInteger count) {
        this.container = container;
        this.count = count;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        count.incrementAndGet();
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // 汇总后减1
        if (count.decrementAndGet() == 0) {

            // 全部结束后, 重新启动bounce动画
            for (BubbleView bubble : container.bubbles) {
                bubble.startBounce(true);
            }

            // Turn running state back.
            container.animating.set(false);

        }
        // Detaches from the finished animation, so a later run of that animation cannot change the
        // count.
        animation.setAnimationListener(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
