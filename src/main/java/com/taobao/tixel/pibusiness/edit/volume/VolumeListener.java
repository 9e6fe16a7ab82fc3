/*
 * Volume callbacks keyed by channel index: updateVolume fires during a drag, commitVolume when it
 * ends.
 */
package com.taobao.tixel.pibusiness.edit.volume;

import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog;

public interface VolumeListener extends PresenterDialog.DialogCloseListener {
    void updateVolume(int type, int volume);

    void commitVolume(int type);
}
