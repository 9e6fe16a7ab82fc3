/*
 * Downloads an M3U8 video for one id in stages: start() fetches the playlist as origin.m3u8,
 * parse() has M3U8Parser turn each segment line into a DownloadTask and write a rewritten
 * local.m3u8 beside it, and tryRun() then works through those tasks. Each segment task reports to
 * the inner listener, which renames the finished .tmp file to .ts, counts it in DownloadProgress
 * and calls tryRun() again. That makes tryRun() the one place that decides whether to start the
 * next segment, finish or fail. When the static $ipChange hook is set, the methods pass their call
 * to it instead of running their own body.
 */
package com.taobao.taopai.m3u8;

import android.text.TextUtils;
import android.util.Log;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.m3u8.progress.DownloadProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载M3U8完整的流程
 */

public class M3U8DownLoader extends AbstractVideoFetcher implements TaskListener {
    /**
     * When non-null, receives the calls of the methods below in place of their bodies.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Name of the playlist as first downloaded; LOCAL names the rewritten copy that lists the
     * numbered local .ts segments.
     */
    public static final String ORIGIN = "origin.m3u8";
    public static final String LOCAL = "local.m3u8";
    private static final String TAG = "M3U8DownLoader";
    private String mId;
    private String mUrl;
    /**
     * tryRun() stops starting tasks only when more than this many are in state 1, so the limit
     * takes effect at four running tasks, not three.
     */
    private static final int MAX_DOWNLOAD_COUNT = 3;
    /**
     * Counts segments as they start and end; the constructor registers this loader as its progress
     * listener.
     */
    DownloadProgress mDownloadProgress;

    /**
     * One task per segment in playlist order, refilled by each parse(); tryRun() reads their
     * states to pick the next step.
     */
    private List<DownloadTask> mDownloads;

    /**
     * Shared by all segment tasks, so a segment that ends either way leads to another tryRun()
     * pass.
     */
    private TaskListener mInnerListener = new TaskListener() {
        public static transient volatile IpChange $ipChange;

        @Override
        public void onStart() {
            IpChange change = $ipChange;
            if (change != null) {
                change.ipc$dispatch("7f2d84ca", new Object[]{this});
            }
        }

        @Override
        public void onSucced(String video) {
            IpChange change = $ipChange;
            if (change != null) {
                change.ipc$dispatch("659607b1", new Object[]{this, video});
                return;
            }
            // 分片下载完成后将 .tmp 重命名为 .ts
            File file = new File(video);
            // Every ".tmp" in the path is replaced, so a task target such as id/3.tmp becomes
            // id/3.ts, the name the rewritten playlist lists and getFinalFile() checks.
            String newFile = video.replace(".tmp", ".ts");
            file.renameTo(new File(newFile));
            mDownloadProgress.onTsEnd();
            tryRun();
        }

        @Override
        public void onFailed(int errorNo, String errorMsg) {
            IpChange change = $ipChange;
            if (change != null) {
                change.ipc$dispatch("6c2003aa", new Object[]{this, new Integer(errorNo), errorMsg});
                return;
            }
            // The failed segment is not restarted here; tryRun() then starts another waiting task
            // or, with none waiting, reports the whole download failed.
            tryRun();
        }

        @Override
        public void onProgress(float progress) {
            IpChange change = $ipChange;
            if (change != null) {
                change.ipc$dispatch("5ec8ea6d", new Object[]{this, new Float(progress)});
            }
        }
    };

    /**
     * Only stores the inputs and wires progress reporting; nothing is downloaded until start().
     */
    public M3U8DownLoader(String url, String id) {
        mUrl = url;
        mId = id;
        mDownloads = new ArrayList<>();
        mDownloadProgress = new DownloadProgress();
        mDownloadProgress.setProgressListener(this);
    }

    public static Object ipc$super(M3U8DownLoader loader, String methodName, Object... args) throws InstantReloadException {
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "com/taobao/taopai/m3u8/M3U8DownLoader"));
    }

    final void parse(final String path) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("f571fd04", new Object[]{this, path});
            return;
        }
        // An empty path or a missing file returns without any callback, so the listener hears
        // neither success nor failure in that case.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File m3u8File = new File(path);
        if (!m3u8File.exists()) {
            return;
        }
        File parentFile = m3u8File.getParentFile();
        // local.m3u8 goes into the same folder as the downloaded playlist.
        final File desFile = new File(parentFile, LOCAL);
        // The parser only appends, so clearing first keeps tasks from an earlier parse out of the
        // state counts.
        mDownloads.clear();
        M3U8Parser.parser(mId, path, desFile.getAbsolutePath(), mUrl, mDownloads);
        // The parser leaves no local.m3u8 when reading or writing failed.
        if (!desFile.exists()) {
            onFailed(1, "M3U8DownLoader parse fail");
            return;
        }
        // Gives DownloadProgress the segment total before any segment starts.
        mDownloadProgress.setTsCount(mDownloads.size());

        // Listeners are attached before tryRun() so the first started task already reports back.
        for (DownloadTask task : mDownloads) {
            task.withListener(mInnerListener);
        }
        Log.d(TAG, "M3U8DownLoader parse m3u8 file finish");
        tryRun();
    }

    public String getLocalName() {
        IpChange change = $ipChange;
        if (change != null) {
            return (String) change.ipc$dispatch("b7ee8919", new Object[]{this});
        }
        // Builds <root>/<id>/local.m3u8 under the DownloadManager root folder; this path is handed
        // to onSucced once all segments are done.
        return new File(DownloadManager.getInstance().getRootFile(), mId + "/" + LOCAL).getAbsolutePath();
    }

    @Override
    public File getTargetFile() {
        IpChange change = $ipChange;
        if (change != null) {
            return (File) change.ipc$dispatch("98b1eba3", new Object[]{this});
        }
        return new File(getLocalName());
    }

    @Override
    public void start() {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("810347e9", new Object[]{this});
            return;
        }

        Log.d(TAG, "M3U8DownLoader start");
        // Moves this loader to state 1 and tells the listener before the fetch, even if the
        // playlist download later fails.
        onStart();
        // The playlist is saved as <external files>/video_download/<id>/origin.m3u8, so parse()
        // writes local.m3u8 into that same id folder.
        String path = DownloadManager.getInstance().getContext().getExternalFilesDir("video_download") + File.separator + mId + File.separator + ORIGIN;
        new FileDownloader().start(mUrl, path, new FileDownloadListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess(String targetAbsPath) {
                IpChange change = $ipChange;
                if (change != null) {
                    change.ipc$dispatch("37d948b5", new Object[]{this, targetAbsPath});
                    return;
                }

                Log.d(TAG, "M3U8DownLoader main file finish, start parse m3u8 file");
                parse(targetAbsPath);
            }

            @Override
            public void onFail(String downloadUrl, String errorMessage) {
                IpChange change = $ipChange;
                if (change != null) {
                    change.ipc$dispatch("f2f5f2b8", new Object[]{this, downloadUrl, errorMessage});
                    return;
                }
                onFailed(1, errorMessage);
            }

            // Progress of the playlist download itself is ignored.
            @Override
            public void onProgress(int progress) {
                IpChange change = $ipChange;
                if (change != null) {
                    change.ipc$dispatch("5ec8f5b0", new Object[]{this, new Integer(progress)});
                }
            }
        });

    }

    @Override
    public void stop() {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("6623bb89", new Object[]{this});
        }
    }

    /**
     * Decides the next step from the task states: all in state 2 means success, more than
     * MAX_DOWNLOAD_COUNT in state 1 means wait, none in state 0 means failure, otherwise the first
     * task in state 0 is handled. With no tasks at all, both the done count and the size are 0, so
     * an empty playlist succeeds at once.
     */
    public void tryRun() {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("90b87f57", new Object[]{this});
            return;
        }

        Log.d(TAG, "M3U8DownLoader Task finish:" + getTaskStateCount(2));
        if (getTaskStateCount(2) == mDownloads.size()) {
            Log.d(TAG, "M3U8DownLoader Task finish");
            onSucced(getLocalName());
            return;
        }
        // Example: 6 tasks with 2 done, 1 running and 3 waiting pass all three checks, and the
        // first waiting task is started.
        if (getTaskStateCount(1) > MAX_DOWNLOAD_COUNT) {
            return;
        }
        // Reached when some tasks are neither done nor waiting, such as a running or failed one,
        // and none is left to start.
        if (getTaskStateCount(0) <= 0) {
            Log.d(TAG, "M3U8DownLoader Task fail");
            if (mDownloadProgress != null) {
                mDownloadProgress.cancel();
            }
            onFailed(1, "M3U8DownLoader Task fail");
            return;
        }
        // The break means at most one waiting task is handled per call.
        for (DownloadTask task : mDownloads) {
            if (task.getState() == 0) {
                // 检查文件是否存在，不存在下载
                if (getFinalFile(task).exists()) {
                    task.switchState(2);
                    mDownloadProgress.onTsEnd();
                    tryRun();
                } else {
                    //将队列中等待的任务开始
                    task.start();
                    mDownloadProgress.onTsStart();
                }
                break;
            }
        }
    }

    private File getFinalFile(DownloadTask task) {
        IpChange change = $ipChange;
        if (change != null) {
            return (File) change.ipc$dispatch("1c2e4bfc", new Object[]{this, task});
        }
        // Maps a task target like id/3.tmp to the id/3.ts a finished segment leaves behind.
        return new File(task.getTargetFile().getAbsolutePath().replace(".tmp", ".ts"));
    }

    /**
     * Linear scan over all tasks; tryRun() calls it up to four times per pass.
     */
    private int getTaskStateCount(int state) {
        IpChange change = $ipChange;
        if (change != null) {
            return ((Number) change.ipc$dispatch("d43c6396", new Object[]{this, new Integer(state)})).intValue();
        }
        int count = 0;
        for (DownloadTask task : mDownloads) {
            if (task.getState() == state) {
                count++;
            }
        }
        return count;
    }

    /**
     * These callbacks set this loader's own state (1 started, 2 succeeded, 3 failed) before
     * passing the event to mListener when one is set.
     */
    @Override
    public void onStart() {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("7f2d84ca", new Object[]{this});
            return;
        }
        switchState(1);
        if (mListener != null) {
            mListener.onStart();
        }
    }

    @Override
    public void onSucced(String video) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("659607b1", new Object[]{this, video});
            return;
        }
        switchState(2);
        if (mListener != null) {
            mListener.onSucced(video);
        }
    }

    @Override
    public void onFailed(int errorNo, String errorMsg) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("6c2003aa", new Object[]{this, new Integer(errorNo), errorMsg});
            return;
        }
        switchState(3);
        if (mListener != null) {
            mListener.onFailed(errorNo, errorMsg);
        }
    }

    /**
     * Only forwards progress to mListener; the state is unchanged.
     */
    @Override
    public void onProgress(float progress) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("5ec8ea6d", new Object[]{this, new Float(progress)});
            return;
        }
        if (mListener != null) {
            mListener.onProgress(progress);
        }
    }

}
