// Stand-in for the ffmpeg native command: "ffmpeg -i IN ... OUT" (a remux, a transcode or a range download; IN a
// file or an http URL) leaves the input's media at OUT, as a finished command leaves its output file; asked a range
// ("-ss FROM -t LENGTH", in seconds), OUT holds the input's media from FROM for LENGTH (to its end at most), written
// as the recording device's stand-in clips are (its picture size, its frames of that range).
package com.taobao.taopai.service;

import android.media.MediaMetadataRetriever;

import com.taobao.taopai.ffmpegcmd.QPNativeLib;
import com.taobao.taopai.media.ShadowMediaCodecRecorderAdapter;
import com.taobao.taopai.media.ShadowNativeMediaJoiner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(QPNativeLib.class)
public class ShadowQPNativeLib {
    @Implementation
    protected static int ffmpegExecute(int argc, String[] argv) {
        String in = null;
        long fromUs = 0;
        long forUs = -1;
        for (int i = 0; i + 1 < argc; i++) {
            if ("-i".equals(argv[i])) {
                in = argv[i + 1];
            } else if ("-ss".equals(argv[i])) {
                fromUs = (long) (Double.parseDouble(argv[i + 1]) * 1_000_000);
            } else if ("-t".equals(argv[i])) {
                forUs = (long) (Double.parseDouble(argv[i + 1]) * 1_000_000);
            }
        }
        boolean url = in != null && (in.startsWith("http://") || in.startsWith("https://"));
        if (in == null || !url && !new File(in).isFile()) {
            return 1;
        }
        try (InputStream media = url ? new URL(in).openStream() : new FileInputStream(in)) {
            Files.copy(media, new File(argv[argc - 1]).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return fromUs > 0 || forUs >= 0 ? cut(argv[argc - 1], fromUs, forUs) : 0;
        } catch (IOException e) {
            return 1;
        }
    }

    /** The copy (it reads as the input's media) cut to the range; a media of no picture (a tone) stays whole. */
    private static int cut(String out, long fromUs, long forUs) throws IOException {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(out);
            String width = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            if (width == null) {
                return 0;
            }
            long lengthUs = Long.parseLong(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
            long cutUs = Math.max(0, Math.min(forUs < 0 ? lengthUs : forUs, lengthUs - fromUs));
            ShadowMediaCodecRecorderAdapter.writeClip(out, cutUs, Integer.parseInt(width),
                    Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)),
                    new File(out).length() * cutUs / Math.max(lengthUs, 1), ShadowNativeMediaJoiner.partFrames(out, 0, cutUs, fromUs));
            return 0;
        } finally {
            media.release();
        }
    }
}
