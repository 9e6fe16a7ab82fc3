package com.taobao.tao.flexbox.layoutmanager.core;

import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;

import java.util.Map;

/**
 * Handles a message sent through a page's nodes; true means handled, which ends the dispatch.
 */
public interface MessageHandler {
    boolean onHandleTNodeMessage(LayoutNode sender, LayoutNode receiver, String name, String tips, Map args,
                                 PlaybackCallback callback);
}
