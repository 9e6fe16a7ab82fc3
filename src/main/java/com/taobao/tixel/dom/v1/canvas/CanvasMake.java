package com.taobao.tixel.dom.v1.canvas;

/**
 * Something that makes paints and paths for drawing tracks; see {@link CanvasFactory}.
 */
public interface CanvasMake {
}
