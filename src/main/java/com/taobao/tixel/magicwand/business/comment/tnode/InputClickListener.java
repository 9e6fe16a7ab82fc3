package com.taobao.tixel.magicwand.business.comment.tnode;

import android.view.View;

/**
 * Tapping the input passes the same state update to the bound dialog fragment that showInputPanel
 * does, but does not call showKeyboard itself.
 */
class InputClickListener implements View.OnClickListener {
    final CommentInputComponent inputComponent;

    InputClickListener(CommentInputComponent inputComponent) {
        this.inputComponent = inputComponent;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.inputComponent.dialogFragment != null) {
            this.inputComponent.dialogFragment.updateInputState(this.inputComponent.editText, true, false);
        }
    }
}
