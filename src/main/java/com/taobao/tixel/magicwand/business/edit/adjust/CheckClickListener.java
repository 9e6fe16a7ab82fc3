/*
 * Toggles the group check box on click and tells the container's presenter the new state.
 */
package com.taobao.tixel.magicwand.business.edit.adjust;

import android.view.View;

import com.taobao.tixel.magicwand.common.view.CommonCheckBox;

final class CheckClickListener implements View.OnClickListener {

    final CommonCheckBox checkBox;

    final AdjustContainerView container;

    CheckClickListener(CommonCheckBox checkBox, AdjustContainerView container) {
        this.checkBox = checkBox;
        this.container = container;
    }

    @Override
    public final void onClick(View view) {
        // The box flips before the callback, so the state passed on is the new one; with no
        // presenter the box still flips.
        this.checkBox.setCheck(!this.checkBox.isCheck());
        AdjustCallbacks.Listener presenter = this.container.getPresenter();
        if (presenter != null) {
            presenter.onEnabledChanged(this.checkBox.isCheck());
        }
    }
}
