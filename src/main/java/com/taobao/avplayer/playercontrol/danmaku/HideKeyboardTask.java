/*
 * Runs 100 ms after hideSoftKeyboard to close danmaku input. It stops back-key handling for the
 * panel, hides the soft keyboard and dismisses the dialog if it is showing. It then restores
 * immersive mode for any screen type other than normal.
 */
package com.taobao.avplayer.playercontrol.danmaku;

import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.utils.DisplayUtils;

class HideKeyboardTask implements Runnable {
    final DanmakuPanel owner;

    HideKeyboardTask(DanmakuPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.context.unregisterKeyBackEventListener(owner);
        owner.mInputMethodManager.hideSoftInputFromWindow(owner.mEditText.getWindowToken(), 0);
        if (owner.dialog.isShowing()) {
            owner.dialog.dismiss();
        }
        if (owner.context.screenType() != DWVideoScreenType.NORMAL) {
            DisplayUtils.enterImmersiveMode(owner.context.getActivity().getWindow());
        }
    }
}
