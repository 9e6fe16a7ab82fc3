/*
 * Process-wide front for the Android DownloadManager. init binds the application context, the
 * system service and a completion receiver. After that, enqueueTask submits DownloadTask requests
 * into the app's external video_download folder and records each task by its download id. The
 * receiver later looks tasks up in taskMap, and ProgressPoller reads percentages through
 * getDownloadProgress. init must run before the other methods, since they dereference mContext or
 * downloadManager.
 */
package com.taobao.tixel.pimarvel.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadManagerWrapper {
    private static final class SingletonHolder {
        private static final DownloadManagerWrapper INSTANCE = new DownloadManagerWrapper();
    }

    public static DownloadManagerWrapper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Context mContext;

    private DownloadManager downloadManager;
    private boolean mInit = false;

    /**
     * Shared with DownloadCompleteReceiver; it is filled by enqueueTask and emptied by the
     * receiver.
     */
    Map<Long, DownloadTask> taskMap = new HashMap<>();

    private DownloadManagerWrapper(){
    }

    private void registerCompleteReceiver(){
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        DownloadCompleteReceiver receiver = new DownloadCompleteReceiver(this);
        // Registered on the application context and never unregistered by this class.
        mContext.registerReceiver(receiver, intentFilter);
    }

    public long enqueueTask(DownloadTask task) {
        Uri uri = Uri.parse(task.mUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The task name becomes the file name, so DownloadTask.getFile finds the result under
        // getDownloadDir.
        request.setDestinationInExternalFilesDir(mContext, "video_download", task.mName);
        // Hidden notifications keep the transfer out of the status bar.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        long enqueueId = downloadManager.enqueue(request);
        task.setDownloadId(enqueueId);
        taskMap.put(enqueueId, task);
        return enqueueId;
    }

    public File getDownloadDir(){
        return mContext.getExternalFilesDir("video_download");
    }

    public int getDownloadProgress(long downloadId){
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor == null) {
            return 0;
        }
        try {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                long total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long download = cursor.getLong(index);

                // An unknown or zero total size reports 0 instead of dividing by zero.
                if(total <= 0) return 0;
                // Multiplying before dividing keeps the percentage exact in long arithmetic: 512
                // of 2048 bytes gives 51200 / 2048 = 25.
                return (int)(100 * download / total);
            }
        } finally {
            cursor.close();
        }
        return 0;
    }

    public Context getContext() {
        return mContext;
    }

    public void init(Context context) {
        // Later calls are ignored, even with a different context.
        if(mInit) return;
        mInit = true;
        mContext = context.getApplicationContext();
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        registerCompleteReceiver();
    }


}
