/*
 * Abstract export job that is given an output file, a shard mask and listeners, then run with
 * start and stopped with cancel.
 */
package com.taobao.tixel.api.export;

import java.io.File;

public abstract class ExportTask
{
    public static final int ID_MUXER = 0;

    public static final int ID_VIDEO_COMPOSITOR = 1;

    /**
     * Result codes: success is zero and failures are negative, with cancellation at -4 and error
     * at -5.
     */
    public static final int RESULT_SUCCESS = 0;

    public static final int RESULT_CANCELLED = -4;

    public static final int RESULT_ERROR = -5;

    public abstract void setOutputPath(File file);

    public abstract void setShardMask(int shardMask);

    public abstract void setOnErrorCallback(EventCallback<ExportTask, Throwable> errorCallback);

    public abstract void setOnCompletionCallback(EventCallback<ExportTask, String> outputFile);

    public abstract void setOnProgressCallback(ProgressCallback<ExportTask> callback);

    public abstract float getDuration();

    public abstract void start();

    public abstract void cancel();
}
