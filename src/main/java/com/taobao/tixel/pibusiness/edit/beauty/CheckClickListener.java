/*
 * Toggles the apply-to-all check box and reports the resulting state to the container's presenter.
 */
package com.taobao.tixel.pibusiness.edit.beauty;

import android.view.View;

import com.taobao.tixel.piuikit.widget.CommonCheckBox;

import kotlin.Metadata;

@Metadata
final class CheckClickListener implements View.OnClickListener {
    final CommonCheckBox checkBox;
    final BeautyContainerView container;

    CheckClickListener(CommonCheckBox checkBox, BeautyContainerView container) {
        this.checkBox = checkBox;
        this.container = container;
    }

    @Override
    public final void onClick(View it) {
        CommonCheckBox checkBox = this.checkBox;
        // Flips the box first so that isCheck() below returns the new state; for example, clicking
        // an unchecked box sends true.
        checkBox.setCheck(!checkBox.isCheck());
        this.container.getPresenter().onApplyAllChanged(this.checkBox.isCheck());
    }
}
