package com.taobao.tao.flexbox.layoutmanager.core;

/**
 * A node of a rendered TNode page under its short name, as the engine hands it to a page's
 * render callback.
 */
public class dc {
}
