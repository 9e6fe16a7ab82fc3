// Stand-in for outside code: the image loader's success event, under its short name.
package com.taobao.phenix.g.a;

import android.graphics.drawable.BitmapDrawable;

/** The image at the url was loaded. */
public class g extends e {
    private final BitmapDrawable drawable;

    public g(String url, BitmapDrawable drawable) {
        super(url);
        this.drawable = drawable;
    }

    /** getDrawable(). */
    public BitmapDrawable ajW() {
        return drawable;
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }
}
