/*
 * Runnable that hands the presenter's shared id, current page, loaded list and saved paging state
 * to RequestCache so the slide position can be restored later.
 */
package com.taobao.tixel.magicwand.business.templateslide;

import com.taobao.tixel.magicwand.business.main.requestcache.RequestCache;

class StateSaveTask implements Runnable {
    final TemplateSlidePresenter presenter;

    StateSaveTask(TemplateSlidePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // Reads the presenter's fields when it runs, so it saves the state at that moment, not the
        // state at posting time.
        RequestCache.getInstance().loadMore(presenter.sharedId, presenter.currentPosition, presenter.feedDataSource.getDataList(), presenter.feedDataSource.saveState());
    }
}
