/*
 * Runs as an Android Service that takes upload requests by start intent and reports the outcome by
 * broadcast rather than through binding. onStartCommand builds a ShareVideoInfo from the intent
 * extras and drops any request missing the action, the video path or the bizcode. doUploadVideo
 * starts the video upload and an optional cover upload, zips their results in list order, and
 * broadcasts progress, failures and a JSON-encoded result. Every failure goes out through
 * commitEventWhenFailed.
 */
package com.taobao.taopai.business.module.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.logging.Log;
import com.brinoro.core.e;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public class UploadService extends Service {
    private static final String TAG = "UploadService";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered. Callers use start intents only and listen for the broadcasts.
        return null;
    }


    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // The platform may deliver a null intent. That leaves action null, and the request is
        // ignored.
        String action = intent != null ? intent.getAction() : null;
        if (TextUtils.isEmpty(action)) {
            return super.onStartCommand(intent, flags, startId);
        }
        ShareVideoInfo config = new ShareVideoInfo();
        config.mLocalVideoPath = intent.getStringExtra("filePath");
        config.mUploadVideoBizCode = intent.getStringExtra("bizcode");
        config.mLocalVideoCoverPath = intent.getStringExtra("coverImage");
        // The cover path is optional, but the video path and the bizcode are both required.
        // Missing either one returns before any upload starts.
        if (TextUtils.isEmpty(config.mLocalVideoPath) || TextUtils.isEmpty(config.mUploadVideoBizCode)) {
            return super.onStartCommand(intent, flags, startId);
        }
        // Only this action starts work. Any other non-empty action falls through to the default
        // return.
        switch (action) {
            case "com.taobao.taopai.service.upload.video":
                //开始上传视频
                this.doUploadVideo(config);
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Called from each file's observer onError and from the zip error consumer, so one failing
     * upload can produce more than one error broadcast.
     */
    final void commitEventWhenFailed(String msg) {
        Log.d("jdoe", "error");
        Intent intent = new Intent("action_upload_error");
        intent.putExtra("param_upload_error_msg", msg);
        sendBroadcast(intent);
    }

    private void doUploadVideo(ShareVideoInfo config) {

        final DataService dataService = DataService.newInstance(this);
        // Order matters: video is added first and cover second, so in the zip result index 0 is
        // the video and index 1 the cover when both exist.
        final ArrayList<Single<e>> uploadSubjects = new ArrayList<>(8);
        //1、发起视频上传操作
        if (!TextUtils.isEmpty(config.mLocalVideoPath)) {
            uploadSubjects.add(dataService.sendVideo(config.mLocalVideoPath, config.mUploadVideoBizCode, new Observer<Integer>() {
                @Override
                public void onSubscribe(Disposable d) {
                    Log.d("jdoe", "onSubscribe");
                }

                @Override
                public void onNext(Integer integer) {
                    Log.d("jdoe", "progress" + integer);
                    // Each progress value from the video upload is rebroadcast as an int extra.
                    Intent intent = new Intent("action_upload_progress");
                    intent.putExtra("param_upload_progress", integer);
                    sendBroadcast(intent);
                }

                @Override
                public void onError(Throwable e) {
                    commitEventWhenFailed(e.toString());
                }

                @Override
                public void onComplete() {
                    Log.d("jdoe", "onComplete");
                }
            }));
        }
        //2、封面上传
        if (!TextUtils.isEmpty(config.mLocalVideoCoverPath)) {
            uploadSubjects.add(dataService.sendImage(config.mLocalVideoCoverPath, new Observer<Integer>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(Integer integer) {
                    String s = String.valueOf(integer);
                }

                @Override
                public void onError(Throwable e) {
                    commitEventWhenFailed(e.toString());
                }

                @Override
                public void onComplete() {
                }
            }));
        }
        // Zip waits for every upload and fails on the first error. The list is never empty here,
        // because onStartCommand required a video path. The combiner casts each element in order.
        Single.zip(uploadSubjects, new Function<Object[], e[]>() {
            @Override
            public e[] apply(Object[] objects) throws Exception {
                e[] results = new e[objects.length];
                for (int i = 0; i < objects.length; i++) {
                    results[i] = (e) objects[i];
                }
                return results;
            }
        }).subscribe(new Consumer<e[]>() {
            @Override
            public void accept(e[] uploadResults) throws Exception {
                try {
                    final ShareVideoInfo resultModel = new ShareVideoInfo();
                    try {
                        if (uploadResults.length == 0) {
                            commitEventWhenFailed("results length = 0");
                            return;
                        }
                        //视频上传完成
                        if (uploadResults.length >= 1) {
                            // A null parse result gives an empty fileId here, whereas
                            // videoObservable leaves null in the same case.
                            final UploadBizResult bizResult = JSON.parseObject(uploadResults[0].getBizResult(), UploadBizResult.class);
                            resultModel.fileId = bizResult != null ? bizResult.mediaCloudFileId : "";
                        }

                        //封面上传完成
                        if (uploadResults.length >= 2) {
                            resultModel.coverUrl = uploadResults[1].getFileUrl();
                        }
                    } catch (Throwable tr) {
                        commitEventWhenFailed(tr.toString());
                    }

                    //上传完成
                    Intent intent = new Intent("action_upload_complete");
                    // Only fileId and coverUrl are filled in, and every other field keeps its
                    // ShareVideoInfo default.
                    intent.putExtra("param_upload_result", JSON.toJSONString(resultModel));
                    sendBroadcast(intent);
                } catch (Throwable e) {
                    // Catches anything thrown while building or sending the completion broadcast,
                    // so it never reaches the zip subscriber.
                    Log.e("UniPublish", e.toString());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                commitEventWhenFailed(throwable.toString());
            }
        });
    }

}
