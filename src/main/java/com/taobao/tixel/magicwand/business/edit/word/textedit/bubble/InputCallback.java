/*
 * Reports the owning bubble's bean through Listener.onBubbleTap, the same event that a double tap
 * sends.
 */
package com.taobao.tixel.magicwand.business.edit.word.textedit.bubble;

class InputCallback implements ActionCallback {
    final BubbleItem owner;

    InputCallback(BubbleItem owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.mListener.onBubbleTap(owner.mBean);
    }
}
