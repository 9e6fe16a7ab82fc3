// Stand-in for the device's reading of a video that the marvel exporter stand-in wrote: the file ends with a box
// holding what a device would read from its tracks (size, length, first frame); wherever the file is copied, a media
// metadata retriever given it reads those. Other files read as Robolectric's retriever is told (addMetadata, addFrame).
package com.alibaba.marvel;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaMetadataRetriever.class)
public class ShadowExportedVideo extends ShadowMediaMetadataRetriever {
    static final String MARK = "marvel-export";

    @Override
    @Implementation
    protected void setDataSource(String path) {
        describe(path);
        super.setDataSource(path);
    }

    /** Reads the exporter's box at the end of the file, if it has one, as the file's metadata and first frame. */
    private static void describe(String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile() || file.length() < 64) {
            return;
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long box = 0;
            while (box + 8 <= in.length()) {
                in.seek(box);
                int size = in.readInt();
                byte[] type = new byte[4 + MARK.length()];
                in.readFully(type);
                if (new String(type, StandardCharsets.US_ASCII).equals("free" + MARK)) {
                    int width = in.readInt(), height = in.readInt();
                    long durationMs = in.readLong();
                    byte[] png = new byte[size - 8 - MARK.length() - 16];
                    in.readFully(png);
                    DataSource source = DataSource.toDataSource(path);
                    addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
                    addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
                    addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
                    addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
                    if (png.length > 0) {
                        addFrame(source, 0, BitmapFactory.decodeByteArray(png, 0, png.length));
                    }
                    return;
                }
                if (size < 8) {
                    return;
                }
                box += size;
            }
        } catch (Exception e) {
            // not a file the exporter wrote: read as told
        }
    }
}
