/*
 * Downloads the result file of one cloud-composed media item for a listener, or reuses a cached
 * copy. start() builds the cache path and reports success at once if that file already exists.
 * Otherwise it enqueues a request with DownloadManager2, with this object as the download
 * listener, and stores the returned id on the item so cancel() can find the request. Progress,
 * finish and error callbacks from the download manager are forwarded to the listener with the
 * stored item attached.
 */
package com.taobao.taopai.business.cloudcompositor.download;

import android.content.Context;

import com.taobao.download.DownloadManager2;
import com.taobao.download.request.DownloadListener2;
import com.taobao.download.request.DownloadItem;
import com.taobao.download.request.DownloadRequest;
import com.taobao.download.request.TaskInfo;
import com.taobao.taopai.business.cloudcompositor.CloudComposeHelper;
import com.taobao.taopai.business.cloudcompositor.CloudComposeMediaItem;
import com.taobao.taopai.utils.StringUtils;

import java.io.File;

class CloudComposeDownloadTask implements DownloadListener2 {

    private static final String TAG = "CloudCompositorDownloader";

    private ICloudComposeDownloadListener mListener;

    private CloudComposeMediaItem mCompositorMediaItem;

    public CloudComposeDownloadTask(ICloudComposeDownloadListener listener) {
        this.mListener = listener;
    }

    public void start(Context context, CloudComposeMediaItem item, String bizLine, String url) {
        this.mCompositorMediaItem = item;
        // The file name is the item's hash code plus a suffix taken from the URL, so hash 12345
        // with ".mp4" gives "12345.mp4". The path below is a plain concatenation, so the cache
        // directory string must end with a separator.
        String fileName = item.hashCode() + StringUtils.getSuffixFromUrl(url, ".mp4");
        String savePath = CloudComposeHelper.getFileCachePath(context);
        String filePath = savePath + fileName;
        File file = new File(filePath);
        // already downloaded before: reuse the cached file
        if (file.exists()) {
            // Success is reported synchronously here, before start() returns and without any
            // download id being set on the item.
            mListener.onDownloadSuccess(mCompositorMediaItem, filePath);
            return;
        }
        DownloadRequest request = new DownloadRequest();
        request.options.bizId = mCompositorMediaItem.getBizLine();
        DownloadItem item0 = new DownloadItem();
        item0.name = fileName;
        item0.url = url;
        request.options.savePath = savePath;
        request.items.add(item0);
        mCompositorMediaItem.setDownloadId(DownloadManager2.getInstance().enqueue(request, this));
    }

    public void cancel() {
        DownloadManager2.getInstance().cancel(mCompositorMediaItem.getDownloadId());
    }

    @Override
    public void onFinish(boolean success) {

    }

    @Override
    public void onDownloadProgress(int progress) {
        mListener.onDownloadProgress(mCompositorMediaItem, progress);
    }

    @Override
    public void onDownloadFinish(String id, String fullFilePath) {
        mListener.onDownloadSuccess(mCompositorMediaItem, fullFilePath);
    }

    @Override
    public void onDownloadError(String id, int ret, String msg) {
        mListener.onDownloadFail(mCompositorMediaItem, String.valueOf(ret), msg);
    }

    public void onNetworkLimit(int i, TaskInfo taskInfo, DownloadListener2.LimitInfo limitInfo) {

    }

    public void onDownloadStateChange(String s, boolean b) {

    }
}
