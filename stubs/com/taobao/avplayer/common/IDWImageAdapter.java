// Stand-in for the video SDK's host image adapter interface.
package com.taobao.avplayer.common;

import android.widget.ImageView;

/** Shows the picture at a URL in an image view (a null URL clears it). */
public interface IDWImageAdapter {
    void setImage(String url, ImageView imageView);
}
