/*
 * Gives tests a device media store that the album can read. putPhoto and putClips write the media
 * files through ProgramDriver, store their paths (and, for videos, their lengths) in static fields
 * of a provider class, and register that class with Robolectric under MediaStore's authority. They
 * then grant the media permissions. Photos answers any images query with one row built from its
 * static path. Videos answers with one row per file, ids counting from 1, and opens a file by its
 * id. The static fields are shared by every provider instance and must be set before the provider
 * is registered and queried.
 */
package com.taobao.tixel.magicwand;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's media store as the album reads it: one picture or some videos, written under the app's storage
 * and listed by a content provider that answers the album's queries.
 */
public final class TestMediaStore {
    /**
     * Only static helpers; no instances.
     */
    private TestMediaStore() {
    }

    /**
     * Writes a picture of the given size to the file, makes it the media store's one picture and grants the
     * album's permissions.
     */
    public static File putPhoto(Application app, File file, int width, int height) throws Exception {
        // The width and height only shape the written file: Photos reports 1280 by 960 in its
        // WIDTH and HEIGHT columns whatever is passed here.
        ProgramDriver.writePhoto(file, width, height);
        // Static, so a later call replaces the picture; it must be set before registration because
        // the provider reads it on every query.
        Photos.path = file.getPath();
        // From here, content resolver queries for media store uris reach a Photos instance.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        ProgramDriver.grantMediaPermissions(app);
        return file;
    }

    /**
     * Writes a stand-in video to the file, makes it the media store's one video, of the given length (the media
     * retriever tells it and the size too), and grants the album's permissions.
     */
    public static File putClip(Application app, File file, long durationMs) throws Exception {
        // Wrapped in one-element arrays, so this video gets id 1 in the Videos rows.
        putClips(app, new File[] {file}, new long[] {durationMs});
        return file;
    }

    /** As putClip, for several videos: the media store lists them in this order, the first with id 1. */
    public static void putClips(Application app, File[] files, long[] durationsMs) throws Exception {
        // durationsMs needs at least as many entries as files, since each index of files reads
        // durationsMs[i].
        for (int i = 0; i < files.length; i++) {
            ProgramDriver.writeClip(files[i]);
            // The metadata is keyed by the file's path, so a media retriever opened on that path
            // sees these values.
            DataSource source = DataSource.toDataSource(files[i].getPath());
            // The length goes in as a decimal string, for example 5000 ms as "5000".
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationsMs[i]));
            // Every clip reports 720 x 1280, the same size the Videos rows give in their WIDTH and
            // HEIGHT columns.
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        }
        // The first file is read here, so an empty array throws at this point after nothing has
        // been written.
        Videos.path = files[0].getPath();
        Videos.files = files;
        Videos.durations = durationsMs;
        // Registered only after the static arrays are set, because each query and openFile reads
        // them.
        Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
        ProgramDriver.grantMediaPermissions(app);
    }

    /** The device's media store, holding one picture (and no videos). */
    public static class Photos extends ContentProvider {
        public static String path;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // With no projection the cursor has only the _ID column, which falls to the default
            // case and reads 1.
            String[] columns = projection != null ? projection : new String[] {MediaStore.Images.Media._ID};
            MatrixCursor cursor = new MatrixCursor(columns);
            // A videos uri such as one whose path has /video/ gets an empty cursor with the asked
            // columns, so the album finds no videos.
            if (uri.getPath().contains("/video/")) {
                return cursor;
            }
            // Exactly one row whatever the selection, arguments or order; columns not named below,
            // _ID among them, read 1L.
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                switch (columns[i]) {
                    case MediaStore.Images.Media.DATA: row[i] = path; break;
                    case MediaStore.Images.Media.DISPLAY_NAME: row[i] = new File(path).getName(); break;
                    case MediaStore.Images.Media.MIME_TYPE: row[i] = "image/jpeg"; break;
                    case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[i] = "Camera"; break;
                    case MediaStore.Files.FileColumns.MEDIA_TYPE: row[i] = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE; break;
                    case MediaStore.Images.Media.WIDTH: row[i] = 1280; break;
                    case MediaStore.Images.Media.HEIGHT: row[i] = 960; break;
                    // The written file's real length, which is 0 if the file does not exist.
                    case MediaStore.Images.Media.SIZE: row[i] = new File(path).length(); break;
                    default: row[i] = 1L; break;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        /**
         * Writes are accepted and ignored: insert gives no uri, delete and update report no rows.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The device's media store, holding the videos (720 x 1280) and no pictures, which it opens for reading; a video's uri lists its row. */
    public static class Videos extends ContentProvider {
        /** The first video's path. */
        public static String path;
        /**
         * Parallel to durations: index v holds the video with id v + 1.
         */
        static File[] files;
        static long[] durations;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection != null ? projection : new String[] {MediaStore.Video.Media._ID};
            MatrixCursor cursor = new MatrixCursor(columns);
            // An images uri gets an empty cursor, so the album finds no pictures here.
            if (uri.getPath().contains("/images/")) {
                return cursor;
            }
            // A numeric last segment asks for one video: for .../video/media/2 only v = 1 passes
            // the filter. A segment like "media" is not digits, so every video gets a row. An id
            // outside 1..count gives an empty cursor.
            String id = uri.getLastPathSegment();
            for (int v = 0; v < files.length; v++) {
                if (id != null && id.matches("\\d+") && Long.parseLong(id) != v + 1) {
                    continue;
                }
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    switch (columns[i]) {
                        // Ids are 1-based longs, matching openFile's id - 1 lookup.
                        case MediaStore.Video.Media._ID: row[i] = v + 1L; break;
                        case MediaStore.Video.Media.DATA: row[i] = files[v].getPath(); break;
                        case MediaStore.Video.Media.DISPLAY_NAME: row[i] = files[v].getName(); break;
                        case MediaStore.Video.Media.MIME_TYPE: row[i] = "video/mp4"; break;
                        case MediaStore.Video.Media.BUCKET_DISPLAY_NAME: row[i] = "Camera"; break;
                        case MediaStore.Files.FileColumns.MEDIA_TYPE: row[i] = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO; break;
                        case MediaStore.Video.Media.DURATION: row[i] = durations[v]; break;
                        case MediaStore.Video.Media.WIDTH: row[i] = 720; break;
                        case MediaStore.Video.Media.HEIGHT: row[i] = 1280; break;
                        default: row[i] = 1L; break;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return "video/mp4"; }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // A numeric id picks files[id - 1], e.g. 2 opens the second file; any other last
            // segment opens the first. An id of 0 or above the count throws
            // ArrayIndexOutOfBoundsException.
            String id = uri.getLastPathSegment();
            File f = id != null && id.matches("\\d+") ? files[Integer.parseInt(id) - 1] : files[0];
            // Opened read-only whatever mode the caller asked for.
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
