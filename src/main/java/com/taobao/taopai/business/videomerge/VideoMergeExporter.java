package com.taobao.taopai.business.videomerge;

import android.content.Context;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;

import java.io.File;

/**
 * Exports a session's project to a video file in the project's output folder.
 */
public class VideoMergeExporter {

    private final Context mContext;
    private VideoTranscoderProxy mProxy;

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
        mProxy = new VideoTranscoderProxy(mContext, callBack);
        mProxy.start(bootstrap, session, output, true, 0);
    }

    public void cancel() {
        if (mProxy != null) {
            mProxy.cancel();
        }
    }
}
