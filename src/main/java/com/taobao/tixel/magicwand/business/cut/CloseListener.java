/*
 * Bridges the presenter base class's close event to CutVideoEditPresenter.saveDraft, passing true,
 * so each page close triggers a draft save.
 */
package com.taobao.tixel.magicwand.business.cut;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;

final class CloseListener implements BasePresenter2.CloseListener {
    final CutVideoEditPresenter presenter;

    CloseListener(final CutVideoEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onCloseEvent() {
        CutVideoEditPresenter.saveDraft(presenter, true);
    }
}
