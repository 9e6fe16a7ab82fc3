/*
 * Puts the presenter's list layout into its error state. TemplateListPresenter posts it with a
 * delay after a load failure, and it does nothing if listView is null.
 */
package com.taobao.tixel.pibusiness.template.list;

class ShowErrorTask implements Runnable {
    final TemplateListPresenter presenter;

    ShowErrorTask(TemplateListPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override public void run() {
        if (presenter.listView != null) {
            presenter.listView.showError();
        }
    }
}
