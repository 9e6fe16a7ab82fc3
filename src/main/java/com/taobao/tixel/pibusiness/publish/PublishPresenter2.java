/*
 * Drives publishing of images or a video and handles the result. A video publish needs a valid
 * login session. It then stores the duration in the session, generates a cover asynchronously, and
 * posts the actual publish to the main thread. handlePublishResult parses the returned intent and
 * broadcasts success or failure locally. On success it saves the result to the fake publish list
 * and deletes the temporary cover files in the background. The coverInfo field connects the cover
 * step to that cleanup.
 */
package com.taobao.tixel.pibusiness.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.login4android.Login;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.navigation.StatsReporter;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalImageBean;
import com.taobao.tixel.pibusiness.videoedit.VideoMetadata;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pifoundation.util.ToastUtils;
import com.taobao.tixel.pifoundation.util.thread.task.Task;

import java.util.ArrayList;

import kotlin.Unit;

public class PublishPresenter2 extends BasePresenter2 {
    /**
     * Set when a cover arrives and read later by CleanupRunnable to find the files to delete.
     */
    PublishHelper.CoverInfo coverInfo;
    /**
     * Stored by publishVideo so the cover callback can publish the same path.
     */
    private String videoPath;

    public PublishPresenter2(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // Returns no view; this presenter works only through its context and helper calls.
        return null;
    }

    public void publishImages(ArrayList<LocalImageBean> selectedImageList) {
        // The context is cast to Activity, so the presenter must be built with one. A missing
        // goods extra turns into the string "null" through String.valueOf.
        PublishHelper.publishArticle((Activity) mContext, selectedImageList, null, String.valueOf(QPSession.getExtra("taopai_select_goods")), 7);
    }

    public void publishVideo(String videoPath) {
        this.videoPath = videoPath;
        // Without a valid session this call only starts login; the path stays stored, but no cover
        // is generated.
        if (Login.checkSessionValid()) {
            prepareVideoCover();
        } else {
            Login.login(true);
        }
    }

    private void prepareVideoCover() {

        // The duration is written to the session before the empty-path check, so it is written
        // even for an empty path.
        QPSession.putExtra("video_duration", VideoMetadata.getVideoDuration(videoPath));
        if (!TextUtils.isEmpty(videoPath)) {
            // onCoverReady receives the result of the asynchronous cover generation.
            PublishHelper.genCoverAsync(videoPath, this::onCoverReady);
        }
    }


    /**
     * Returns Unit, as null, to match the Kotlin function type that genCoverAsync expects.
     */
    private Unit onCoverReady(PublishHelper.CoverInfo info) {
        if (null != info) {
            this.coverInfo = info;
            submitCoverTask(coverInfo);
        } else {
            ToastUtil.toastShowOnce(mContext, "获取视频封面信息失败");
        }

        return null;
    }

    private void submitCoverTask(PublishHelper.CoverInfo info) {
        // The publish step runs through a Task posted to the main thread, with the cover info
        // captured by the lambda.
        Task.builderFromRunnable(() -> publishWithCover(info))
                .setPostToMainThread(true)
                .build()
                .start();
    }

    private void publishWithCover(PublishHelper.CoverInfo info) {
        // An empty cover path is treated as a failure and shown as a toast. Publish stats are
        // reported only when publishVideo is reached.
        if (!TextUtils.isEmpty(info.mCoverPath)) {
            PublishHelper.publishVideo((Activity) mContext, this.videoPath, info, String.valueOf(QPSession.getExtra("taopai_select_goods")), 7);
            StatsReporter.reportPublish();
        } else {
            ToastUtils.toastShow(mContext, AppResources.StringRes2.generate_video_cover_fail);
        }
    }


    /**
     * Returns the content id and type. Null data gives two empty strings, and a failed or unparsed
     * result gives an empty id with type "video".
     */
    public Pair<String, String> handlePublishResult(Intent data) {
        if (null == data) {
            return new Pair<>("", "");
        }
        String contentId = "";
        String contentType = "video";
        PublishResultBean resultBean = PublishHelper.parsePublishResult(data);
        if (null != resultBean && resultBean.isSuccess()) {
            if (!TextUtils.isEmpty(resultBean.coverFrom)) {
                // The cover source goes into both session extras and params, so a later read of
                // either one finds it.
                QPSession.putExtra("cover_from", resultBean.coverFrom);

                QPSession.putParam("cover_from", resultBean.coverFrom);
            }
            Intent publishSuccessIntent = new Intent("action.publish.success");
            // The success broadcast carries the session's publish type; the failure broadcast
            // below carries no extras.
            publishSuccessIntent.putExtra("publish_type", QPSession.getInt("publish_type"));
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(publishSuccessIntent);

            // Temporary covers are removed only after success, so a failed publish keeps them.
            cleanupTempFiles();

            contentId = resultBean.contentId;
            FakePublishList.INSTANCE.saveFakePublish(resultBean);
            if (null != resultBean.result) {
                // The type starts as "video" and takes the result's content type when a result is
                // present.
                contentType = resultBean.result.contentType;
            }
        } else {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("action.publish.fail"));
        }

        return new Pair<>(contentId, contentType);
    }

    private void cleanupTempFiles() {
        // CleanupRunnable reads coverInfo when it runs, not when the task is created here.
        Task.fromRunnable(new CleanupRunnable(this)).start();
    }
}
