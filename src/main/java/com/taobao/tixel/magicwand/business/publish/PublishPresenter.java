/*
 * Starts publishing an exported video once the user has a valid session, and handles the result
 * the publish screen returns. If there is no session it starts a login, and the receiver
 * registered in onCreate resumes the flow on login success while an export path is still pending.
 * Resuming first makes sure a business code exists, requesting account info if needed. A
 * background task then extracts cover info from the exported file, retrying once, and opens the
 * publish screen. handlePublishResult clears the pending path, sends a local success or failure
 * broadcast, and on success deletes the generated cover files.
 */
package com.taobao.tixel.magicwand.business.publish;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.common.dialog.LoadingDialog;
import com.taobao.tixel.magicwand.common.user.AccountInfoHelper;
import com.taobao.tixel.magicwand.common.ut.UTHelper;
import com.taobao.tixel.util.ToastUtils;
import com.taobao.tixel.util.io.FileUtil;
import com.taobao.tixel.util.thread.ThreadManager;
import com.taobao.taopai.material.utils.thread.task.Task;

import java.util.HashMap;

public class PublishPresenter extends BasePresenter {
    private LoginReceiver mLoginReceiver;
    /**
     * Path of the export waiting to be published; a non-empty value is what lets LoginReceiver
     * resume publishing, and handlePublishResult clears it.
     */
    private String mExportOutputPath;
    /**
     * Written by tryGetCoverInfo on a worker task and read later by deletePublishCover; it keeps
     * its last value until the next successful extraction.
     */
    private PublishHelper.PublishCoverInfo mCoverInfo;
    private LoadingDialog mLoadingDialog;

    public PublishPresenter(Context context) {
        super(context);
        init();
    }

    private void init() {
        mLoginReceiver = new LoginReceiver();
        mLoadingDialog = new LoadingDialog(mContext);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here so that a login started from jumpToPublish can continue into toPublish
        // when it succeeds.
        LoginBroadcastHelper.registerLoginReceiver(mContext, mLoginReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginBroadcastHelper.unregisterLoginReceiver(mContext, mLoginReceiver);
    }

    @Override
    public View getView() {
        return null;
    }

    /**
     * 跳转到发布
     */
    public void jumpToPublish(String exportOutputPath) {
        // Stored before the session check because the login branch only continues later, in
        // LoginReceiver, which reads this field.
        mExportOutputPath = exportOutputPath;

        if (Login.checkSessionValid()) {
            toPublish();
        } else {
            // Publishing does not continue here; it resumes when the receiver sees a login-success
            // broadcast.
            Login.login(true);
        }
    }

    /**
     * 处理发布结果
     */
    public String handlePublishResult(Intent intent) {
        // Cleared first, even for a null intent, so a later login-success broadcast no longer
        // restarts publishing.
        mExportOutputPath = null;
        if (intent == null) {
            return "";
        }

        // A null bean or one that is not successful leaves gmkey empty and sends the failure
        // broadcast; only success returns the bean's contentId.
        PublishResultBean bean = PublishHelper.parsePublishResult(intent);
        String gmkey = "";
        if (bean != null && bean.isSuccess()) {
            gmkey = bean.contentId;
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("action.publish.success"));
            // Cover files are deleted only on success, so after a failure they stay on disk.
            deletePublishCover();
        } else {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("action.publish.fail"));
        }

        return gmkey;
    }

    private void deletePublishCover() {
        Task.build(new Runnable() {
            @Override
            public void run() {
                // Null when no cover extraction has succeeded, in which case there is nothing to
                // delete.
                if (mCoverInfo == null) {
                    return;
                }

                if (!TextUtils.isEmpty(mCoverInfo.mCoverPath)) {
                    FileUtil.delete(mCoverInfo.mCoverPath);
                }
                if (!TextUtils.isEmpty(mCoverInfo.mSquarePath)) {
                    FileUtil.delete(mCoverInfo.mSquarePath);
                }
            }
        }).start();
    }

    private void toPublish() {
        final String bizCode = PublishHelper.getBizCode();
        // A null code means account info has not been loaded yet; after a successful request the
        // code is read again from PublishHelper.
        if (bizCode == null) {
            mLoadingDialog.show();
            AccountInfoHelper.requestAccount(new AccountInfoHelper.IAccountInfoListener() {
                @Override
                public void onSuccess() {
                    mLoadingDialog.dismiss();
                    generateCoverAndToPublish(PublishHelper.getBizCode());
                }

                @Override
                public void onFail() {
                    mLoadingDialog.dismiss();
                    // On failure the flow stops here, but mExportOutputPath stays set, so a later
                    // login-success broadcast would try again.
                    ToastUtils.toastShow(mContext, R.string.generate_video_cover_fail);
                }
            });
        } else {
            generateCoverAndToPublish(bizCode);
        }
    }

    private void generateCoverAndToPublish(String bizCode) {
        Task.build(new Runnable() {
            @Override
            public void run() {
                // Extraction is tried at most twice, and each failed try is reported by
                // tryGetCoverInfo as a custom stat event.
                boolean result = tryGetCoverInfo();
                if (!result) {
                    result = tryGetCoverInfo();
                }
                if (result) {
                    jumpToPublishActivity(mCoverInfo, bizCode);
                } else {
                    // The failure toast is posted through ThreadManager instead of being shown
                    // from this worker task.
                    ThreadManager.post(2, () -> {
                        ToastUtil.toastShowOnce(mContext, "获取视频封面信息失败");
                    });
                }
            }
        }).start();
    }

    private boolean tryGetCoverInfo() {
        try {
            // If getVideoCover throws, the assignment never happens and mCoverInfo keeps its
            // previous value.
            mCoverInfo = PublishHelper.getVideoCover(mExportOutputPath);
            return true;
        } catch (Exception e) {
            HashMap<String, String> params = new HashMap<>();
            params.put("error", e.getMessage());
            params.put("detail", e.toString());
            UTHelper.statCustomEvent("publish_get_cover", params);
            return false;
        }
    }

    private void jumpToPublishActivity(PublishHelper.PublishCoverInfo coverInfo, String bizCode) {
        // Built with runUIThread(true), unlike the other tasks here; the Activity cast below
        // requires the presenter to have been built with an Activity context.
        Task.createBuilder(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(coverInfo.mCoverPath)) {
                    // An empty cover path stops the flow with a toast instead of publishing.
                    PublishHelper.publish((Activity) mContext, mExportOutputPath, coverInfo, bizCode, null, 7);
                } else {
                    ToastUtils.toastShow(mContext, R.string.generate_video_cover_fail);
                }
            }
        }).runUIThread(true).build().start();
    }

    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            LoginAction loginAction = LoginAction.valueOf(intent.getAction());
            // Login broadcasts are ignored unless a publish is pending, meaning a path was set by
            // jumpToPublish and not yet cleared.
            if (!TextUtils.isEmpty(mExportOutputPath)) {
                if (loginAction == LoginAction.NOTIFY_LOGIN_SUCCESS) { //登录成功
                    toPublish();
                }
            }
        }
    }
}
