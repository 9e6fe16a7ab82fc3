/*
 * When tapped, triggers one-key adjustment on the container's presenter; the presenter is fetched
 * at click time, and the tap is ignored while it is null.
 */
package com.taobao.tixel.pibusiness.edit.adjust;

import android.content.Context;
import android.view.View;

final class ApplyClickListener implements View.OnClickListener {
    final AdjustContainerView $container;
    final Context $context;

    ApplyClickListener(AdjustContainerView adjustContainerView, Context context) {
        this.$container = adjustContainerView;
        this.$context = context;
    }

    @Override
    public final void onClick(View view) {
        AdjustContract.Callback presenter = this.$container.getPresenter();
        if (presenter != null) {
            presenter.onOneKeyAdjust();
        }
    }
}
