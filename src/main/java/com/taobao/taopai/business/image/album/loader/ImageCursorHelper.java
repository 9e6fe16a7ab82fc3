package com.taobao.taopai.business.image.album.loader;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.taobao.taopai.business.image.edit.entities.MediaImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the images of an album (or of all albums) from the media store off the main thread,
 * newest first, at most {@link #setMaxImageSize} of them.
 */
public class ImageCursorHelper {

    public interface LoaderCallback {
        void onLoadFinished(List<MediaImage> loadedImages);

        void onLoaderReset();
    }

    private static final String[] PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};

    private final FragmentActivity activity;
    private final LoaderCallback callback;
    private int maxImageSize = Integer.MAX_VALUE;
    private AsyncTask<Void, Void, List<MediaImage>> task;
    private boolean loaded;

    public ImageCursorHelper(FragmentActivity activity, LoaderCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void setMaxImageSize(int maxImageSize) {
        this.maxImageSize = maxImageSize > 0 ? maxImageSize : Integer.MAX_VALUE;
    }

    /** Loads the images of the bucket; null or {@link AlbumLoaderHelper#ALL_BUCKET_ID} loads all. */
    public void start(final String bucketId) {
        cancel();
        task = new AsyncTask<Void, Void, List<MediaImage>>() {
            @Override
            protected List<MediaImage> doInBackground(Void... voids) {
                return query(bucketId);
            }

            @Override
            protected void onPostExecute(List<MediaImage> images) {
                loaded = true;
                if (callback != null) {
                    callback.onLoadFinished(images);
                }
            }
        };
        task.execute();
    }

    private void cancel() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    /** Stops loading; the callback is told when images were delivered before. */
    public void destory() {
        cancel();
        if (loaded && callback != null) {
            callback.onLoaderReset();
        }
        loaded = false;
    }

    private List<MediaImage> query(String bucketId) {
        List<MediaImage> images = new ArrayList<>();
        boolean all = bucketId == null || AlbumLoaderHelper.ALL_BUCKET_ID.equals(bucketId);
        String selection = all ? null : MediaStore.Images.Media.BUCKET_ID + "=?";
        String[] args = all ? null : new String[]{bucketId};
        try (Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (c != null) {
                while (c.moveToNext() && images.size() < maxImageSize) {
                    MediaImage image = MediaImage.valueOf(c);
                    if (image != null) {
                        images.add(image);
                    }
                }
            }
        } catch (RuntimeException e) {
            // no access to the media store: no images
        }
        return images;
    }
}
