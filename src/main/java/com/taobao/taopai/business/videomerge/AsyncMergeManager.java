/*
 * Runs one background export of a flow's session, reports it as local broadcasts with action
 * video_merge, then runs a completion runnable. start restores the session from the intent and
 * hands it to a VideoMergeExporter, with this object as the callback. Progress, completion and
 * errors come back through the three callback methods. The mEnded flag makes the first completion
 * or error final: later callbacks send nothing, and the runnable runs at most once.
 */
package com.taobao.taopai.business.videomerge;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;

/**
 * Merges the video of a flow in the background (while the user goes on to publish) and tells
 * the publisher how it goes with "video_merge" local broadcasts: merge_state 2 with
 * merge_progress while it runs, 4 with output_path when done, 0 with err_msg when it failed.
 */
class AsyncMergeManager implements IExportCallBack {

    static final String ACTION_VIDEO_MERGE = "video_merge";

    private final Context mContext;
    private final Runnable mOnComplete;
    private VideoMergeExporter mExporter;
    /**
     * Set by the first completion or error; after that every callback is ignored.
     */
    private boolean mEnded;

    AsyncMergeManager(Context context, Runnable onComplete) {
        mContext = context;
        mOnComplete = onComplete;
    }

    /** Restores the session that the intent carries and starts exporting it. */
    void start(Intent intent) {
        if (intent == null) {
            onError(new IllegalArgumentException("no session to merge"));
            return;
        }
        // Any runtime failure while restoring the session or starting the export becomes an error
        // broadcast instead of reaching the caller.
        try {
            TaopaiParams params = (TaopaiParams) intent.getSerializableExtra("taopai_enter_param");
            SessionBootstrap bootstrap = Sessions.bootstrap(mContext, intent, null);
            SessionClient session = bootstrap.createSessionClient();
            mExporter = VideoMergeExporter.obtain(mContext);
            mExporter.start(bootstrap, session, params, this);
        } catch (RuntimeException e) {
            onError(e);
        }
    }

    void cancel() {
        if (mExporter != null) {
            mExporter.cancel();
        }
        // Sends the error broadcast and runs the completion runnable even if no exporter was
        // started. If the merge had already ended, only the exporter's cancel has any effect.
        onError(new InterruptedException("merge cancelled"));
    }

    private void send(Intent result) {
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(result);
    }

    private void end() {
        if (!mEnded) {
            mEnded = true;
            if (mOnComplete != null) {
                mOnComplete.run();
            }
        }
    }

    @Override
    public void onProgress(float progress) {
        if (mEnded) {
            return;
        }
        send(new Intent(ACTION_VIDEO_MERGE).putExtra("merge_state", 2).putExtra("merge_progress", progress));
    }

    @Override
    public void onComplete(String videoPath) {
        if (mEnded) {
            return;
        }
        // Progress is forced to 1 on success, so listeners see a full bar together with
        // output_path.
        send(new Intent(ACTION_VIDEO_MERGE).putExtra("merge_state", 4).putExtra("merge_progress", 1f)
                .putExtra("output_path", videoPath));
        end();
    }

    @Override
    public void onError(Exception e) {
        if (mEnded) {
            return;
        }
        send(new Intent(ACTION_VIDEO_MERGE).putExtra("merge_state", 0).putExtra("err_msg", String.valueOf(e)));
        end();
    }
}
