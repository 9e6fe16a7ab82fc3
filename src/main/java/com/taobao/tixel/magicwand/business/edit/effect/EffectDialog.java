/*
 * Bottom dialog whose presenter is an EffectCategoryView that reports back to this dialog, which
 * forwards effect selections unchanged to its own listener and, on close, dismisses itself before
 * passing the action on.
 */
package com.taobao.tixel.magicwand.business.edit.effect;

import android.content.Context;

import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;

public class EffectDialog extends PresenterBottomDialog implements EffectDialogListener {
    private EffectDialogListener listener;

    public EffectDialog(Context context, EffectDialogListener listener) {
        super(context);
        presenter = new EffectCategoryView(context, this);
        this.listener = listener;
    }

    @Override
    public void onEffectSelected(EffectData curData) {
        listener.onEffectSelected(curData);
    }

    @Override
    public void onDialogClose(int action) {
        dismiss();
        listener.onDialogClose(action);
    }
}
