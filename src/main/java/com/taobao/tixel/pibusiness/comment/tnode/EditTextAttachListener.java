/*
 * Repeats the dialog-fragment lookup each time the edit text is attached to a window; detaching
 * does nothing.
 */
package com.taobao.tixel.pibusiness.comment.tnode;

import android.view.View;

class EditTextAttachListener implements View.OnAttachStateChangeListener {
    final CommentInputComponent inputComponent;

    EditTextAttachListener(CommentInputComponent inputComponent) {
        this.inputComponent = inputComponent;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        inputComponent.attachToDialogFragment();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }
}
