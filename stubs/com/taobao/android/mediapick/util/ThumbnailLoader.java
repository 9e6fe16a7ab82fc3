// Stand-in for the media pick library's thumbnail loader: shows a media item's picture (a video's first frame) through Glide.
package com.taobao.android.mediapick.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taobao.android.mediapick.media.LocalMedia;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.MediaBucket;

import java.io.File;

public class ThumbnailLoader {
    private final Context context;

    public ThumbnailLoader(Context context) {
        this.context = context;
    }

    public void load(Media media, ImageView view) {
        String path = media instanceof LocalMedia ? ((LocalMedia) media).path
                : media instanceof MediaBucket ? ((MediaBucket) media).coverPath : null;
        if (path == null) {
            view.setImageDrawable(null);
            return;
        }
        Glide.with(context).load(new File(path)).centerCrop().into(view);
    }
}
