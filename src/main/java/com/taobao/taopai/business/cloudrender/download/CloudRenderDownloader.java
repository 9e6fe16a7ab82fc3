/*
 * Gets the download URL of a stream's recording and starts the download. startCheck arms a
 * 10-second check. If a custom RTC message with a URL arrives first, the check is dropped and the
 * download starts from the message. Otherwise the check asks CloudRenderHttpUrlPuller, which
 * answers through onSuccess or onFail. Each new URL cancels the running task and starts a new
 * CloudRenderDownloadTask. cancel sets a destroyed flag that makes later messages and puller
 * results be ignored until startCheck or retryDownload clears it.
 */
package com.taobao.taopai.business.cloudrender.download;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.cloudrender.CloudRenderStat;
import com.taobao.taopai.business.cloudrender.Error;
import com.taobao.taopai.business.cloudrender.ICloudRenderStateListener;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.trtc.api.ITrtcObserver;

/**
 * 下载相关操作和管理
 */
public class CloudRenderDownloader implements CloudRenderHttpUrlPuller.Callback, ITrtcObserver.ICustomMessageObserver {


    private static final String TAG = "CloudRenderDownloader";

    /**
     * startCheck sets these ids. The stream id tags every listener call and is compared by
     * retryDownload.
     */
    String mUserId, mStreamId;

    private Context mContext;
    private ICloudRenderStateListener mRenderStateListener;
    CloudRenderHttpUrlPuller mUrlPuller;
    /**
     * Holds the last URL handed to downloadVideo, so that retryDownload can start it again.
     */
    private String mDownloadUrl;
    private boolean mIsDestroy = false;
    private long mDownloadUrlMsgTime; // 下载链接通知收到的时间戳
    /**
     * Only one task runs at a time, because downloadVideo cancels the previous task before
     * replacing it.
     */
    private CloudRenderDownloadTask mCurrentDownloadTask;

    public CloudRenderDownloader(Context context, ICloudRenderStateListener listener) {
        mContext = context;
        mRenderStateListener = listener;
    }

    public void cancel() {
        UIPoster.removeCallbacks(mCheckDownloadUrlTask);
        if (mCurrentDownloadTask != null) {
            mCurrentDownloadTask.cancel();
        }
        mIsDestroy = true;
    }

    public void startCheck(String useId, String streamId) {
        mIsDestroy = false;
        mUserId = useId;
        mStreamId = streamId;

        // The pull runs only if no URL message removes it within 10 seconds.
        UIPoster.postDelayed(mCheckDownloadUrlTask, 10000L);

        // The time stamped here lets onRecvMessage log how long the URL message took after the
        // check was armed.
        mDownloadUrlMsgTime = SystemClock.elapsedRealtime();
    }

    /**
     * 主动轮询下载地址，如果用户没收到URL回调通知，由端主动检查
     */
    private Runnable mCheckDownloadUrlTask = new Runnable() {
        @Override
        public void run() {
            // The puller is created once and reused by later checks.
            if (null == mUrlPuller) {
                mUrlPuller = new CloudRenderHttpUrlPuller(CloudRenderDownloader.this);
            }
            mUrlPuller.checkRecordResult(mUserId, mStreamId);

            // Reaching this point means the URL message did not arrive within the delay, so a
            // message-timeout error is recorded.
            CloudRenderStat.statError(CloudRenderStat.ERROR_TYPE_DOWNLOAD_MSG_TIMEOUT, "0", "");
        }
    };

    private void downloadVideo(String url) {
        // A null URL ends the download at once with error code 2 and an empty path, and no task is
        // created.
        if (url == null) {
            Error error = new Error(2, "视频下载地址为空,请稍后重试");
            mRenderStateListener.onDownloadFinish(mStreamId, "", error);
            return;
        }

        mDownloadUrl = url;
        if (mCurrentDownloadTask != null) {
            mCurrentDownloadTask.cancel();
        }
        mCurrentDownloadTask = new CloudRenderDownloadTask(mStreamId, mRenderStateListener);
        mCurrentDownloadTask.start(mContext, url);
    }

    @Override
    public void onFail(final Error error) {
        // Results that arrive after cancel are dropped, so the listener hears nothing more for a
        // closed session.
        if (mIsDestroy) {
            return;
        }
        mRenderStateListener.onDownloadFinish(mStreamId, null, error);
    }

    @Override
    public void onSuccess(String mRecordUrl) {
        Log.i(TAG, "get download url = " + mRecordUrl);
        if (mIsDestroy) {
            return;
        }

        downloadVideo(mRecordUrl);
    }

    /////////////////////////////////////////////////////////////////////////
    /////////                      自定义消息                        ///////
    /////////////////////////////////////////////////////////////////////////


    @Override
    public void onRecvMessage(String channelId, String jsonMsg) {
        if (mIsDestroy) {
            return;
        }

        // Only a message that parses to a non-empty downloadUrl starts a download; any other
        // message is only logged.
        if (!TextUtils.isEmpty(jsonMsg)) {
            CloudRenderUrlResponseModel response =
                    JSON.parseObject(jsonMsg, CloudRenderUrlResponseModel.class);
            if (response != null && !TextUtils.isEmpty(response.downloadUrl)) {
                downloadVideo(response.downloadUrl);
                //收到消息就不用pull了
                UIPoster.removeCallbacks(mCheckDownloadUrlTask);
                Log.i(TAG, "Receive download msg time = " + (SystemClock.elapsedRealtime() - mDownloadUrlMsgTime));
            }
        }
        Log.i("Trtc message", "onRecvMessage " + jsonMsg);
    }

    public void retryDownload(String streamId) {
        mIsDestroy = false;

        // A retry happens only for the same stream and only after a URL has been seen. Otherwise
        // nothing starts and the mismatch is logged.
        if (TextUtils.equals(streamId, mStreamId) && !TextUtils.isEmpty(mDownloadUrl)) {
            downloadVideo(mDownloadUrl);
        } else {
            Log.e(TAG, "retryDownload download error " + mDownloadUrl + ", mStreamId " +mStreamId+ ", input id = " + streamId);
        }
    }
}
