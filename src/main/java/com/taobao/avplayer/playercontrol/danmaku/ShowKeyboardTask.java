/*
 * Runs 100 ms after showSoftKeyboard: it focuses the edit text and opens the soft keyboard. It
 * then registers the panel for back-key events, which HideKeyboardTask later unregisters.
 */
package com.taobao.avplayer.playercontrol.danmaku;

class ShowKeyboardTask implements Runnable {
    final DanmakuPanel owner;

    ShowKeyboardTask(DanmakuPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.mEditText.requestFocus();
        owner.mInputMethodManager.showSoftInput(owner.mEditText, 0);

        owner.context.registerKeyBackEventListener(owner);
    }
}
