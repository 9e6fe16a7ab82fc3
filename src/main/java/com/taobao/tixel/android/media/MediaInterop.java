/*
 * Connects a MediaSource, which holds a file path or a content URI plus a Context, to Android
 * media classes: a muxer, an extractor, a metadata retriever or a player. A set path is always
 * tried first and the URI is used after it. Each setter handles a failed path differently: the
 * extractor and retriever fall back quietly, while the player rethrows when no URI is left.
 * applyRotationFromRetriever uses the retriever setter to copy video rotation into a format on
 * older API levels.
 */
package com.taobao.tixel.android.media;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.taobao.taopai.media.MediaMuxer;
import com.taobao.taopai.media.ff.IOContext;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.util.PhoneUtils;
import com.taobao.taopai.util.UriUtils;
import com.taobao.tixel.log.Logger;

import java.io.File;
import java.io.IOException;

public class MediaInterop
{
    public static MediaMuxer createMuxer(
        MediaSource source,
        Tracker tracker,
        int trackerTag
    ) throws IOException {
        // With a path, the parent directories are created first. A failure to create them is only
        // logged, and the muxer is still constructed on that path.
        if (null != source.path) {
            File dir = source.path.getParentFile();

            dir.mkdirs();

            if (! dir.isDirectory()) {
                Logger.formatError(
                    "MediaInterop",
                    "muxer output directory is not created: %s",
                    dir.getAbsolutePath()
                );
            }

            return new MediaMuxer(source.path.getAbsolutePath(), tracker, trackerTag);
        } else {
            // Without a path, the URI is opened for writing through the content resolver, and the
            // descriptor is handed to the muxer wrapped in an IOContext. The URI is not checked
            // for null on this branch.
            ParcelFileDescriptor pfd = source.context.getContentResolver().openFileDescriptor(
                source.uri,
                "w"
            );
            IOContext ioContext = new IOContext(pfd, true, tracker, trackerTag);
            return new MediaMuxer(
                ioContext,
                null,
                null,
                source.name,
                tracker,
                trackerTag
            );
        }
    }

    public static void setExtractorSource(
        MediaExtractor extractor,
        MediaSource source
    ) throws IOException {
        if (null != source.path) {
            if (setExtractorPathQuietly(extractor, source.path.getAbsolutePath())) {
                return;
            }
        }
        // If the path is missing or fails, the URI is tried. When the PhoneUtils device check
        // passes, a file path resolved from the URI is tried first, and the URI itself is used
        // only if that fails. With neither path nor URI set, the method returns without setting
        // any source.
        if (null != source.uri) {
            String alternate = null;
            if (PhoneUtils.isHuaWeiMate30()) {
                alternate = UriUtils.getFilePathFromUri(source.context, source.uri);
            }
            if (!TextUtils.isEmpty(alternate) && setExtractorPathQuietly(extractor, alternate)) {
                return;
            }
            extractor.setDataSource(source.context, source.uri, null);
        }
    }

    public static void setRetrieverSource(
        MediaMetadataRetriever retriever,
        MediaSource source
    ) {
        if (null != source.path) {
            try {
                retriever.setDataSource(source.path.getAbsolutePath());
                return;
            } catch (Exception e) {
                // A failed path with no URI returns silently, which leaves the retriever without a
                // data source.
                if (source.uri == null) {
                    return;
                }
            }
        } else if (source.uri == null) {
            return;
        }
        retriever.setDataSource(source.context, source.uri);
    }

    public static void setPlayerSource(
        MediaPlayer player,
        MediaSource source
    ) throws IOException {
        if (null != source.path) {
            try {
                player.setDataSource(source.path.getAbsolutePath());
                return;
            } catch (Exception e) {
                // Unlike the retriever, a failed path with no URI rethrows. With neither path nor
                // URI set, the method still returns quietly.
                if (source.uri == null) {
                    throw e;
                }
            }
        } else if (source.uri == null) {
            return;
        }
        player.setDataSource(source.context, source.uri);
    }

    public static void applyRotationFromRetriever(
        MediaSource source,
        MediaFormat format
    ) throws IOException {
        String mime = format.getString(MediaFormat.KEY_MIME);
        // below API 23, take the video rotation from the metadata retriever
        if (
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        && ! TextUtils.isEmpty(mime)
        && mime.startsWith("video/")
        ) {
            final MediaMetadataRetriever r = new MediaMetadataRetriever();
            try {
                MediaInterop.setRetrieverSource(r, source);
                int rotationDegrees = Integer.parseInt(
                    r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                );
                format.setInteger(MediaFormat.KEY_ROTATION, rotationDegrees);
            } catch (Exception e) {
                Logger.error("MediaInterop", "", e);
            } finally {
                // The retriever is released in every case, and an exception from release is
                // ignored so it cannot replace the outcome above.
                try {
                    r.release();
                } catch (RuntimeException ignored) {
                }
            }
        }
    }

    private static boolean setExtractorPathQuietly(
        MediaExtractor extractor,
        String path
    ) {
        // An empty or null path is rejected without touching the extractor. A thrown exception is
        // logged and reported as false so the caller can try the next option.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            extractor.setDataSource(path);
            return true;
        } catch (Exception e) {
            Logger.error("MediaInterop", null, e);
            return false;
        }
    }
}
