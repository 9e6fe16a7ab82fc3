/*
 * Downloads one recorded video through DownloadManager2 and passes the outcome to an
 * ICloudRenderStateListener, tagged with the stream id. start enqueues the request with this
 * object as its DownloadListener2 and reports that the download started. Progress, finish and
 * error then arrive through the listener methods. cancel sets a flag that keeps later callbacks
 * from reaching the listener, while the usage, error and timing stats are still sent.
 */
package com.taobao.taopai.business.cloudrender.download;

import android.content.Context;
import android.os.SystemClock;

import com.taobao.download.DownloadManager2;
import com.taobao.download.request.DownloadItem;
import com.taobao.download.request.DownloadListener2;
import com.taobao.download.request.DownloadRequest;
import com.taobao.download.request.TaskInfo;
import com.taobao.taopai.business.cloudrender.CloudRenderStat;
import com.taobao.taopai.business.cloudrender.Error;
import com.taobao.taopai.business.cloudrender.ICloudRenderStateListener;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.utils.StringUtils;

/**
 * 下载
 */
class CloudRenderDownloadTask implements DownloadListener2 {
    private static final String TAG = "CloudCompositorDownloader";

    private ICloudRenderStateListener mListener;
    private String mStreamId;
    /**
     * Holds the id returned when start enqueues the request; cancel passes it back to the manager.
     */
    private int mDownloadTaskId;
    private long mDownloadStartTime;
    /**
     * start clears this flag and cancel sets it. It gates only the listener calls, not the stats.
     */
    private boolean mIsCancel = false;

    public CloudRenderDownloadTask(String streamId, ICloudRenderStateListener listener) {
        mStreamId = streamId;
        mListener = listener;
    }

    public void cancel() {
        mIsCancel = true;
        DownloadManager2.getInstance().cancel(mDownloadTaskId);
    }

    @Override
    public void onFinish(boolean success) {

    }

    @Override
    public void onDownloadError(String url, int errCode, String err) {
        // A cancelled task says nothing to the listener. Otherwise the failure reaches the
        // listener as a null file name with the manager's error code and text.
        if (!mIsCancel) {
            mListener.onDownloadFinish(mStreamId, null, new Error(errCode, err));
        }

        CloudRenderStat.statUsage(CloudRenderStat.USAGE_DOWNLOAD_STOP);
        CloudRenderStat.statError(CloudRenderStat.ERROR_TYPE_DOWNLOAD_FAIL, String.valueOf(errCode), err);
    }

    @Override
    public void onDownloadFinish(String connectId, String fileName) {
        if (!mIsCancel) {
            // Error code 0 with "download success" marks success, and fileName is passed on as the
            // path.
            mListener.onDownloadFinish(mStreamId, fileName, new Error(0, "download success"));
        }

        CloudRenderStat.statUsage(CloudRenderStat.USAGE_DOWNLOAD_STOP);
        // The duration runs from just before the request was enqueued to this callback, in
        // milliseconds of elapsed realtime.
        CloudRenderStat.statPerformance(CloudRenderStat.TIME_TYPE_DOWNLOAD, SystemClock.elapsedRealtime() - mDownloadStartTime);
    }

    @Override
    public void onDownloadStateChange(String connectId, boolean isUnderAvailable) {

    }

    @Override
    public void onDownloadProgress(int downloadSize) {
        if (!mIsCancel) {
            mListener.onDownloadProgress(mStreamId, downloadSize);
        }
    }

    @Override
    public void onNetworkLimit(int state, TaskInfo taskInfo, DownloadListener2.NetworkLimitCallback callback) {

    }

    public void start(Context context, String url) {
        mIsCancel = false;

        // The name is the URL's hash code followed by the suffix StringUtils takes from the URL,
        // with ".mp4" passed as its second argument. The hash part is the same for the same URL.
        String name = url.hashCode() + StringUtils.getSuffixFromUrl(url, ".mp4");

        DownloadRequest mDownloadRequest = new DownloadRequest();
        mDownloadRequest.param.bizId = "guang_cloud_render";
        DownloadItem downloadItem = new DownloadItem();
        downloadItem.name = name;
        downloadItem.url = url;
        mDownloadRequest.param.storePath = PathConfig.getCloudRenderPath(context);
        mDownloadRequest.items.add(downloadItem);
        // The start time is stamped before enqueuing, so the reported download time includes the
        // manager's own start-up.
        mDownloadStartTime = SystemClock.elapsedRealtime();
        mDownloadTaskId = DownloadManager2.getInstance().download(mDownloadRequest, this);

        mListener.onDownloadStart(mStreamId);
        //埋点
        CloudRenderStat.statUsage(CloudRenderStat.USAGE_DOWNLOAD_START);
    }
}
