/*
 * Defers animateToTab for a fixed position until the runnable is run, so the call can be posted to
 * a queue.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

class TabSelectRunnable implements Runnable {
    final CustomTabLayout tabLayout;
    final int position;

    TabSelectRunnable(CustomTabLayout tabLayout, int position) {
        this.tabLayout = tabLayout;
        this.position = position;
    }

    @Override
    public void run() {
        tabLayout.animateToTab(position);
    }
}
