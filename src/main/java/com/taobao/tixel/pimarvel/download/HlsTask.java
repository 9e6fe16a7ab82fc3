/*
 * Downloads an HLS playlist and its segments through M3u8Downloader, then merges them into
 * final.mp4 in the task directory through FFmpegCmdService. start launches the download with a
 * MergeResultListener. When the download finishes, that listener starts a progress animator and
 * calls bindFfmpegService. The service connection runs the command, and MainThreadResultCallback
 * unbinds, writes the flag file on success and calls onMergeFinished. A task counts as done only
 * when a non-empty final.mp4 and a flag file both exist under downloadDir/<id>.
 */
package com.taobao.tixel.pimarvel.download;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;

import com.taobao.taopai.ffmpegcmd.FFmpegCmdService;
import com.taobao.tixel.pimarvel.download.transcode.DurationProgressAnimator;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * m3u8下载任务：先下载m3u8及其ts片段，再通过FFmpeg服务合成final.mp4
 */
public class HlsTask extends BaseDownloadTask {

    // 转码速度,值越大，播放进度越慢
    final float speedFactor;

    final boolean transcode;
    private final String mId;
    private final String mUrl;
    /**
     * Progress animator for the merge stage; each download finish replaces it and onMergeFinished
     * ends it.
     */
    DurationProgressAnimator transcodeTask;
    /**
     * Reset by bindFfmpegService and set by the connection after it issues the command; while it
     * is true, further onServiceConnected calls return early.
     */
    boolean serviceBound = false;
    /**
     * The context and connection from the last bind, which unbindFfmpegService needs.
     */
    Context serviceContext;
    ServiceConnection serviceConnection;

    public HlsTask(String url, String id, boolean transcode) {
        mUrl = url;
        // Without an id the directory name is the MD5 of the URL as 32 lowercase hex characters,
        // so the same URL always maps to the same folder.
        if (TextUtils.isEmpty(id)) {
            this.mId = getMD5(url);
        } else {
            mId = id;
        }
        this.transcode = transcode;
        // Each task keeps its own factor: 5 when transcoding, 0.1 otherwise.
        speedFactor = transcode ? 5.0f : 0.1f;
    }

    final String getMergedPath(String srcPath) {
        // Places the merged file beside the source, e.g. dir/a.m3u8 gives dir/final.mp4.
        File dstFile = new File(new File(srcPath).getParent(), "final.mp4");
        return dstFile.getAbsolutePath();
    }

    final void onMergeFinished(String mergePath) {
        if (transcodeTask != null) {
            transcodeTask.onEnd();
        }

        if (callback != null) {
            File file = new File(mergePath);
            // A missing or empty output counts as failure; on success progress is forced to 1
            // before onFinish.
            if (file.exists() && file.length() > 0) {
                callback.onProgress(1);
                callback.onFinish(mergePath);
            } else {
                callback.onError(2, "merge ts error needtranscode:" + transcode);
            }
        }
    }


    final void bindFfmpegService(Context context, String srcPath, String taget, boolean needTranscode) {
        // Invalid input skips the service and reports at once, based on what already exists at
        // taget.
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(taget) || !new File(srcPath).exists()) {
            onMergeFinished(taget);
            return;
        }

        // Reset so that the new connection's onServiceConnected runs the command.
        serviceBound = false;
        Intent intent = new Intent();
        intent.setClass(context, FFmpegCmdService.class);
        MainThreadResultCallback callback2 = new MainThreadResultCallback(this, taget);
        serviceContext = context;
        serviceConnection = new FfmpegServiceConnection(this, srcPath, taget, needTranscode, callback2);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    // 合成结束后解绑FFmpeg服务
    final void unbindFfmpegService() {
        // Must come after bindFfmpegService, which sets both fields.
        serviceContext.unbindService(serviceConnection);
    }

    // 删除原始m3u8的文件
    private void deleteOriginPlaylist() {

        File file = new File(DownloadManagerWrapper.getInstance().getDownloadDir(), mId);
        // listFiles returns null when the directory does not exist, and nothing is deleted then;
        // the loop stops at the first origin.m3u8.
        File[] files = file.listFiles();
        if (files != null) {
            for (File file1 : files) {
                if (TextUtils.equals(file1.getName(), "origin.m3u8")) {
                    file1.delete();
                    return;
                }
            }
        }
    }

    final boolean createFlagFile() {
        boolean result = false;
        File file = new File(DownloadManagerWrapper.getInstance().getDownloadDir(), mId + File.separator + "flag");
        try {
            // createNewFile returns false when the flag already exists, and an IOException also
            // yields false.
            result = file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;

    }

    private static String getHashString(MessageDigest digest) {
        StringBuilder builder = new StringBuilder();

        for (byte b : digest.digest()) {
            // Each byte becomes two hex digits, high nibble first, and masking with 0xf drops sign
            // extension: byte -1 gives ff, and byte 10 gives 0a with its leading zero.
            builder.append(Integer.toHexString((b >> 4) & 0xf));
            builder.append(Integer.toHexString(b & 0xf));
        }

        return builder.toString();
    }

    private static String getMD5(String message) {
        String md5 = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(message.getBytes(Charset.forName("UTF-8")));
            md5 = getHashString(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        return md5;
    }

    @Override
    public boolean hasLocalFile() {
        File saveDir = DownloadManagerWrapper.getInstance().getDownloadDir();
        File finalFile = new File(saveDir, mId + File.separator + "final.mp4");
        File flagFile = new File(saveDir, mId + File.separator + "flag");
        // Both files are required, so a final.mp4 without a flag from a successful merge result is
        // not treated as complete.
        return finalFile.exists() && finalFile.length() > 0 && flagFile.exists();
    }

    @Override
    public File getFile() {
        return null;
    }

    @Override
    public void start() {
        if (hasLocalFile()) {
            if (callback != null) {
                File saveDir = DownloadManagerWrapper.getInstance().getDownloadDir();
                File finalFile = new File(saveDir, mId + File.separator + "final.mp4");
                callback.onFinish(finalFile.getAbsolutePath());
            }
        } else {
            // While the state is 1 only onStart is sent again, and no second downloader is
            // created.
            if (getState() == 1) {
                if (callback != null) {
                    callback.onStart();
                }
            } else {
                // Any origin.m3u8 left in the task directory is deleted before a new download
                // begins.
                deleteOriginPlaylist();

                // Download start time; MergeResultListener uses the elapsed time to size the merge
                // animation.
                final long startTime = System.currentTimeMillis();
                M3u8Downloader task = new M3u8Downloader(mUrl, mId);
                task.setCallback(new MergeResultListener(this, startTime));
                task.start();
            }
        }
    }
}
