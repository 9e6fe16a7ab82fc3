/*
 * Hosts an upload-management page rendered by a Weex fragment and keeps it in step with the upload
 * tasks held by UploadManagerClient. init copies the client's tasks into localTaskModels and
 * serializes them as the page's initial data. It also registers a weakly held TaskListenerImpl
 * whose callbacks route back to onProgress, onError and onTaskCompleted. Those methods update the
 * local copy and push the matching TaskModel to each UploadProgressClient added through
 * addVideoProgressListener. A local broadcast carrying a task key lets the page request a retry;
 * its receiver is registered from init and onResume and removed in onStop.
 */
package com.taobao.taopai.business.module.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bean.upload.TaskModel;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.session.PageContract;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.VideoManagerPageTracker;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.weex.UploadPageData;
import com.taobao.taopai.business.weex.UploadProgressClient;
import com.taobao.taopai.business.weex.UploadProgressHost;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.TPLogUtils;
import com.taobao.weex.WXSDKInstance;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class UploadManagerActivity extends BaseActivity implements UploadProgressHost {
    public BroadcastReceiver retryReceiver;
    public LocalBroadcastManager localBroadcastManager;

    public UploadManagerClient client;
    public WeexPageFragment weexPageFragment;
    public TaskListenerImpl listener;
    /**
     * Local snapshot of the client's tasks. Progress is written into these objects, and the retry
     * receiver and the notify methods search this list.
     */
    public List<TaskModel> localTaskModels = new ArrayList<>();
    /**
     * Synchronized because registration and progress delivery both touch it. Each client is added
     * at most once, checked with contains.
     */
    public final List<UploadProgressClient> listeners = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void init() {
        setContentView(R.layout.taopai_weex_root);
        client = new UploadManagerClient(this);
        // The tasks must be copied before constructLocalTaskForWeex runs below, because it builds
        // the page's initial data from this list.
        localTaskModels.addAll(this.client.getTasks());
        listener = new TaskListenerImpl(this);
        client.addTaskListener(listener);
        String uploadPageUrl = OrangeUtil.getUploadPageUrl(this);
        // The serialized task list is passed as initial data, the same URL fills both URL
        // arguments, and the fragment is placed into fl_weex_root.
        weexPageFragment = (WeexPageFragment) WeexPageFragment
                .newInstanceWithUrl(
                        this,
                        WeexPageFragment.class,
                        uploadPageUrl,
                        uploadPageUrl,
                        null,
                        constructLocalTaskForWeex(),
                        R.id.fl_weex_root);
        weexPageFragment.setRenderListener(new UploadWeexListener());
        // This runs on init and again in onResume; the null check inside registerRetryReceiver
        // keeps the second call from registering a second receiver.
        registerRetryReceiver();
    }

    /**
     * Returns null for an empty list, so a page with no tasks starts without initial data.
     * Otherwise it wraps client.transform's output as bizData in an UploadPageData and serializes
     * that with fastjson.
     */
    public String constructLocalTaskForWeex() {
        if (localTaskModels == null || localTaskModels.size() == 0) {
            return null;
        }
        UploadPageData pageData = new UploadPageData();
        pageData.bizData = client.transform(localTaskModels);
        return JSON.toJSONString(pageData);
    }

    @Override
    public Bundle createResult() {
        SessionResult.Builder builder = new SessionResult.Builder();
        builder.setProject(mTaopaiParams);
        builder.setSession(session);
        return builder.get();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerRetryReceiver();
        VideoManagerPageTracker.TRACKER.onActivityResume(this, mTaopaiParams);
    }

    @Override
    public void onPause() {
        super.onPause();
        VideoManagerPageTracker.TRACKER.onActivityPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Task state is persisted each time the activity stops, and retry broadcasts are not
        // received again until it resumes.
        client.persist();
        unregisterReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (client != null) {
            // Detaching the listener here stops the client from delivering callbacks for this
            // activity after it is destroyed.
            client.removeTaskListener(listener);
        }
    }

    @Override
    public void onBackPressed() {
        dismissProgress();
        // Inside a workflow the back key advances to the next step instead of closing the page.
        if (PageContract.isWorkflow(getIntent())) {
            goNext();
        } else {
            finishPage();
        }
    }

    @Override
    public void goToNormalNext() {
        // The normal next step and a back press share one path.
        onBackPressed();
    }

    /**
     * Holds the activity only weakly, so the listener registered with the client does not keep the
     * activity from being collected. Once the activity is collected, each callback returns without
     * doing anything.
     */
    public static class TaskListenerImpl implements TaskListener {
        public WeakReference<UploadManagerActivity> ref;

        public TaskListenerImpl(UploadManagerActivity activity) {
            this.ref = new WeakReference<>(activity);
        }

        @Override
        public void onProgress(ShareVideoInfo video, int progress) {
            UploadManagerActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            activity.onProgress(video, progress);
        }

        @Override
        public void onError(ShareVideoInfo video, Throwable e) {
            UploadManagerActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            activity.onError(video, e);
        }

        /**
         * Changes in task count are ignored by this page.
         */
        @Override
        public void onTaskCountChanged(int taskCount) {
        }

        @Override
        public void onTaskCompleted(ShareVideoInfo video) {
            UploadManagerActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            activity.onTaskCompleted(video);
        }
    }

    public final void onTaskCompleted(ShareVideoInfo video) {
        TPLogUtils.d("onTaskCompleted: ");
        notifyChanged(video);
    }

    public final void onError(ShareVideoInfo video, Throwable e) {
        TPLogUtils.d("onError: ");
        notifyChanged(video);
    }

    /**
     * Rereads the whole task list from the client, then notifies listeners only for the first task
     * whose video equals the given one. If no task matches, nothing is sent.
     */
    public final void notifyChanged(ShareVideoInfo video) {
        localTaskModels.clear();
        localTaskModels.addAll(client.getTasks());
        if (localTaskModels == null) {
            localTaskModels = new ArrayList<>();
        }

        if (localTaskModels != null) {
            Iterator<TaskModel> iter = localTaskModels.iterator();
            while (iter.hasNext()) {
                TaskModel task = iter.next();
                if (task.video.equals(video)) {
                    if (this.listeners != null) {
                        for (UploadProgressClient listener : listeners) {
                            listener.progress(task);
                        }
                    }
                    break;
                }
            }
        }
    }

    public final void onProgress(ShareVideoInfo video, int progress) {
        TPLogUtils.d("onProgress() called with: video = [" + video + "], progress = [" + progress + "]");
        // Progress values of -1 and -2 are dropped without updating the task or notifying anyone.
        if (progress == -1 || progress == -2) {
            return;
        }
        // Unlike notifyChanged, this does not reload from the client. It writes the progress into
        // the existing local TaskModel, so a video that is missing from the snapshot gets no
        // update.
        if (localTaskModels != null) {
            Iterator<TaskModel> iter = localTaskModels.iterator();
            while (iter.hasNext()) {
                TaskModel task = iter.next();
                if (task.video.equals(video)) {
                    task.progress = progress;
                    if (this.listeners != null) {
                        for (UploadProgressClient listener : listeners) {
                            listener.progress(task);
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void addVideoProgressListener(UploadProgressClient listener) {
        if (listener == null) {
            return;
        }
        // Duplicate registrations are ignored, so a client added twice still receives each update
        // once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void registerRetryReceiver() {
        // localBroadcastManager doubles as the registered flag: it is non-null while the receiver
        // is registered, and unregisterReceiver resets both fields together.
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            IntentFilter intentFilter = new IntentFilter("com.taobao.android.taopai.broadcast.reupload");
            retryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The task key is matched against each video's local path. The first match is
                    // marked with status 1 and handed to client.retry; an unknown key does
                    // nothing.
                    String taskKey = intent.getStringExtra("taskKey");
                    if (localTaskModels != null) {
                        Iterator<TaskModel> iter = localTaskModels.iterator();
                        while (iter.hasNext()) {
                            TaskModel task = iter.next();
                            if (TextUtils.equals(taskKey, task.video.mLocalVideoPath)) {
                                task.status = 1;
                                client.retry(task);
                                break;
                            }
                        }
                    }
                }
            };
            localBroadcastManager.registerReceiver(retryReceiver, intentFilter);
        }
    }

    public final void unregisterReceiver() {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(retryReceiver);
            retryReceiver = null;
            localBroadcastManager = null;
        }
    }

    /**
     * Only logs render exceptions after the default handling. The error code and message are
     * joined by the literal "s1".
     */
    public class UploadWeexListener extends WeexPageFragment.WXRenderListenerAdapter {
        @Override
        public void onException(WXSDKInstance instance, String errCode, String msg) {
            super.onException(instance, errCode, msg);
            Log.e("UploadManagerActivity", "onException: " + errCode + "s1" + msg);
        }
    }
}
