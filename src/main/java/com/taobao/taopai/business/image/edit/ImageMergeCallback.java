package com.taobao.taopai.business.image.edit;

import android.graphics.Bitmap;

/**
 * Told when an image, or one layer of it, has been drawn into a bitmap.
 */
public interface ImageMergeCallback {

    /**
     * @param bitmap the merged image; null when merging failed
     */
    void onMerged(Bitmap bitmap);
}
