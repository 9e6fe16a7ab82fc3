/*
 * Wraps the platform download service as a singleton. Once init has stored a context and the
 * service, download enqueues a DownloadTask into the app's external "video_download" folder and
 * maps the returned id to that task. When the system's completion broadcast arrives, the matching
 * task is told to finish and then dropped from the map. getDownloadPercent reads the service's
 * byte counters for one id. init must run before download, getDownloadPercent or getRootFile,
 * since they use the context and service it sets.
 */
package com.taobao.taopai.m3u8;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {
    private final static String FOLDER = "video_download";
    private Context mContext;
    private android.app.DownloadManager mDownloadManager;
    /**
     * Keyed by the id that enqueue returns; an entry is removed when its completion broadcast
     * arrives, so the map holds only tasks still pending.
     */
    Map<Long, DownloadTask> mDownloadMaps = new HashMap<>();
    private boolean mInit = false;

    DownloadManager() {

    }

    // Holds the lazily created singleton instance.
    public static final class Holder {
        static final DownloadManager Instance = new DownloadManager();

        private Holder() {

        }
    }

    public static DownloadManager getInstance() {
        return Holder.Instance;
    }

    /**
     * Repeat calls return at once, so only one receiver is registered. The application context is
     * kept because the singleton lives as long as the process.
     */
    public void init(Context context) {
        if (mInit) {
            return;
        }
        mInit = true;
        mContext = context.getApplicationContext();
        mDownloadManager = (android.app.DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        registerListener();
    }

    private void registerListener() {
        IntentFilter filter = new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                long id = intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Ids not in the map, such as downloads enqueued elsewhere or a missing extra read
                // as -1, are ignored.
                DownloadTask task = mDownloadMaps.get(id);
                if (task != null) {
                    task.notifyFinish();
                    mDownloadMaps.remove(id);

                }
            }
        };

        mContext.registerReceiver(receiver, filter);
    }

    public long download(DownloadTask task) {
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(task.mUrl));
        // The file lands at getRootFile()/mName, the same path DownloadTask later checks for
        // success.
        request.setDestinationInExternalFilesDir(mContext, FOLDER, task.mName);
        request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_HIDDEN);
        long id = mDownloadManager.enqueue(request);
        // The id is bound before the task is mapped, so the receiver and the progress poll both
        // see it.
        task.bindId(id);
        mDownloadMaps.put(id, task);
        return id;
    }

    public int getDownloadPercent(long id) {
        android.app.DownloadManager.Query query = new android.app.DownloadManager.Query().setFilterById(id);
        Cursor cursor = null;
        try {
            cursor = mDownloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int sofarIndex = cursor.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                int totalIndex = cursor.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                long total = cursor.getLong(totalIndex);
                long process = cursor.getLong(sofarIndex);
                // The total size is not positive until the service knows it; returning 0 then
                // avoids a division by zero.
                if (total <= 0) {
                    return 0;
                }
                // Multiplying before dividing keeps precision: 512 of 2048 bytes gives 51200 /
                // 2048 = 25.
                return (int) (process * 100 / total);

            } else {
                return 0;
            }
        } finally {
            // Closing in finally releases the cursor on every path, including the early returns.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public File getRootFile() {
        return mContext.getExternalFilesDir(FOLDER);
    }

    public Context getContext() {
        return mContext;
    }
}
