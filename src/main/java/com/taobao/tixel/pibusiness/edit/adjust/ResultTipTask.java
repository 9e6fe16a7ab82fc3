/*
 * Dismisses the dialog held by the presenter, if there is one, then shows the one-key result toast
 * once by id. The presenter is reached through the owning OneKeyAdjustTask.
 */
package com.taobao.tixel.pibusiness.edit.adjust;

import android.app.Dialog;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.util.ToastUtils;

@kotlin.Metadata
final class ResultTipTask implements Runnable {
    final OneKeyAdjustTask owner;

    ResultTipTask(OneKeyAdjustTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final Dialog tips = AdjustPresenter.getDialog(this.owner.owner);
        if (tips != null) {
            tips.dismiss();
        }
        ToastUtils.toastShowOnceById(this.owner.owner.getContext(), AppResources.StringRes2.onekey_adjust_result_tip);
    }
}
