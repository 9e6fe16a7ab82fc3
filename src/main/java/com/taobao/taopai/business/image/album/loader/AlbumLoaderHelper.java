package com.taobao.taopai.business.image.album.loader;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lists the albums (buckets) of the media store's images off the main thread, newest first, with
 * an "all images" row on top; the callback gets a cursor of {@code COLUMN_*} columns.
 */
public class AlbumLoaderHelper {

    public interface LoaderCallback {
        void onLoadFinished(Cursor cursor);

        void onLoaderReset();
    }

    public static final String ALL_BUCKET_ID = "-1";
    public static final String COLUMN_BUCKET_ID = "bucket_id";
    public static final String COLUMN_BUCKET_NAME = "bucket_display_name";
    public static final String COLUMN_COVER_ID = "cover_id";
    public static final String COLUMN_COVER_PATH = "cover_path";
    public static final String COLUMN_COUNT = "count";
    private static final String[] COLUMNS = {"_id", COLUMN_BUCKET_ID, COLUMN_BUCKET_NAME, COLUMN_COVER_ID,
            COLUMN_COVER_PATH, COLUMN_COUNT};

    private final FragmentActivity activity;
    private LoaderCallback callback;
    private AsyncTask<Void, Void, Cursor> task;
    private Cursor current;

    public AlbumLoaderHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public void start(LoaderCallback callback) {
        destory();
        this.callback = callback;
        task = new AsyncTask<Void, Void, Cursor>() {
            @Override
            protected Cursor doInBackground(Void... voids) {
                return queryAlbums();
            }

            @Override
            protected void onPostExecute(Cursor cursor) {
                current = cursor;
                if (AlbumLoaderHelper.this.callback != null) {
                    AlbumLoaderHelper.this.callback.onLoadFinished(cursor);
                }
            }
        };
        task.execute();
    }

    /** Stops the loading and drops the last cursor (the callback is told first). */
    public void destory() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        if (current != null) {
            if (callback != null) {
                callback.onLoaderReset();
            }
            current.close();
            current = null;
        }
    }

    private Cursor queryAlbums() {
        MatrixCursor result = new MatrixCursor(COLUMNS);
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Map<String, Object[]> buckets = new LinkedHashMap<>();
        long firstId = -1;
        String firstPath = null;
        int total = 0;
        try (Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (c != null) {
                while (c.moveToNext()) {
                    long id = c.getLong(0);
                    String path = c.getString(1);
                    String bucketId = c.getString(2);
                    if (total == 0) {
                        firstId = id;
                        firstPath = path;
                    }
                    total++;
                    Object[] row = buckets.get(bucketId);
                    if (row == null) {
                        buckets.put(bucketId, new Object[]{bucketId, c.getString(3), id, path, 1});
                    } else {
                        row[4] = (Integer) row[4] + 1;
                    }
                }
            }
        } catch (RuntimeException e) {
            // no access to the media store: no albums
        }
        long rowId = 0;
        result.addRow(new Object[]{rowId++, ALL_BUCKET_ID, null, firstId, firstPath, total});
        for (Object[] row : buckets.values()) {
            result.addRow(new Object[]{rowId++, row[0], row[1], row[2], row[3], row[4]});
        }
        return result;
    }
}
