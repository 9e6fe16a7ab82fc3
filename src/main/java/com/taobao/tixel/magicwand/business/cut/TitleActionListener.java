/*
 * Routes the title bar's back click and right-side click to the edit view's callback as onBack and
 * onExport.
 */
package com.taobao.tixel.magicwand.business.cut;

import com.taobao.tixel.magicwand.common.view.CommonTitleView;

class TitleActionListener implements CommonTitleView.OnTitleClickListener {
    final CutVideoEditView view;

    TitleActionListener(CutVideoEditView cutVideoEditView) {
        this.view = cutVideoEditView;
    }

    @Override
    public void onBackClick() {
        view.callback.onBack();

    }

    @Override
    public void onRightClick() {
        view.callback.onExport();
    }
}
