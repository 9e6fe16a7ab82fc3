package com.taobao.qui.pageElement.refresh;

import in.srain.cube.views.ptr.PtrUIHandlerHook;

class RefreshCompleteHook extends PtrUIHandlerHook {

    final RefreshIndicatorView indicator;

    RefreshCompleteHook(RefreshIndicatorView view) {
        indicator = view;
    }

    /**
     * showResultText runs only when text exists; the header view returns true and resumes later
     * from its posted runnable.
     */
    @Override
    public void run() {
        // resume at once unless a result text is being shown
        if (!indicator.hasResultText() || !indicator.showResultText()) {
            resume();
        }
    }
}
