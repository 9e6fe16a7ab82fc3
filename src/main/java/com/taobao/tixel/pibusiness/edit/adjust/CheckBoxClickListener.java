/*
 * Toggles the apply-to-all check box and reports the new state to the container's presenter,
 * skipping the report when no presenter is set.
 */
package com.taobao.tixel.pibusiness.edit.adjust;

import android.view.View;

import com.taobao.tixel.piuikit.widget.CommonCheckBox;

final class CheckBoxClickListener implements View.OnClickListener {
    final CommonCheckBox $checkBox;
    final AdjustContainerView $container;

    CheckBoxClickListener(CommonCheckBox commonCheckBox, AdjustContainerView adjustContainerView) {
        this.$checkBox = commonCheckBox;
        this.$container = adjustContainerView;
    }

    @Override
    public final void onClick(View view) {
        // The box is flipped first so that isCheck below returns the new value.
        this.$checkBox.setCheck(!this.$checkBox.isCheck());
        AdjustContract.Callback presenter = this.$container.getPresenter();
        if (presenter != null) {
            presenter.onApplyAllChanged(this.$checkBox.isCheck());
        }
    }
}
