/*
 * Keeps one process-wide list of upload tasks and runs each task's work, a Single that uploads and
 * publishes one video, reporting results to listeners on the main thread. addTask queues a new
 * task and runs it, restart runs an existing one again, and run marks the task done or failed when
 * its Single ends. updateProgress records percents from outside and passes every value on to the
 * listeners. persist writes unfinished tasks to a JSON file in the app's files directory, and
 * getInstance reads that file back once per process through load, marking every loaded task
 * failed.
 */
package com.taobao.taopai.business.module.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.bean.upload.TaskModel;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.PublishTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The process-wide queue of the uploads that run in the background: each task uploads and
 * publishes one video, and the listeners hear how it goes. Tasks that had not finished when the
 * upload page stopped are saved and come back, as failed tasks to retry, after a restart.
 */
public class TaskManager {

    private static final String TAG = "TaskManager";
    private static final String FILE_NAME = "taopai_upload_tasks.json";

    /**
     * Created and loaded on first use; later calls get the same instance, whatever context they
     * pass.
     */
    private static TaskManager sInstance;

    private final File file;
    /**
     * Posting through this handler brings progress and count callbacks to the main thread,
     * whichever thread reports them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lists let the loops below iterate while tasks or listeners are added from
     * other threads.
     */
    private final List<TaskModel> tasks = new CopyOnWriteArrayList<>();
    private final List<TaskListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized TaskManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context's files directory keeps the file the same whichever page
            // asks first.
            sInstance = new TaskManager(new File(context.getApplicationContext().getFilesDir(), FILE_NAME));
            // Loading finishes before the instance is returned, so every caller sees the saved
            // tasks.
            sInstance.load();
        }
        return sInstance;
    }

    private TaskManager(File file) {
        this.file = file;
    }

    public void addTaskListener(TaskListener listener) {
        // A listener already present is not added again, so it hears each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeTaskListener(TaskListener listener) {
        listeners.remove(listener);
    }

    public List<TaskModel> getTasks() {
        // A copy, so callers can hold or change it without touching the queue.
        return new ArrayList<>(tasks);
    }

    /**
     * Queues an upload of {@code video} done by {@code work}, and starts it.
     */
    public TaskModel addTask(ShareVideoInfo video, Single<ShareVideoInfo> work) {
        TaskModel task = new TaskModel();
        task.video = video;
        // The task is listed and the count announced before its work starts, so listeners know of
        // it before any result.
        tasks.add(task);
        notifyTaskCount();
        run(task, work);
        return task;
    }

    /**
     * Starts {@code task} again with {@code work}.
     */
    public void restart(TaskModel task, Single<ShareVideoInfo> work) {
        // Status and progress are reset; the task keeps its place in the list.
        task.status = TaskModel.STATUS_UPLOADING;
        task.progress = 0;
        run(task, work);
    }

    private void run(TaskModel task, Single<ShareVideoInfo> work) {
        // Results are handled on the main thread; done and failed tasks both stay in the list, and
        // persist leaves out only the done ones.
        work.observeOn(AndroidSchedulers.mainThread()).subscribe((result, error) -> {
            if (error == null) {
                task.status = TaskModel.STATUS_DONE;
                task.progress = 100;
                for (TaskListener listener : listeners) {
                    listener.onTaskCompleted(task.video);
                }
            } else {
                Log.e(TAG, "upload failed", error);
                task.status = TaskModel.STATUS_FAILED;
                for (TaskListener listener : listeners) {
                    listener.onError(task.video, error);
                }
            }
        });
    }

    /**
     * Progress of the upload of {@code video}: a percent, or one of the {@link UploaderTask}
     * pause/resume markers, which are passed on without changing the task.
     */
    public void updateProgress(ShareVideoInfo video, int progress) {
        handler.post(() -> {
            for (TaskModel task : tasks) {
                // Matched with the video's equals; only the first matching task is updated.
                if (task.video.equals(video)) {
                    // Negative values are the pause and resume markers: the task keeps its last
                    // percent while the listeners still get the marker.
                    if (progress >= 0) {
                        task.progress = progress;
                    }
                    break;
                }
            }
            for (TaskListener listener : listeners) {
                listener.onProgress(video, progress);
            }
        });
    }

    private void notifyTaskCount() {
        // The size is read before posting, so each post reports the count at the time of its
        // change.
        int count = tasks.size();
        handler.post(() -> {
            for (TaskListener listener : listeners) {
                listener.onTaskCountChanged(count);
            }
        });
    }

    /**
     * Saves the tasks that have not finished.
     */
    public synchronized void persist() {
        // Finished tasks are skipped, so the file holds only what still needs retrying, and an
        // empty array replaces tasks saved earlier.
        JSONArray array = new JSONArray();
        for (TaskModel task : tasks) {
            if (task.status == TaskModel.STATUS_DONE) {
                continue;
            }
            ShareVideoInfo video = task.video;
            JSONObject o = new JSONObject();
            // Only these video fields and the progress are saved; status is not, since load marks
            // every task failed.
            o.put("videoPath", video.mLocalVideoPath);
            o.put("coverPath", video.mLocalVideoCoverPath);
            o.put("bizCode", video.mUploadVideoBizCode);
            o.put("bizType", video.mBizType);
            o.put("bizScene", video.bizScene);
            o.put("title", video.mTitle);
            o.put("content", video.mContent);
            o.put("itemIds", video.itemIds);
            o.put("contentBitCode", video.contentBitCode);
            o.put("videoType", video.videoType);
            o.put("progress", task.progress);
            array.add(o);
        }
        // The whole file is rewritten; a write error is only logged.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(array.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "failed to save upload tasks", e);
        }
    }

    private void load() {
        // No file means nothing was saved, and the queue starts empty.
        if (!file.isFile()) {
            return;
        }
        // The buffer is sized from the file length, and the loop reads until it is full or the
        // stream ends, since one read may return fewer bytes.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            // Decodes only the off bytes actually read, which is fewer than the buffer when the
            // stream ended early.
            JSONArray array = JSON.parseArray(new String(data, 0, off, StandardCharsets.UTF_8));
            for (int i = 0; i < array.size(); i++) {
                JSONObject o = array.getJSONObject(i);
                ShareVideoInfo video = new ShareVideoInfo();
                video.mLocalVideoPath = o.getString("videoPath");
                video.mLocalVideoCoverPath = o.getString("coverPath");
                video.mUploadVideoBizCode = o.getString("bizCode");
                video.mBizType = o.getString("bizType");
                video.bizScene = o.getString("bizScene");
                video.mTitle = o.getString("title");
                video.mContent = o.getString("content");
                video.itemIds = o.getString("itemIds");
                video.contentBitCode = o.getString("contentBitCode");
                // getIntValue gives 0 for a missing key, so a missing type or progress reads as 0.
                video.videoType = o.getIntValue("videoType");
                TaskModel task = new TaskModel();
                task.video = video;
                task.progress = o.getIntValue("progress");
                // The upload that was running is gone with the old process.
                task.status = TaskModel.STATUS_FAILED;
                tasks.add(task);
            }
        } catch (Exception e) {
            Log.e(TAG, "failed to read upload tasks", e);
        }
    }
}
