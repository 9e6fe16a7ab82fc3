/*
 * Receives ResourceLoader results for a ColorTableFilter. A loaded bitmap is turned into a GL
 * texture whose id is written into the filter's colorTableId, and a null bitmap leaves the id
 * unchanged.
 */
package com.taobao.android.beauty;

import android.graphics.Bitmap;

import com.taobao.android.image.gl.GlUtils;
import com.taobao.android.image.resource.ResourceLoader;
import com.taobao.tixel.log.Logger;

class ColorTableCallback implements ResourceLoader.Callback {
    final ColorTableFilter filter;

    ColorTableCallback(ColorTableFilter filter) {
        this.filter = filter;
    }

    @Override
    public void onResourceLoaded(final String path) {
        Logger.error("BeautyFilter", "load res = " + path);
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // From the next draw on, the filter's onBindBuffer sees a non-negative id and binds the
        // table on unit 1.
        this.filter.colorTableId = GlUtils.loadTexture(bitmap);
    }

}
