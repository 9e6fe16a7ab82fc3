/*
 * Holds one page message's arguments so that RenderManager.sendMessage can be called later, from
 * whatever queue runs this task. run passes the fields on unchanged and in the same order.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;

import java.util.Map;

/**
 * Sends a message of a page on the main thread.
 */
class PostMessageRunnable implements Runnable {
    /**
     * The references are fixed at construction; the extra map is kept as given, not copied.
     */
    final RenderManager engine;
    final int stage;
    final LayoutNode page;
    final String name;
    final String arg;
    final Map extra;
    final PlaybackCallback callback;

    PostMessageRunnable(RenderManager engine, int stage, LayoutNode page, String name, String arg, Map extra,
                        PlaybackCallback callback) {
        this.engine = engine;
        this.stage = stage;
        this.page = page;
        this.name = name;
        this.arg = arg;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public void run() {
        engine.sendMessage(stage, page, name, arg, extra, callback);
    }
}
