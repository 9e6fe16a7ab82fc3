/*
 * A runnable that asks the scroll view resolver to refresh exposure for its content when run.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

class ScrollExposureRunnable implements Runnable {

    final ScrollViewResolver resolver;

    ScrollExposureRunnable(ScrollViewResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void run() {
        resolver.refreshScrollViewExposure();
    }
}
