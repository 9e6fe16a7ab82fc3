/*
 * Forwards the title bar's back click and right-action click to the layout's ShootListener as
 * onTitleBack and onTitleNext.
 */
package com.taobao.tixel.magicwand.business.shoot;

import com.taobao.tixel.magicwand.common.view.CommonTitleView;

class ShootTitleListener implements CommonTitleView.OnTitleClickListener {
    final ShootLayout layout;

    ShootTitleListener(ShootLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onBackClick() {
        layout.listener.onTitleBack();
    }

    @Override
    public void onRightClick() {
        layout.listener.onTitleNext();
    }
}
