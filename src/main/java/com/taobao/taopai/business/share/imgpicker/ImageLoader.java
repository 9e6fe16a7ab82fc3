package com.taobao.taopai.business.share.imgpicker;

import android.content.Context;
import android.widget.ImageView;

/**
 * Draws a picked image's thumbnail from its path; the picker's caller supplies it.
 */
public interface ImageLoader {

    void displayImage(Context context, String path, ImageView imageView);
}
