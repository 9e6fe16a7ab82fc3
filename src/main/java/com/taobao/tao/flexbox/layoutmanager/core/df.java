package com.taobao.tao.flexbox.layoutmanager.core;

/**
 * The TNode render engine under its short name, as the pages that host a TNode view hold it: one
 * engine per view, told when its page comes to the front, goes away and is destroyed.
 */
public class df {
    /** Lifecycle state: 0 created, 1 resumed, 2 paused, 3 destroyed. */
    private int state;

    public df() {
    }

    public void onResume() {
        if (state != 3) {
            state = 1;
        }
    }

    public void onPause() {
        if (state != 3) {
            state = 2;
        }
    }

    public void onDestroy() {
        state = 3;
    }

    public boolean isDestroyed() {
        return state == 3;
    }
}
