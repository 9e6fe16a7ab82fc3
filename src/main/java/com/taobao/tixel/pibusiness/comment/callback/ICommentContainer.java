package com.taobao.tixel.pibusiness.comment.callback;

/**
 * The panel hosting the comment list, asked by the pull-down layout whether the list may be pulled
 * and told to close itself.
 */
public interface ICommentContainer {
    boolean canPullDown();

    boolean canPullUp();

    void releaseAndDismiss();
}
