/*
 * Declares how the module shows an image in an ImageView, either from a URL with ImageOptions or
 * from a Uri. INSTANCE, which Pissarro.getImageLoader returns, hands both calls unchanged to
 * ImageSupport.
 */
package com.taobao.taopai.business.image.adaptive.image;

import android.net.Uri;
import android.widget.ImageView;

import com.taobao.taopai.embed.ImageSupport;

public interface ImageLoader {
    void display(String url, ImageOptions options, ImageView target);

    void display(Uri uri, ImageView target);

    ImageLoader INSTANCE = new ImageLoader() {
        @Override
        public void display(String url, ImageOptions options, ImageView target) {
            ImageSupport.setImageUrl(target, url, options);
        }

        @Override
        public void display(Uri uri, ImageView target) {
            ImageSupport.setImageUri(target, uri);
        }
    };

}
