package com.taobao.taopai.business.module.upload;

import android.content.Context;

import com.taobao.taopai.business.bean.upload.TaskModel;
import com.taobao.taopai.business.request.upload.UploadTaskModel;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.tracking.PublishTracker;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

/**
 * A page's handle on the upload queue ({@link TaskManager}): it queues background uploads, or
 * gives the upload-and-publish work for the page to run itself.
 */
public class UploadManagerClient {

    private final TaskManager taskManager;

    public UploadManagerClient(Context context) {
        this.taskManager = TaskManager.getInstance(context);
    }

    public void addTaskListener(TaskListener listener) {
        taskManager.addTaskListener(listener);
    }

    public void removeTaskListener(TaskListener listener) {
        taskManager.removeTaskListener(listener);
    }

    public List<TaskModel> getTasks() {
        return taskManager.getTasks();
    }

    public void persist() {
        taskManager.persist();
    }

    /** Uploads the video and its cover, then saves the video to the weitao feed. */
    public Single<ShareVideoInfo> newWeitaoUpload(ShareVideoInfo video, PublishTracker tracker) {
        return UploadObservables.forWeitao(taskManager, video, tracker);
    }

    /** Uploads and publishes the video to the content platform in one call. */
    public Single<ShareVideoInfo> newGoHiUpload(ShareVideoInfo video) {
        return UploadObservables.submitVideoToContentPlatform(video, null);
    }

    /** Uploads a material video and publishes it to the content platform. */
    public Single<ShareVideoInfo> newMaterialUpload(ShareVideoInfo video, PublishTracker tracker) {
        video.videoType = ShareVideoInfo.VIDEO_TYPE_MATERIAL;
        return UploadObservables.submitVideoToContentPlatform(video, tracker);
    }

    public void addLocalTask(ShareVideoInfo video, PublishTracker tracker) {
        addLocalTask(video, null, tracker);
    }

    /**
     * Queues the weitao upload of {@code video}.
     *
     * @param goods the goods item the video is linked to, or null to keep the video's own items
     */
    public void addLocalTask(ShareVideoInfo video, GoodsListItemModel goods, PublishTracker tracker) {
        if (goods != null) {
            video.itemIds = goods.itemId;
        }
        taskManager.addTask(video, newWeitaoUpload(video, tracker));
    }

    public void addLocalTaskForMaterial(ShareVideoInfo video, PublishTracker tracker) {
        taskManager.addTask(video, newMaterialUpload(video, tracker));
    }

    /** Starts a failed task again, the way it was queued. */
    public void retry(TaskModel task) {
        Single<ShareVideoInfo> work = task.video.videoType == ShareVideoInfo.VIDEO_TYPE_MATERIAL
                ? newMaterialUpload(task.video, null)
                : newWeitaoUpload(task.video, null);
        taskManager.restart(task, work);
    }

    /**
     * The tasks as the upload page shows them.
     */
    public List<UploadTaskModel.UploadTaskBean> transform(List<TaskModel> tasks) {
        List<UploadTaskModel.UploadTaskBean> beans = new ArrayList<>(tasks.size());
        for (TaskModel task : tasks) {
            UploadTaskModel.UploadTaskBean bean = new UploadTaskModel.UploadTaskBean();
            bean.taskKey = task.video.mLocalVideoPath;
            bean.title = task.video.mTitle;
            bean.coverUrl = task.video.mLocalVideoCoverPath;
            bean.videoId = task.video.videoId;
            bean.progress = task.progress;
            bean.status = task.status;
            beans.add(bean);
        }
        return beans;
    }
}
