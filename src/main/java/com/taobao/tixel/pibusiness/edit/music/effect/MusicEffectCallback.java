/*
 * Lets a chosen sound effect be added to the edit, and through its parent also carries
 * dialog-close notifications.
 */
package com.taobao.tixel.pibusiness.edit.music.effect;

import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog;

public interface MusicEffectCallback extends PresenterDialog.DialogCloseListener {
    void addMusic(String tid, String name, String path, long duration);
}
