/*
 * Handles a click on the beauty enable checkbox. It flips the box's checked state, then tells the
 * container's presenter the new value.
 */
package com.taobao.tixel.magicwand.business.edit.beauty;

import android.view.View;

import com.taobao.tixel.magicwand.common.view.CommonCheckBox;


final class CheckBoxClickListener implements View.OnClickListener {
    final CommonCheckBox checkBox;
    final BeautyContainerView container;

    CheckBoxClickListener(CommonCheckBox commonCheckBox, BeautyContainerView beautyContainerView) {
        this.checkBox = commonCheckBox;
        this.container = beautyContainerView;
    }

    @Override
    public final void onClick(View view) {
        CommonCheckBox commonCheckBox = this.checkBox;
        // XOR with true negates the current state, so a checked box becomes unchecked and the
        // reverse.
        commonCheckBox.setCheck(commonCheckBox.isCheck() ^ true);
        // Reads the state after the toggle, so the presenter receives the new value and not the
        // old one.
        this.container.getPresenter().onEnabledChanged(this.checkBox.isCheck());
    }
}
