package com.taobao.taopai.business.videomerge;

import android.content.Context;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.tixel.api.export.ExportTask;

import java.io.File;

/**
 * Exports a session's project to a video file in the project's output folder: a project of one
 * clip is transcoded; any other is composed into one video (the composition exporter joins its
 * clips, and fails on none).
 */
public class VideoMergeExporter {

    private final Context mContext;
    private VideoTranscoderProxy mProxy;
    private ExportTask mComposer;

    private VideoMergeExporter(Context context) {
        mContext = context;
    }

    public static VideoMergeExporter obtain(Context context) {
        return new VideoMergeExporter(context);
    }

    /** Starts the export; the callback hears its progress and end. */
    public void start(SessionBootstrap bootstrap, SessionClient session, TaopaiParams params,
                      IExportCallBack callBack) {
        File output = ProjectCompat.createVideoOutputPath(mContext, session.getProject());
        if (ProjectCompat.getVideoTrackCount(session.getProject()) != 1) {
            mComposer = bootstrap.createExporter(session, false);
            // the composer reports the seconds exported of its duration
            mComposer.setOnProgressCallback((task, mask, seconds) -> callBack.onProgress(seconds / task.getDuration()));
            mComposer.setOnErrorCallback((task, error) -> callBack.onError(
                    error instanceof Exception ? (Exception) error : new Exception(error)));
            mComposer.setOnCompletionCallback((task, path) -> callBack.onComplete(path));
            mComposer.setOutputPath(output);
            mComposer.start();
            return;
        }
        mProxy = new VideoTranscoderProxy(mContext, callBack);
        mProxy.start(bootstrap, session, output, true, 0);
    }

    public void cancel() {
        if (mProxy != null) {
            mProxy.cancel();
        }
        if (mComposer != null) {
            mComposer.cancel();
        }
    }
}
