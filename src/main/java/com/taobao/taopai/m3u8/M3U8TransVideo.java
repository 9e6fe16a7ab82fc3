/*
 * Downloads an M3U8 stream into a folder named by an id under the DownloadManager root, turns the
 * result into final.mp4 with an FFmpeg command run in FFmpegCmdService, and reports to the
 * inherited listener. start checks the cache first, then the running state, then removes the old
 * index and runs M3U8DownLoader; on download success it starts a TranscodeProgress estimate and
 * calls ffmpegCmd. mTranscodeRatio splits one 0–1 progress range between the download and FFmpeg
 * stages. ffmpegCmd binds the service, runs the command over AIDL, writes a flag file on success,
 * and each outcome ends in notifyResult, which judges success by the output file alone.
 */
package com.taobao.taopai.m3u8;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.taopai.aidl.IFFmpegCmd;
import com.taobao.taopai.aidl.IResultCallback;
import com.taobao.taopai.ffmpegcmd.QPNativeLib;
import com.taobao.taopai.m3u8.progress.ProgressListener;
import com.taobao.taopai.m3u8.progress.TranscodeProgress;
import com.taobao.taopai.service.FFmpegCmdService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class M3U8TransVideo extends AbstractVideoFetcher {
    private static final String TAG = "M3U8TransVideo";

    private final String mUrl;

    /**
     * Folder name under the download root, and so the cache key: given ids are used as is,
     * otherwise the MD5 hex of the URL, so the same URL maps back to the same folder.
     */
    private final String mId;

    private static final String FLAG_NAME = "flag";

    private static final String FINAL_NAME = "final.mp4";

    final boolean mNeedTranscode;

    /**
     * Weight of the FFmpeg stage against the download stage, used both to split reported progress
     * and to estimate how long FFmpeg will take.
     */
    final float mTranscodeRatio;

    /**
     * This field is static, so every instance shares it. The constructor copies it into each
     * instance, or uses 0.1 there when no transcode is needed.
     */
    static float TRASCODE_DOWNLAOD_RATIO = 5;

    /**
     * Replaced on each successful download; the previous estimator is ended first so two never
     * report at once.
     */
    public TranscodeProgress mProgress;
    /**
     * @param needTranscode 是否需要转码
     */
    public M3U8TransVideo(String m3U8Url, String id, boolean needTranscode) {
        mUrl = m3U8Url;
        if (TextUtils.isEmpty(id)) {
            mId = getMD5(mUrl);
        } else {
            mId = id;
        }
        mNeedTranscode = needTranscode;
        mTranscodeRatio = mNeedTranscode ? TRASCODE_DOWNLAOD_RATIO : 0.1f;
    }

    public M3U8TransVideo(String m3u8Url, boolean needTranscode) {
        this(m3u8Url, "", needTranscode);
    }

    /**
     * Removes only the origin.m3u8 index from this id's folder and stops at the first match, so
     * the next download fetches the index again; other files in the folder stay.
     */
    private void clearRootDirFiles() {
        //将视频下载到单独的文件夹，如果下载失败先删除
        File rootFile = DownloadManager.getInstance().getRootFile();
        File rootDir = new File(rootFile, mId);
        File[] childs = rootDir.listFiles();
        if (childs != null) {
            for (File file : childs) {
                if (TextUtils.equals(file.getName(), "origin.m3u8")) {
                    //找到索引文件，重新下载
                    file.delete();
                    //TODO 清除分段的ts文件
                    break;
                }
            }
        }
    }

    private File getRootDir() {
        File rootFile = DownloadManager.getInstance().getRootFile();
        File rootDir = new File(rootFile, mId);
        return rootDir;
    }

    /**
     * Returns null when MD5 is unavailable, in which case mId is null as well.
     */
    private static String getMD5(String key) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes(Charset.forName("UTF-8")));
            return getHashString(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes each digest byte as two lowercase hex digits, high nibble first: byte 0xA3 gives "a"
     * then "3", so the 16-byte MD5 becomes 32 characters.
     */
    private static String getHashString(MessageDigest digest) {
        StringBuilder builder = new StringBuilder();

        for (byte b : digest.digest()) {
            builder.append(Integer.toHexString((b >> 4) & 0xf));
            builder.append(Integer.toHexString(b & 0xf));
        }

        return builder.toString();
    }

    @Override
    public boolean isFileCached() {
        File rootFile = DownloadManager.getInstance().getRootFile();
        File finalFile = new File(rootFile, mId + File.separator + FINAL_NAME);
        File flagFile = new File(rootFile, mId + File.separator + FLAG_NAME);

        if (finalFile.exists() && finalFile.length() > 0) {
            return flagFile.exists();
        }

        return false;
    }

    @Override
    public File getTargetFile() {
        return null;
    }

    @Override
    public void start() {
        //1. 检测缓存
        if (isFileCached()) {
            if (mListener != null) {
                File rootFile = DownloadManager.getInstance().getRootFile();
                File finalFile = new File(rootFile, mId + File.separator + FINAL_NAME);
                mListener.onSucced(finalFile.getAbsolutePath());
            }
            return;
        }
        //2. 检测状态
        if (getState() == 1) {
            //如果正在运行中，只通知开始
            if (mListener != null) {
                mListener.onStart();
            }
            return;
        }
        //3. 删除不完整的视频文件
        clearRootDirFiles();

        // Download time is measured from here so the FFmpeg stage can be estimated from it.
        final long beginTime = System.currentTimeMillis();
        //4. 开始下载流程
        M3U8DownLoader downLoader = new M3U8DownLoader(mUrl, mId);
        downLoader.setListener(new TaskListener() {
            @Override
            public void onStart() {
                if (mListener != null) {
                    mListener.onStart();
                }
            }

            @Override
            public void onProgress(float progress) {
                if (mListener != null) {
                    // The download fills the first 1/(ratio+1) of the range: with ratio 5 a
                    // finished download reports 1/6 ≈ 0.167, with ratio 0.1 it reports 1/1.1 ≈
                    // 0.909.
                    float download = progress / (mTranscodeRatio + 1);
                    mListener.onProgress(download);
                }
            }

            @Override
            public void onSucced(String file) {
                long costTime = System.currentTimeMillis() - beginTime;
                if (mProgress != null) {
                    mProgress.onEnd();
                }

                mProgress = new TranscodeProgress();
                // With ratio 5, a 2000 ms download gives an expected 10000 ms for FFmpeg.
                mProgress.setExpectCostTime((long) (costTime * mTranscodeRatio)); //算上下载的耗时 按TRASCODE_DOWNLAOD_RATIO 倍估计
                mProgress.setProgressListener(new ProgressListener() {
                    @Override
                    public void onProgress(float progress) {
                        if (mListener != null) {
                            // Maps estimator progress q onto the rest of the range: with ratio 5,
                            // q=0 gives 1/6, matching where the download ended, and q=1 gives
                            // (5+1)/6 = 1.
                            float download = (progress * mTranscodeRatio + 1) / (mTranscodeRatio + 1);
                            mListener.onProgress(download);
                        }
                    }
                });
                mProgress.onStart();
                //5. 开始转码
                String outPath = initOutputPath(file);
                ffmpegCmd(VideoFetcherManager.getInstance().getContext(), file, outPath, mNeedTranscode);
            }

            @Override
            public void onFailed(int status , String message) {
                if (mListener != null) {
                    // Download failures reach the listener with status 1 and an empty message, and
                    // ffmpegCmd is never called, so notifyResult does not run on this path.
                    mListener.onFailed(1, "");//下载失败情况下不需要转码
                }
            }
        });

        downLoader.start();

    }

    @Override
    public void stop() {

    }

    /**
     * Missing or empty paths skip the service entirely; notifyResult still runs, so the listener
     * always hears back.
     */
    final void ffmpegCmd(final Context context,final String inPath, final String outPath, final boolean needTocode) {
        if (TextUtils.isEmpty(inPath) || TextUtils.isEmpty(outPath)) {
            notifyResult(outPath);
            return;
        }
        final File file = new File(inPath);
        if (!file.exists()) {
            notifyResult(outPath);
            return;
        }

        // Reset for every run so the guard in onServiceConnected lets exactly one command through
        // per bind.
        hasConnect = false;

        Intent intent = new Intent();
        intent.setClass(context, FFmpegCmdService.class);
        // A one-slot array lets the callback, built before the connection exists, reach it later
        // to unbind.
        final ServiceConnection[] connection = new ServiceConnection[1];
        final IResultCallback.Stub callback = new IResultCallback.Stub() {
            @Override
            public void onResultRemote(boolean result) throws RemoteException {
                // The AIDL result arrives on a binder thread; the work is posted to the main
                // looper, and the service is unbound before the result is reported.
                new Handler(Looper.getMainLooper()).post(() -> {
                    context.unbindService(connection[0]);
                    if (result) {
                        createFinishFlag();
                    } else {
                        // On failure the output is deleted so notifyResult, which only checks the
                        // file, reports failure instead of a partial mp4.
                        new File(outPath).delete();
                    }
                    notifyResult(outPath);
                });
            }
        };

        connection[0] = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A repeated onServiceConnected for the same bind would otherwise start the
                // command a second time.
                if (hasConnect) {
                    return;
                }
                try {
                    IFFmpegCmd.Stub.asInterface(service).ffmpegCmdExe(inPath, outPath, needTocode, callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // If the remote call throws, the bind is released here and the listener told
                    // right away, since the callback will not arrive.
                    context.unbindService(this);
                    notifyResult(outPath);
                }
                hasConnect = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        context.bindService(intent, connection[0], Context.BIND_AUTO_CREATE);
    }

    /**
     * The output sits next to the downloaded file as final.mp4, e.g. "<dir>/a.mp4" becomes
     * "<dir>/final.mp4".
     */
    final String initOutputPath(String inPath) {
        //创建输出文件
        File inFile = new File(inPath);
        File outFile = new File(inFile.getParent(), FINAL_NAME);
        return outFile.getAbsolutePath();
    }

    boolean hasConnect = false;

    /**
     * createNewFile returns false when the flag already exists; an IOException also yields false.
     */
    final boolean createFinishFlag() {
        File rootFile = DownloadManager.getInstance().getRootFile();
        File flagFile= new File(rootFile, mId + File.separator + FLAG_NAME);
        try {
            return flagFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Success means only that the output exists and is non-empty; the listener then gets a last
     * onProgress(1f) before onSucced, otherwise onFailed with status 2.
     */
    final void notifyResult(String outPath) {
        //支持转码和不转码无论失败和成功都调用
        if (mProgress != null) {
            mProgress.onEnd();
        }
        if (mListener != null) {
            File file = new File(outPath);
            if (file.exists() && file.length() > 0){
                mListener.onProgress(1f);//补个结束时候的1
                mListener.onSucced(outPath);
                return;
            }
            mListener.onFailed(2, "merge ts error needtranscode:" + mNeedTranscode);
        }

    }


    /**
     * Runs the native FFmpeg call on the AsyncTask pool and posts the result back to the calling
     * thread's looper, preparing one first if that thread has none so the Handler can be built.
     */
    private void transcoderWithFFMpeg(final String inFileName, final String outFileName, final boolean needTocode) {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            Looper.prepare();
            looper = Looper.myLooper();
        }
        final Handler handler = new Handler(looper);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "ffmpeg cmd start");
                // needTocode picks the full transcode call; otherwise ffmpegCmdMutex is called
                // with the same paths.
                if (needTocode) {
                    QPNativeLib.ffmpegCmdTrancode(inFileName, outFileName);
                } else {
                    QPNativeLib.ffmpegCmdMutex(inFileName, outFileName);
                }
                Log.d(TAG, "ffmpeg cmd end");
                // Here the flag is written no matter what the native call did; notifyResult still
                // checks the output file before reporting success.
                createFinishFlag();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyResult(outFileName);
                    }
                });
            }
        });
    }
}
