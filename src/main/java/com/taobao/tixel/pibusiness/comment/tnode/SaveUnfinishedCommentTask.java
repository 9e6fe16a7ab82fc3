/*
 * Writes the given string to the "unfinishedCommentId" preference. apply() updates memory at once
 * and writes to disk in the background, and nothing is written when no preferences have been
 * created.
 */
package com.taobao.tixel.pibusiness.comment.tnode;

class SaveUnfinishedCommentTask implements Runnable {
    final CommentInputComponent inputComponent;
    final String data;

    SaveUnfinishedCommentTask(CommentInputComponent inputComponent, String data) {
        this.inputComponent = inputComponent;
        this.data = data;
    }

    @Override
    public void run() {
        if (inputComponent.sharedPreferences != null) {
            inputComponent.sharedPreferences.edit().putString("unfinishedCommentId", data).apply();
        }
    }
}
