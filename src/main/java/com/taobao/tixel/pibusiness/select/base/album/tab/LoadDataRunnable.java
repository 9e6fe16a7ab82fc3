/*
 * Runs once storage permission is available: it shows loading, refreshes the album model, asks the
 * tab's data source for data and marks the presenter loaded so later scope entries skip it.
 */
package com.taobao.tixel.pibusiness.select.base.album.tab;

class LoadDataRunnable implements Runnable {
    final AlbumTabPresenter presenter;

    LoadDataRunnable(AlbumTabPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.albumView.showLoading();
        presenter.albumModel.refresh();
        presenter.mediaLoader.loadData();
        presenter.loaded = true;
    }
}
