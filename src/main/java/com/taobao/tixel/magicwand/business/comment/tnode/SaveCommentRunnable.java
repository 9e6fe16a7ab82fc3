package com.taobao.tixel.magicwand.business.comment.tnode;

/**
 * Writes the given string as the whole "unfinishedCommentId" value; it does nothing if
 * onCreateView has not yet created the preferences.
 */
class SaveCommentRunnable implements Runnable {
    final CommentInputComponent inputComponent;
    final String data;

    SaveCommentRunnable(CommentInputComponent inputComponent, String data) {
        this.inputComponent = inputComponent;
        this.data = data;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.inputComponent.sharedPreferences != null) {
            this.inputComponent.sharedPreferences.edit().putString("unfinishedCommentId", this.data).apply();
        }
    }
}
