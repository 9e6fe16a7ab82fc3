/*
 * Process-wide download settings held in public static fields with no synchronization, so every
 * caller shares one value per field, and each field must be assigned before code that reads it
 * runs.
 */
package com.taobao.download;

import android.content.Context;

import com.taobao.download.api.DirectoryLister;
import com.taobao.download.api.EventTracker;
import com.taobao.download.api.Logger;
import com.taobao.download.api.PathProvider;
import com.taobao.download.api.TaskDispatcher;
import com.taobao.download.api.TaskExecutor;
import com.taobao.download.api.TaskFactory;
import com.taobao.download.api.TaskPriorityProvider;
import com.taobao.download.api.TempDirProvider;
import com.taobao.download.task.chunk.ChunkDownloader;

public class DownloadConfig {
    /**
     * Read by DefaultTempDirProvider to resolve the storage directory; stays null until the host
     * assigns it.
     */
    public static Context sContext;

    public static Logger logger;
    public static EventTracker eventTracker;
    public static boolean debugMode;
    public static TaskDispatcher dispatcher;
    public static TaskExecutor executor;
    public static TaskFactory taskFactory;
    public static TaskPriorityProvider priorityProvider;
    public static TempDirProvider tempDirProvider;
    public static PathProvider pathProvider;

    /**
     * These defaults of 2 and 10 stay in effect unless the host overwrites them.
     */
    public static int retryCount = 2;
    public static int threadCount = 10;
    public static DirectoryLister directoryLister;
    public static Class<? extends ChunkDownloader> defaultDownloaderClass;
}
