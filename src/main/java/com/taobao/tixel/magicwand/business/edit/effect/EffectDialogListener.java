/*
 * The callback contract for the effect panel, which receives the chosen effect and, through its
 * parent interface, dialog closing.
 */
package com.taobao.tixel.magicwand.business.edit.effect;

import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;

public interface EffectDialogListener extends PresenterBottomDialog.OnDialogCloseListener {

    void onEffectSelected(EffectData effectData);
}
