/*
 * Posted by RefreshHeaderView after the result delay, it resumes the view's completion hook.
 */
package com.taobao.qui.pageElement.refresh;

class ResumeRunnable implements Runnable {

    final RefreshHeaderView headerView;

    ResumeRunnable(RefreshHeaderView headerView) {
        this.headerView = headerView;
    }

    @Override
    public void run() {
        headerView.refreshCompleteHook.resume();
    }
}
