/*
 * Listens for the comment dialog's dismissal and writes or clears the saved unfinished text
 * through the input component.
 */
package com.taobao.tixel.magicwand.business.comment.tnode;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

class DismissSaveListener implements DialogInterface.OnDismissListener {
    final CommentInputComponent inputComponent;

    DismissSaveListener(CommentInputComponent inputComponent) {
        this.inputComponent = inputComponent;
    }

    // Stores the unfinished text under its input id, or clears the stored text once the restored input is emptied.
    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        String jsonString;
        if (this.inputComponent.editText != null) {
            String text = this.inputComponent.editText.getText().toString();
            // The text is stored as a new single-key object, which replaces whatever was saved
            // before. For example, text "hi" under id "a" is saved as {"a":"hi"}.
            if (!TextUtils.isEmpty(this.inputComponent.unfinishedInputId) && !TextUtils.isEmpty(text)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(this.inputComponent.unfinishedInputId, text);
                jsonString = jsonObject.toJSONString();
                this.inputComponent.saveUnfinishedComment(jsonString);
            } else if (this.inputComponent.lastRestoredInputId != null && this.inputComponent.unfinishedInputId != null && TextUtils.equals(this.inputComponent.lastRestoredInputId, this.inputComponent.unfinishedInputId) && TextUtils.isEmpty(text)) {
                this.inputComponent.saveUnfinishedComment("");
            }
        }
    }
}
