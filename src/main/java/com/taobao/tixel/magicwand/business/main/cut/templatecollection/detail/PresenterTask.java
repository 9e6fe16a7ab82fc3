/*
 * Keeps a presenter and an index so that running it scrolls that presenter's classify view to the
 * index; the view is fetched when run, not when built.
 */
package com.taobao.tixel.magicwand.business.main.cut.templatecollection.detail;

final class PresenterTask implements Runnable {
    final TemplateCollectionDetailPresenter presenter;
    final int index;

    PresenterTask(TemplateCollectionDetailPresenter presenter, int index) {
        this.presenter = presenter;
        this.index = index;
    }

    @Override
    public final void run() {
        TemplateCollectionDetailPresenter.getCutClassifyView(this.presenter).scrollToPosition(this.index);
    }
}
