// Stand-in for the GL layer (GL is a device here): a framebuffer object name and its size.
package com.taobao.taopai.opengl;

public class Framebuffer {
    public final int id;
    public int width;
    public int height;

    public Framebuffer(int id) {
        this.id = id;
    }
}
