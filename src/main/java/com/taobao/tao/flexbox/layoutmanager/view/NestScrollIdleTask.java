/*
 * Marks the nested scroll view as stopped: it sets its scroll state to 0, sends state 0 to each
 * registered scroll listener, then sets the last update time to -1.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import com.taobao.tao.flexbox.layoutmanager.module.element.ScrollChangeListener;

class NestScrollIdleTask implements Runnable{

    final TNodeNestScrollView scrollView;

    NestScrollIdleTask(TNodeNestScrollView obj){
        this.scrollView=obj;
    }

    @Override
    public void run() {
        // 滚动停止
        this.scrollView.scrollState = 0;
        for (final ScrollChangeListener scrollChangeListener : scrollView.scrollListeners) {
            scrollChangeListener.onScrollStateChanged(0);
        }
        scrollView.lastScrollUpdateTime = -1;
    }
}
