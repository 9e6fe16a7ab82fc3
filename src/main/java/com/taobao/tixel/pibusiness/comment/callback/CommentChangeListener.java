package com.taobao.tixel.pibusiness.comment.callback;

/**
 * Told when the soft keyboard under the comment panel shows or hides; height is the change of
 * the panel's visible height in pixels.
 */
public interface CommentChangeListener {
    void onKeyboardChanged(boolean isShown, int height);
}
