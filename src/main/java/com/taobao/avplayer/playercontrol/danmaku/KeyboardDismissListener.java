/*
 * Closes danmaku input when the root of the editor layout is tapped, using the panel's delayed
 * hideSoftKeyboard.
 */
package com.taobao.avplayer.playercontrol.danmaku;

import android.view.View;

class KeyboardDismissListener implements View.OnClickListener {
    final DanmakuPanel owner;

    KeyboardDismissListener(DanmakuPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.hideSoftKeyboard();
    }
}
