/*
 * Returns the Phenix-backed bitmap loader, and falls back to the default loader when getting it
 * throws any Throwable, including class-loading errors.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.media.android.DefaultBitmapLoader;
import com.taobao.taopai.media.android.PhenixBitmapLoader;
import com.taobao.tixel.api.bitmap.BitmapLoader;

class BitmapLoaderHelper {

    public static BitmapLoader getBitmapLoader() {
        try {
            return PhenixBitmapLoader.getInstance();
        } catch (Throwable throwable) {
            return DefaultBitmapLoader.getInstance();
        }
    }
}
