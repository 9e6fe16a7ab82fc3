// Stand-in for outside code: the image loader's decoded-bitmap processing step.
package com.taobao.phenix.processor;

import android.graphics.Bitmap;

/** Turns a decoded bitmap into the one shown (rotated, rounded...); getId() keys the result in caches. */
public interface BitmapProcessor {
    String getId();

    Bitmap process(String path, ProcessContext info, Bitmap bitmap);

    /** What the loader tells a processor about the request. */
    interface ProcessContext {
    }
}
