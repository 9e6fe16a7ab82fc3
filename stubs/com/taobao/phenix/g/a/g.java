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

    /** Whether this is a passing, lower-quality image before the final one; never here. */
    public boolean ajY() {
        return false;
    }

    /** Whether the image came from the memory cache; not told here. */
    public boolean aiP() {
        return false;
    }
}
