/*
 * Wraps a DefaultMediaTranscoder for an export and turns its progress, completion and error
 * callbacks into IExportCallBack calls. start stores the session client and output file, then
 * builds and starts the transcoder. Completion reads the stored file, so start must come before
 * any callback.
 */
package com.taobao.taopai.business.videomerge;

import android.content.Context;
import android.os.AsyncTask;

import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.media.DefaultMediaTranscoder;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.utils.TPFileUtils;

import java.io.File;

class VideoTranscoderProxy implements DefaultMediaTranscoder.Callback {
    private static final String TAG = "VideoTranscoderProxy";

    private final IExportCallBack mCallBack;
    private final Context mContext;

    private DefaultMediaTranscoder mTranscoder;
    private SessionClient mSessionClient;
    private File mOutputFile;

    VideoTranscoderProxy(Context context, IExportCallBack callBack) {
        this.mContext = context;
        mCallBack = callBack;
    }

    /**
     * The progress type is dropped; only the fraction is forwarded.
     */
    private void onProgress(DefaultMediaTranscoder mediaTranscoder, int type, float progress) {
        mCallBack.onProgress(progress);
    }

    void cancel() {
        // Before start there is no transcoder, so cancelling does nothing.
        if (mTranscoder != null) {
            mTranscoder.cancel();
        }

    }

    @Override
    public void onComplete(DefaultMediaTranscoder transcoder) {
        // With a session client, the output is registered in MediaStore on the AsyncTask pool. The
        // path is reported at once, without waiting for that registration.
        if (mSessionClient != null) {
           AsyncTask.THREAD_POOL_EXECUTOR.execute(() ->{
               TPFileUtils.createVideoInMediaStore(mContext, mOutputFile);
           });
        }
        mCallBack.onComplete(mOutputFile.getAbsolutePath());
    }

    @Override
    public void onError(DefaultMediaTranscoder transcoder, MediaPipelineException error) {
        mCallBack.onError(error);
    }

    /**
     * 开始转码
     */
    void start(SessionBootstrap sessionBootstrap, SessionClient sessionClient,
               File outputFile, boolean hwdecEnabled, int forcedTransCodeMode) {
        mSessionClient = sessionClient;
        mOutputFile = outputFile;
        // Any positive forced mode selects the overload taking that mode and ignores hwdecEnabled.
        // Zero or negative uses the hwdecEnabled overload.
        if (forcedTransCodeMode > 0) {
            mTranscoder = sessionBootstrap.createExportTranscoder(sessionClient,
                    outputFile,
                    this,
                    this::onProgress,
                    forcedTransCodeMode);
        } else {
            mTranscoder = sessionBootstrap.createExportTranscoder(sessionClient,
                    outputFile,
                    this,
                    this::onProgress,
                    hwdecEnabled);
        }

        mTranscoder.start();
    }
}
