// Stand-in for the codec pipeline of the export transcoder: a transcode reports its progress and completion
// the way the pipeline does and leaves the input's media (a file, or a content uri the resolver opens) at the output
// path, whose header tells the size and the length of the range it was asked for, holding the input's frames of that
// range (a content uri's media is the file its media store row names).
package com.taobao.taopai.business.videomerge;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.taobao.taopai.media.DefaultMediaTranscoder;
import com.taobao.taopai.media.ShadowNativeMediaJoiner;
import com.taobao.tixel.android.media.MediaSource;
import com.taobao.tixel.api.export.ProgressCallback;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Replaces DefaultMediaTranscoder.start in Robolectric runs and works synchronously. It copies the
 * input to the output, registers the output's size, length and frames with the media metadata
 * shadow, reports progress and then completion.
 */
@Implements(DefaultMediaTranscoder.class)
public class ShadowDefaultMediaTranscoder {
    /**
     * The real transcoder, whose private fields supply the input, output, range, size and
     * callbacks by reflection.
     */
    @RealObject
    private DefaultMediaTranscoder real;

    @Implementation
    protected void start() throws Exception {
        // The input object holds either a file in "path" or, when that is null, a context and a
        // uri.
        Object source = ReflectionHelpers.getField(real, "inputPath");
        File in = ReflectionHelpers.getField(source, "path");
        File out = ReflectionHelpers.getField(ReflectionHelpers.getField(real, "outputPath"), "path");
        // Creates the output folder first, so that the copy below doesn't fail on a missing
        // directory.
        out.getParentFile().mkdirs();
        String from = in == null ? null : in.getPath();
        if (in != null) {
            Files.copy(in.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            Context context = ReflectionHelpers.getField(source, "context");
            Uri uri = ReflectionHelpers.getField(source, "uri");
            try (InputStream media = context.getContentResolver().openInputStream(uri);
                    Cursor row = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
                Files.copy(media, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // The frames' source path is the uri's own path for a file uri, otherwise the DATA
                // column of the first row; with no row it stays null and the output gets no
                // frames.
                from = "file".equals(uri.getScheme()) ? uri.getPath() : row != null && row.moveToFirst() ? row.getString(0) : null;
            }
        }
        long inUs = ReflectionHelpers.getField(real, "inPointUs");
        long outUs = ReflectionHelpers.getField(real, "outPointUs");
        int width = ReflectionHelpers.getField(real, "videoWidth");
        int height = ReflectionHelpers.getField(real, "videoHeight");
        // Size and rotation are recorded only when both dimensions are positive.
        if (width > 0 && height > 0) {
            ShadowMediaMetadataRetriever.addMetadata(out.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
            ShadowMediaMetadataRetriever.addMetadata(out.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
            ShadowMediaMetadataRetriever.addMetadata(out.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        }
        // Length is recorded only for a bounded range. For example, in 1 000 000 µs and out 3 500
        // 000 µs gives (3 500 000 − 1 000 000) / 1000 = "2500" ms.
        if (inUs >= 0 && outUs > inUs && outUs != Long.MAX_VALUE) {
            ShadowMediaMetadataRetriever.addMetadata(out.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf((outUs - inUs) / 1000));
        }
        // A negative in-point counts as the start of the input.
        long fromUs = Math.max(inUs, 0);
        // Takes the input's frames from fromUs up to outUs and re-times them to start at 0. For
        // example, in 1 s and out 3 s maps a source frame at 1.5 s to 0.5 s.
        Map<Long, Bitmap> frames = from == null ? new TreeMap<>() : ShadowNativeMediaJoiner.partFrames(from, 0, outUs - fromUs, fromUs);
        // Clears any frames already registered for this output path, so that a repeated transcode
        // to the same path does not mix old frames with new ones.
        ReflectionHelpers.<Map<DataSource, ?>>getStaticField(ShadowMediaMetadataRetriever.class, "frames").remove(DataSource.toDataSource(out.getPath()));
        frames.forEach((time, frame) -> ShadowMediaMetadataRetriever.addFrame(out.getPath(), time, frame));
        ProgressCallback<DefaultMediaTranscoder> progress = ReflectionHelpers.getField(real, "onProgressCallback");
        if (progress != null) {
            // Progress is reported as halfway and then as done, before completion.
            progress.onProgress(real, 50, 0.5f);
            progress.onProgress(real, 100, 1f);
        }
        DefaultMediaTranscoder.Callback callback = ReflectionHelpers.getField(real, "callback");
        // Completion is delivered inside start, on the caller's thread.
        callback.onComplete(real);
    }
}
