/*
 * Small helpers over media-store results: an image test on the media type, a lookup of a media
 * item by file path, and a display path for a media item. For a video, that display path is a
 * thumbnail URI from VideoThumbnailLoader instead of the file path.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.helper;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.mediapick.media.LocalMedia;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.android.mediapick.query.MediaStoreQuery;
import com.taobao.android.ugcvision.template.modules.mediapick.datasource.VideoThumbnailLoader;

import java.util.List;

public class MediaUtils {

    /**
     * Media with mimeType 1 is treated as an image; isImage and getMediaPath both rely on this.
     */
    public static boolean isImage(LocalMedia localMedia) {
        return localMedia.mimeType == 1;
    }

    /**
     * Searches only the first folder returned by the query and compares paths exactly with
     * TextUtils.equals. It returns null when there are no folders or no item matches.
     */
    public static Media findMediaByPath(Context context, String path) {
        //find folder
        List<MediaBucket> buckets = MediaStoreQuery.queryBuckets(context, 0);

        if (buckets != null && buckets.size() > 0) {
            //query media of the first folder
            List<Media> images = MediaStoreQuery.queryMedia(context,
                    buckets.get(0),
                    0);

            for (Media media : images) {
                if (!(media instanceof LocalMedia)) {
                    continue;
                }
                if (TextUtils.equals(path, ((LocalMedia)media).path)) {
                    return media;
                }
            }
        }

        return null;
    }

    /**
     * Gives the file path for an image, a thumbnail URI string for any other LocalMedia, and null
     * for media that is not a LocalMedia.
     */
    public static String getMediaPath(Media media) {
        if (!(media instanceof LocalMedia)) {
            return null;
        }

        LocalMedia localMedia = (LocalMedia) media;

        if (isImage(localMedia)) {
            return localMedia.path;
        }

        return VideoThumbnailLoader.getVideoThumbnailUri(media.id, 1).toString();
    }

}
