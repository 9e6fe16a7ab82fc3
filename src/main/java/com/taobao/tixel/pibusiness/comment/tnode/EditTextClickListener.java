package com.taobao.tixel.pibusiness.comment.tnode;

import android.view.View;

/**
 * Shows the input panel when the edit text is clicked.
 */
class EditTextClickListener implements View.OnClickListener {
    final CommentInputComponent inputComponent;

    EditTextClickListener(CommentInputComponent inputComponent) {
        this.inputComponent = inputComponent;
    }

    @Override
    public void onClick(View v) {
        // Does nothing until attachToDialogFragment has found the fragment.
        if (null != inputComponent.commentFragment) {
            inputComponent.commentFragment.setPanelVisible(inputComponent.editText, true/*show panel*/, false);
        }
    }
}
