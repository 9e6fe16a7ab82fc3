/*
 * Downloads an HLS playlist and its segments. start fetches origin.m3u8 into a folder named by
 * mId, and M3u8MainFileCallback hands the saved file to parse. M3u8Parser then writes local.m3u8
 * and fills segments with DownloadTask objects. Each updateProgress call starts at most one idle
 * segment. Finished or failed segments come back through TsRenameCallback, which calls
 * updateProgress again. ProgressAnimator is given this object as its listener and counts finished
 * segments. The whole task ends with the local playlist path or with error code 1.
 */
package com.taobao.tixel.pimarvel.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tixel.pimarvel.download.transcode.ProgressAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class M3u8Downloader extends BaseDownloadTask implements TaskListener {
    private String mUrl;
    private String mId;

    ProgressAnimator progressTracker;

    private List<DownloadTask> segments;
    private TaskListener segmentCallback = new TsRenameCallback(this);

    public M3u8Downloader(String url, String name) {
        mUrl = url;
        mId = name;
        segments = new ArrayList<>();
        progressTracker = new ProgressAnimator();
        progressTracker.setListener(this);
    }

    private File getTsFile(DownloadTask task) {
        String path = task.getFile().getAbsolutePath();
        // Every ".tmp" in the path is replaced, matching the rename TsRenameCallback applies after
        // a segment finishes.
        path = path.replace(".tmp", ".ts");

        return new File(path);
    }

    final void parse(String m3u8) {
        if (TextUtils.isEmpty(m3u8)) return;
        File file = new File(m3u8);
        if (!file.exists()) return;

        File dir = file.getParentFile();
        File mainFile = new File(dir, "local.m3u8");
        // Cleared so a repeated parse does not keep segments from an earlier playlist.
        segments.clear();

        M3u8Parser.parsePlaylist(mId, m3u8, mainFile.getAbsolutePath(), mUrl, segments);
        // The parser leaves no local.m3u8 when reading or writing failed.
        if (!mainFile.exists()) {
            onError(1, "M3U8DownLoader parse fail");
            return;
        }

        progressTracker.setTotalCount(segments.size());
        for (DownloadTask task : segments) {
            task.withCallback(segmentCallback);
        }
        Log.d("M3U8DownLoader","M3U8DownLoader parse m3u8 file finish");

        updateProgress();
    }

    private int countSegmentsInState(int state) {
        int count = 0;
        for (DownloadTask task : segments) {
            if (task.getState() == state) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onError(int code, String msg) {

        setState(3);
        if (callback != null) {
            callback.onError(code, msg);
        }
    }

    public String getLocalM3u8Path() {
        return new File(DownloadManagerWrapper.getInstance().getDownloadDir(), mId + "/local.m3u8").getAbsolutePath();
    }

    public void updateProgress() {
        Log.d("M3U8DownLoader","M3U8DownLoader Task finish:"+countSegmentsInState(2));
        // Checked first, so an empty segment list finishes straight away.
        if (countSegmentsInState(2) == segments.size()) {
            Log.d("M3U8DownLoader","M3U8DownLoader Task finish");
            onFinish(getLocalM3u8Path());  //需要将url换为本地的m3u8文件路径
        } else if (countSegmentsInState(1) > 3) {
            return;
        } else if (countSegmentsInState(0) <= 0) {
            Log.d("M3U8DownLoader","M3U8DownLoader Task fail");

            if(progressTracker != null){
                progressTracker.cancel();
            }
            onError(1, "M3U8DownLoader Task fail");
        } else {
            for (DownloadTask task : segments) {
                if (task.getState() == 0) {
                    // A segment whose .ts file is already on disk counts as done without
                    // downloading; updateProgress then recurses to look for the next idle one.
                    if (getTsFile(task).exists()) {
                        task.setState(2);
                        progressTracker.advance();
                        updateProgress();
                    } else {
                        task.start();
                        progressTracker.start();
                    }
                    // Only the first idle segment is handled per call.
                    break;
                }
            }
        }
    }

    @Override
    public File getFile() {
        return new File(getLocalM3u8Path());
    }

    @Override
    public void onProgress(float progress) {
        if (callback != null) {
            callback.onProgress(progress);
        }
    }

    @Override
    public void onStart() {
        setState(1);
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void start() {
        Log.d("M3U8DownLoader","M3U8DownLoader start");
        onStart();
        Context context = DownloadManagerWrapper.getInstance().getContext();
        // Same folder as getLocalM3u8Path, so origin.m3u8 and local.m3u8 end up side by side.
        String path = context.getExternalFilesDir("video_download") + File.separator + mId + File.separator + "origin.m3u8";
        new FileDownloader().downloadFile(mUrl, path, new M3u8MainFileCallback(this));
    }

    @Override
    public void onFinish(String filePath) {
        setState(2);
        if (callback != null) {
            callback.onFinish(filePath);
        }
    }
}
