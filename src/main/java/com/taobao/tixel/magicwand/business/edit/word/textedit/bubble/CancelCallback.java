/*
 * Runs the owning bubble's deletion through its Listener.onDelete.
 */
package com.taobao.tixel.magicwand.business.edit.word.textedit.bubble;

class CancelCallback implements ActionCallback {
    final BubbleItem owner;

    CancelCallback(BubbleItem owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.mListener.onDelete(owner);
    }
}
