/*
 * Binds the input component to the comment dialog each time its edit text is attached to a window,
 * so a reattached view picks up the current dialog fragment; detaching does nothing.
 */
package com.taobao.tixel.magicwand.business.comment.tnode;

import android.view.View;

class AttachStateListener implements View.OnAttachStateChangeListener {
    final CommentInputComponent inputComponent;

    AttachStateListener(CommentInputComponent inputComponent) {
        this.inputComponent = inputComponent;
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public void onViewAttachedToWindow(View v) {
        this.inputComponent.attachDialogListener();
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public void onViewDetachedFromWindow(View v) {
    }
}
