/*
 * Saves or clears the draft comment when the comment dialog is dismissed, by handing a JSON string
 * to CommentInputComponent.saveUnfinishedComment.
 */
package com.taobao.tixel.pibusiness.comment.tnode;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final CommentInputComponent inputComponent;

    DialogDismissListener(CommentInputComponent inputComponent) {
        this.inputComponent = inputComponent;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (inputComponent.editText == null) {
            return;
        }

        String unfinishedInput = inputComponent.editText.getText().toString();
        String data;
        // save the unfinished input, or clear the saved one once the restored input has been emptied.
        if (TextUtils.isEmpty(inputComponent.unfinishedInputId) || TextUtils.isEmpty(unfinishedInput)) {
            // Clears only an emptied draft for the id that was restored. E.g. restored id "a" with
            // empty text writes "". An empty id with text, or empty text for an id never restored,
            // leaves storage unchanged.
            if (inputComponent.restoredInputId == null
                    || inputComponent.unfinishedInputId == null
                    || !TextUtils.equals(inputComponent.restoredInputId, inputComponent.unfinishedInputId)
                    || !TextUtils.isEmpty(unfinishedInput)) {
                return;
            }
            data = "";
        } else {
            // The new map holds a single entry, so saving replaces drafts stored under any other
            // id.
            JSONObject map = new JSONObject();
            map.put(inputComponent.unfinishedInputId, unfinishedInput);
            data = map.toJSONString();
        }
        inputComponent.saveUnfinishedComment(data);
    }
}
