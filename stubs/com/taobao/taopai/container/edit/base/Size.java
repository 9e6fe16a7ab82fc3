// Stand-in for the taopai customization framework's size value.
package com.taobao.taopai.container.edit.base;

public class Size {

    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
