// Stand-in for the marvel engine's native exporter: a media or draft export reports start, progress and completion
// the way the engine does (through the exporter's native callbacks) and leaves its output at the output path
// (a draft: the folder, with the project's timeline in its draft.json, which ShadowMarvelProject loads). A media export's
// file reads as a device reads a video (describeExported): its size, length and first frame (the picture the
// timeline starts with: the cover sub-project's picture, which the export enables, else its first main clip's).
package com.alibaba.marvel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(Exporter.class)
public class ShadowMarvelExporter {
    static final String MARK = "marvel-export";

    @RealObject
    private Exporter real;
    private final Map<String, String> strings = new HashMap<>();
    private final Map<String, Long> numbers = new HashMap<>();

    @Implementation
    protected int cSetStrParam(String key, String value) {
        strings.put(key, value);
        return 0;
    }

    @Implementation
    protected int cSetI64Param(String key, long value) {
        numbers.put(key, value);
        return 0;
    }

    @Implementation
    protected int cDoExport() {
        Exporter.Type type = ReflectionHelpers.getField(real, "type");
        String out = strings.get("outputPath");
        if ((type != Exporter.Type.Media && type != Exporter.Type.Draft) || out == null) {
            return 0;
        }
        callback("nativeStartCallback");
        try {
            File file = new File(out);
            Project project = ShadowMarvelProject.byId(ReflectionHelpers.<Long>getField(real, "nativeProjectId"));
            if (type == Exporter.Type.Media) {
                file.getParentFile().mkdirs();
                writeMp4(file);
                if (project != null && project.getEditor() != null) {
                    describeMedia(file, project.getEditor());
                }
            } else {
                file.mkdirs();
                if (project != null && project.getEditor() != null) {
                    Files.write(new File(file, "draft.json").toPath(),
                            ShadowMarvelProject.describe(project.getEditor()).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            ReflectionHelpers.callInstanceMethod(Exporter.class, real, "nativeErrorCallback",
                    ClassParameter.from(String.class, "export"), ClassParameter.from(String.class, "write"),
                    ClassParameter.from(int.class, -1), ClassParameter.from(String.class, e.getMessage()));
            return -1;
        }
        callback("nativeProgressCallback", 0.5f);
        callback("nativeProgressCallback", 1f);
        callback("nativeCompleteCallback");
        return 0;
    }

    private void callback(String name, float... percent) {
        if (percent.length == 0) {
            ReflectionHelpers.callInstanceMethod(Exporter.class, real, name);
        } else {
            ReflectionHelpers.callInstanceMethod(Exporter.class, real, name, ClassParameter.from(float.class, percent[0]));
        }
    }

    /**
     * Appends what a device reads from the exported video to it (so a copy of the file keeps it, see
     * describeExported): its size, length, and the timeline's first picture as its first frame (a PNG).
     */
    private void describeMedia(File file, Editor editor) throws IOException {
        describe(file, numbers.getOrDefault("VideoWidth", 0L).intValue(), numbers.getOrDefault("VideoHeight", 0L).intValue(),
                ShadowMarvelProject.durationUs(editor) / 1000, firstPicture(editor));
    }

    /**
     * Appends what a device reads from a video written by writeMp4 to it: its size, length and first frame (a PNG,
     * scaled to the size); describeExported reads it back.
     */
    public static void describe(File file, int width, int height, long durationMs, Bitmap first) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        if (first != null) {
            (width > 0 && height > 0 ? Bitmap.createScaledBitmap(first, width, height, true) : first)
                    .compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (DataOutputStream o = new DataOutputStream(new FileOutputStream(file, true))) {
            o.writeInt(8 + MARK.length() + 16 + png.size());
            o.writeBytes("free");
            o.writeBytes(MARK);
            o.writeInt(width);
            o.writeInt(height);
            o.writeLong(durationMs);
            png.writeTo(o);
        }
    }

    /** The enabled cover sub-project's picture, else the first main clip's: what the exported timeline starts with. */
    private static Bitmap firstPicture(Editor editor) {
        String cover = null;
        for (String clip : clips(editor)) {
            if ("cover_first_frame".equals(editor.getProperty(clip, "clip", "project_type", ""))
                    && editor.getProperty(clip, "clip", "enable", 0L) == 1) {
                cover = editor.getProperty(clip, "clip", "project_id", "");
            }
        }
        return picture(editor, cover, 0);
    }

    /**
     * The picture a sub-project shows (the first clip with a picture made while it was selected), or with none
     * given or found, the main clip's at the time (else the first main clip's): a picture, or the video's frame
     * at that time of the clip as the device reads it.
     */
    static Bitmap picture(Editor editor, String subProject, long timeUs) {
        String firstMain = null;
        for (String clip : clips(editor)) {
            if (subProject != null && !subProject.isEmpty()
                    && subProject.equals(editor.getProperty(clip, "clip", "project", ""))) {
                Bitmap picture = BitmapFactory.decodeFile(editor.getProperty(clip, "clip", "path", ""));
                if (picture != null) {
                    return picture;
                }
            }
            if ("main".equals(editor.getProperty(clip, "clip", "type", ""))
                    && editor.getProperty(clip, "clip", "project", "").isEmpty() && (firstMain == null
                    || editor.getProperty(clip, "clip", "clipStartTime", 0L) <= timeUs)) {
                firstMain = clip;
            }
        }
        String path = firstMain == null ? null : editor.getProperty(firstMain, "clip", "path", "");
        if (path == null || path.isEmpty()) {
            return null;
        }
        Bitmap picture = BitmapFactory.decodeFile(path);
        if (picture != null) {
            return picture;
        }
        MediaMetadataRetriever video = new MediaMetadataRetriever();
        try {
            video.setDataSource(path);
            return video.getFrameAtTime(Math.max(0, timeUs - editor.getProperty(firstMain, "clip", "clipStartTime", 0L))
                    + editor.getProperty(firstMain, "clip", "sourceStartTime", 0L));
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                video.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    /** The clips of every track, the sub-projects' too (whichever project is selected): the timeline draws them all. */
    static List<String> clips(Editor editor) {
        Map<String, List<String>> tracks = ReflectionHelpers.getField(ReflectionHelpers.getField(editor, "state"), "tracks");
        List<String> all = new ArrayList<>();
        for (List<String> clips : tracks.values()) {
            all.addAll(clips);
        }
        return all;
    }

    /** An MP4 container with its file type and movie header boxes (the renderer draws no frames). */
    public static void writeMp4(File file) throws IOException {
        try (DataOutputStream o = new DataOutputStream(new FileOutputStream(file))) {
            o.writeInt(24);
            o.writeBytes("ftypisom");
            o.writeInt(512);
            o.writeBytes("isommp41");
            o.writeInt(8 + 108);
            o.writeBytes("moov");
            o.writeInt(108);
            o.writeBytes("mvhd");
            o.writeInt(0);          // version, flags
            o.writeInt(0);          // creation time
            o.writeInt(0);          // modification time
            o.writeInt(1000);       // timescale
            o.writeInt(0);          // duration
            o.writeInt(0x00010000); // rate 1.0
            o.writeShort(0x0100);   // volume 1.0
            o.write(new byte[10]);  // reserved
            int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
            for (int m : matrix) {
                o.writeInt(m);
            }
            o.write(new byte[24]);  // pre-defined
            o.writeInt(1);          // next track id
        }
    }

    /**
     * What a device reads from a video this stand-in wrote (the box at its end, wherever the file was copied): its
     * metadata and first frame, handed to Robolectric's media retriever (ShadowDeviceMediaMetadataRetriever asks).
     */
    public static void describeExported(String path) {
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
                    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
                    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
                    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
                    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
                    if (png.length > 0) {
                        ShadowMediaMetadataRetriever.addFrame(source, 0, BitmapFactory.decodeByteArray(png, 0, png.length));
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
