/*
 * Process-wide registry that creates download tasks by type and caches them by id, so repeated
 * requests for one id share one task and its state. init must be called first. It keeps the
 * application context, which is used later to bind the FFmpeg service, and it initialises
 * DownloadManagerWrapper.
 */
package com.taobao.tixel.pimarvel.download;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TaskManager {
    private Map<String, BaseDownloadTask> mMap = new HashMap<>();
    private Context mContext;

    /**
     * The instance is created on the first call, through JVM initialisation of the holder class.
     */
    public static TaskManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 将缓存中的对应taskId的callback置为空
    public void removeListener(String taskId) {
        BaseDownloadTask task = mMap.get(taskId);
        if (task != null) {
            task.setCallback(null);
        }
    }

    // 缓存中获取一个id对应的dowloadTask
    public BaseDownloadTask getTask(String id) {
        return mMap.get(id);
    }

    // 根据参数缓存中获取一个id对应的dowloadTask，如果没有就创建一个
    public BaseDownloadTask getOrCreateTask(String id, String url, int TYPE, boolean tt) {
        BaseDownloadTask task = mMap.get(id);
        // A cached task is returned as it is, even if url, TYPE or tt differ from the ones it was
        // built with.
        if (task != null) {
            return task;
        }

        switch (TYPE) {
            case 0:
                task = new HlsTask(url, id, tt);
                break;
            case 1:
                task = new DownloadTask2(url, id);
                break;
            // Any other TYPE returns null and caches nothing.
            default:
                return task;
        }
        mMap.put(id, task);

        return task;
    }

    public void clearListener() {
        for (BaseDownloadTask task : mMap.values()) {
            task.setCallback(null);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        DownloadManagerWrapper.getInstance().init(mContext);
    }

    private static final class InstanceHolder {
        private static final TaskManager INSTANCE = new TaskManager();
    }
}
