/*
 * Runs a download task, keyed by id and URL, behind a loading dialog tied to an activity. start
 * builds the dialog once, shows it, gets or creates the task from the shared task manager and
 * attaches a DownloadStatusListener, which updates and closes the dialog and calls the callback.
 * Dismissing the dialog removes the manager's listener for this id. setCallback must be called
 * before events arrive for results to be delivered.
 */
package com.taobao.tixel.magicwand.common.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs;
import com.taobao.tixel.magicwand.common.utils.BusinessLog;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.pimarvel.download.BaseDownloadTask;
import com.taobao.tixel.pimarvel.download.TaskManager;

public class FileDownloadHandler implements DialogInterface.OnDismissListener {
    private String mId;
    private String mUrl;
    Activity mActivity;
    Dialog dialog;
    DownloadCallback callback;

    public FileDownloadHandler(Activity activity, String id, String url) {
        mActivity = activity;
        mId = id;
        mUrl = url;
        // The shared manager is initialised with the activity before start asks it for a task.
        TaskManager.getInstance().init(activity);
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        TaskManager.getInstance().removeListener(mId);
    }

    public void start() {
        // The dialog is built on the first call and reused, so repeated start calls show the same
        // dialog.
        if (dialog == null) {
            dialog = CommonDialogs.createLoadingDialogWithText(mActivity, ResourceUtils.getString(R.string.video_downloading), this);
        }
        dialog.show();
        BaseDownloadTask task = TaskManager.getInstance().getOrCreateTask(mId, mUrl, 1, false);
        task.setCallback(new DownloadStatusListener(this));
        task.start();

        BusinessLog.Companion.logd("FildDownloadHandler", "start");

    }
}
