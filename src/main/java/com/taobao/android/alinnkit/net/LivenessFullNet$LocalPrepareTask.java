/*
 * Background task that prepares the liveness model from bundled assets. It copies the asset at the
 * given path into the app's files directory, builds a net instance and a session from that copy,
 * and hands the result to the listener on the main thread. The parameters arrive as the model
 * asset path followed by the auth-code area tag, the order in which prepareNet passes them.
 */
package com.taobao.android.alinnkit.net;

import android.content.Context;
import android.os.AsyncTask;

import com.taobao.android.alinnkit.alinn.AliNNNetInstance;
import com.taobao.android.alinnkit.help.KLog;
import com.taobao.android.alinnkit.help.NetPrepareTask;
import com.taobao.android.alinnkit.help.Utility;
import com.taobao.android.alinnkit.intf.NetPreparedListener;

import java.io.IOException;

/**
 * 模型复制、加载任务
 */
public class LivenessFullNet$LocalPrepareTask extends AsyncTask<String, Integer,
        NetPrepareTask.ResultEntry<LivenessFullNet>> {

    /**
     * Called once per run in onPostExecute, with either the ready net or the failure.
     */
    private final NetPreparedListener<LivenessFullNet> mListener;
    private final Context mContext;

    /**
     * @param context  有效的Context对象
     * @param listener 结果回调
     */
    public LivenessFullNet$LocalPrepareTask(Context context, NetPreparedListener<LivenessFullNet> listener) {
        mListener = listener;
        mContext = context;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected NetPrepareTask.ResultEntry<LivenessFullNet> doInBackground(String[] params) {

        final String inputModelPath = params[0];
        final String authCodeAreaTag = params[1];
        // The copy target is the files directory path followed directly by the asset path's
        // suffix, starting at the first character with code 47.
        final String outputFileTarget = mContext.getFilesDir() + inputModelPath.substring(inputModelPath.indexOf(47));

        NetPrepareTask.ResultEntry<LivenessFullNet> result =
                new NetPrepareTask.ResultEntry<>();

        try {
            // Progress is 0 before the copy, 10 after it, and 100 once a session exists; a failure
            // stops before 100.
            publishProgress(0);
            Utility.copyAssetResource2File(mContext, inputModelPath, outputFileTarget);
            publishProgress(10);

            AliNNNetInstance net = AliNNNetInstance.createFromFile(mContext, outputFileTarget, authCodeAreaTag);
            // A null net or session returns a result with neither kitNet nor throwable set, so the
            // listener receives onFailed(null).
            if (net == null)
                return result;
            AliNNNetInstance.Session session = net.createSession(null);
            if (session == null) {
                // The net is released here because no LivenessFullNet will take ownership of it.
                net.release();
                return result;
            }

            publishProgress(100);
            result.kitNet = new LivenessFullNet(net, session);

        } catch (IOException e) {
            // Only an IOException is captured; it reaches the listener through onFailed.
            result.throwable = e;
        }
        KLog.i("AliNNJava", "init net model result=%s, error=%s", result.kitNet, result.throwable);
        return result;
    }

    @Override
    protected void onPostExecute(NetPrepareTask.ResultEntry<LivenessFullNet> result) {
        // Runs on the main thread. A missing kitNet is the only test for failure, whatever the
        // throwable holds.
        if (result.kitNet != null)
            mListener.onSucceeded(result.kitNet);
        else
            mListener.onFailed(result.throwable);
    }
}
