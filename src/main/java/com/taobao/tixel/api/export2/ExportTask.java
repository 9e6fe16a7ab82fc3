/*
 * Abstract clip export: setters and add collect context, output path and ClipRequests, and
 * toSingle gives a Single ClipBatch, reporting progress.
 */
package com.taobao.tixel.api.export2;

import android.content.Context;

import com.taobao.tixel.api.export.ProgressCallback;

import io.reactivex.Single;

import java.io.File;

public abstract class ExportTask {

    public abstract ExportTask setContext(Context context);

    public abstract void setOutputPath(File path);

    public abstract void add(ClipRequest clipInfo);

    public abstract void fitRectLength(ClipRequest clipInfo, int windowLength);

    public abstract Single<ClipBatch> toSingle(ProgressCallback<Object> feedback);
}
