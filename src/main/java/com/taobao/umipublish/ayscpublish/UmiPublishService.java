/*
 * Bound service that keeps one publish draft (UmiPublishData) and at most one UmiPublishTask, and
 * steers that task through commands sent as start intents. Clients bind through LocalBinder and
 * call startPublish first; onStartCommand ignores commands until both a task and a draft exist.
 * The commands submit the form, delete media from the draft or swap the video cover, and each one
 * either cancels or replaces the current task. Merge broadcasts come in through MergeReceiver,
 * which is registered in onCreate, unregistered in onDestroy and reads publishTask directly.
 */
package com.taobao.umipublish.ayscpublish;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;

public class UmiPublishService extends Service {
    private final IBinder mBinder = new LocalBinder();
    /**
     * Built with this service, so results reach whichever task publishTask points to when the
     * broadcast arrives.
     */
    private BroadcastReceiver mergeReceiver = new MergeReceiver(this);

    /**
     * Kept across startPublish calls, so deleted media and a new cover survive when the task is
     * rebuilt.
     */
    private UmiPublishData publishData;
    /**
     * Package-private so MergeReceiver can read it; each startPublish replaces it with a new
     * object.
     */
    UmiPublishTask publishTask;
    /**
     * Last context given to startPublish, reused when a command rebuilds the task.
     */
    private RenderManager flexContext;

    /**
     * Items with an empty path are skipped; any other item has its path removed from fileMap,
     * whatever its type. A video clears videoPath and coverPath only when it matches the current
     * videoPath. An image blanks the path of each matching entry in the tNodeData images array
     * instead of removing the entry, so the positions of the other images do not shift.
     */
    private void removeDeletedMedia(JSONArray deleteItems) {
        if (deleteItems == null || deleteItems.size() == 0) {
            return;
        }
        for (int i = 0; i < deleteItems.size(); i++) {
            JSONObject media = deleteItems.getJSONObject(i);
            String type = media.getString("type");
            String path = media.getString("path");
            if (!TextUtils.isEmpty(path)) {
                // removing the video also drops its cover
                if (TextUtils.equals(type, "video") && TextUtils.equals(publishData.videoPath, path)) {
                    publishData.videoPath = null;
                    publishData.coverPath = null;
                } else if (TextUtils.equals(type, "image")) {
                    JSONArray images = publishData.tNodeData.getJSONArray("images");
                    for (int imageIndex = 0; imageIndex < images.size(); imageIndex++) {
                        JSONObject img = images.getJSONObject(imageIndex);
                        if (TextUtils.equals(img.getString("path"), path)) {
                            img.put("path", "");
                        }
                    }
                }
                publishData.fileMap.remove(path);
            }
        }
    }

    /**
     * Null arguments leave all state untouched. The first call builds the draft from formData;
     * later calls only replace tNodeData, which keeps the paths and files already collected. Being
     * synchronized, two calls cannot interleave their swaps of publishTask.
     */
    public synchronized void startPublish(RenderManager flexContext, JSONObject formData) {
        if (flexContext == null || formData == null)
            return;
        this.flexContext = flexContext;
        if (publishData == null) {
            publishData = new UmiPublishData(formData);
        } else {
            publishData.tNodeData = formData;
        }
        // The old task is cancelled before a new task that shares the same draft takes its place.
        if (publishTask != null)
            publishTask.cancelAll();
        publishTask = new UmiPublishTask(flexContext, publishData);
        com.taobao.android.publisher.service.export.ayscpublish.AsyncPublishManager.getInstance().addTask(publishTask);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LocalBroadcastManager.getInstance(this).registerReceiver(mergeReceiver,
                new IntentFilter("video_merge"));
        // Installs a fresh callback on the AsyncPublishManager singleton each time the service is
        // created.
        com.taobao.android.publisher.service.export.ayscpublish.AsyncPublishManager.getInstance().setPublishCallback(new PublishCallbackImpl());
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (publishTask != null)
            publishTask.cancelAll();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mergeReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && publishTask != null && publishData != null) {
            String cmd = intent.getStringExtra("action_command");
            String argument = intent.getStringExtra("media_data");
            char c = '\uffff';
            switch (cmd == null ? 0 : cmd.hashCode()) {
                case -1265414833:
                    if (cmd.equals("asyncPublishFormSubmit")) {
                        c = 0;
                    }
                    break;
                case -1184041012:
                    if (cmd.equals("changeVideoCover")) {
                        c = 2;
                    }
                    break;
                case -1138897671:
                    if (cmd.equals("deleteMedia")) {
                        c = 1;
                    }
            }
            switch (c) {
                case 0:
                    String formInfo = intent.getStringExtra("submit_info");
                    if (!TextUtils.isEmpty(formInfo)) {
                        JSONObject formData = JSONObject.parseObject(formInfo);
                        if (formData != null) {
                            // A fresh task is built from the kept draft first; the parsed form is
                            // then stored on the draft, and publish() runs on that new task.
                            startPublish(flexContext, publishData.tNodeData);
                            publishData.formData = formData;
                            publishTask.publish();
                        }
                    }
                    break;
                case 1:
                    if (!TextUtils.isEmpty(argument)) {
                        JSONObject mediaDeletedArgument = JSONObject.parseObject(argument);
                        if (mediaDeletedArgument != null) {
                            if (mediaDeletedArgument.getJSONArray("deleteItems") != null
                                    && mediaDeletedArgument.getJSONArray("deleteItems").size() > 0) {
                                removeDeletedMedia(mediaDeletedArgument.getJSONArray("deleteItems"));
                            }
                            // Any parseable delete command cancels the task, even when deleteItems
                            // is absent or empty; no new task is started here.
                            publishTask.cancelAll();
                        }
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(argument)) {
                        // The argument string itself is the new cover path, and the task is
                        // rebuilt over the updated draft.
                        publishData.coverPath = argument;
                        startPublish(flexContext, publishData.tNodeData);
                    }
                    break;
                default:
                    return super.onStartCommand(intent, flags, startId);
            }
        }

        // Handled and unhandled commands alike return the default Service result.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Lets a client in the same process reach the service object directly, so it can call
     * startPublish.
     */
    public class LocalBinder extends Binder {
        public UmiPublishService getService() {
            return UmiPublishService.this;
        }
    }
}
