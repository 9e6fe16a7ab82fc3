// Stand-in for the GL layer (GL is a device here): where a draw pass renders to.
package com.taobao.taopai.opengl;

public class OutputSpec {
    public int framebuffer;
    public int viewportX;
    public int viewportY;
    public int viewportWidth;
    public int viewportHeight;
    public RenderOutput output;

    public void setViewport(int x, int y, int width, int height) {
        viewportX = x;
        viewportY = y;
        viewportWidth = width;
        viewportHeight = height;
    }
}
