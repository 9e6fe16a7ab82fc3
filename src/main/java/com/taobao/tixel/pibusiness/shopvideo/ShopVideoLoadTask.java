/*
 * Reloads the presenter's video by replaying a video item click with the presenter's own video id
 * and page source.
 */
package com.taobao.tixel.pibusiness.shopvideo;

final class ShopVideoLoadTask implements Runnable {
    final ShopVideoSlidePresenter presenter;

    ShopVideoLoadTask(ShopVideoSlidePresenter shopVideoSlidePresenter) {
        this.presenter = shopVideoSlidePresenter;
    }

    @Override
    public final void run() {
        // Both values are read when the task runs, not when it is created.
        this.presenter.onVideoItemClick(this.presenter.getVideoId(), this.presenter.getPageSource());
    }
}
