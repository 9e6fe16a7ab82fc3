package com.taobao.tao.flexbox.layoutmanager.core;

/**
 * The box a node was laid out in, in pixels relative to its parent.
 */
public class LayoutContext {
    public int x;
    public int y;
    public int width;
    public int height;

    public LayoutContext() {
    }

    public LayoutContext(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
