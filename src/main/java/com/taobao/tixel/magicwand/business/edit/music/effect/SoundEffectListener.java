package com.taobao.tixel.magicwand.business.edit.music.effect;

import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;

public interface SoundEffectListener extends PresenterBottomDialog.OnDialogCloseListener{
    /**
     * startTimeMs is in milliseconds.
     */
    void onEffectSelected(String musicId, String musicURL, String musicName, long startTimeMs);
}
