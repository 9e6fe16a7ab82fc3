package com.taobao.tixel.pibusiness.comment.core;

import com.taobao.tixel.pibusiness.comment.util.Stats;

/**
 * Keeps the state that lives as long as one comment panel is open: its tracking parameters.
 */
public final class CommentManager {

    private static final CommentManager INSTANCE = new CommentManager();

    private CommentManager() {
    }

    public static CommentManager getInstance() {
        return INSTANCE;
    }

    /** The panel is gone: its tracking parameters no longer apply. */
    public void onPanelDismissed() {
        Stats.clear();
    }
}
