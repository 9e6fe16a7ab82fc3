/*
 * Relays task events to a FileDownloadHandler through its package-visible dialog, activity and
 * callback fields, which are read at event time and skipped when null. Progress is written into
 * the open dialog as a percentage. Errors close the dialog, show a toast and reach the callback.
 * Completion closes the dialog and reaches the callback.
 */
package com.taobao.tixel.magicwand.common.download;

import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.utils.BusinessLog;
import com.taobao.tixel.pimarvel.download.TaskListener;
import com.taobao.tixel.util.ToastUtils;

class DownloadStatusListener implements TaskListener {
    final FileDownloadHandler handler;

    DownloadStatusListener(FileDownloadHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(float progress) {
        if (null != handler.dialog && handler.dialog.isShowing()) {
            ((TextView) handler.dialog.findViewById(R.id.common_dialog_progress)).setText((int) (progress * 100.0f) + "%");
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        BusinessLog.Companion.loge("FildDownloadHandler", "onFailed code:" + errorCode + " msg:" + errorMsg);
        if (null != handler.dialog) {
            handler.dialog.dismiss();
        }

        // No toast is shown when the activity is null or finishing, but the callback below still
        // runs.
        if (null != handler.mActivity && !handler.mActivity.isFinishing()) {
            ToastUtils.toastShow(handler.mActivity, R.string.download_extra_fail_hint);
        }
        if (null != handler.callback) {
            handler.callback.onFail(String.valueOf(errorCode), errorMsg);
        }

    }

    @Override
    public void onFinish(String path) {
        BusinessLog.Companion.logd("FildDownloadHandler", "onSucced");
        if (null != handler.dialog) {
            handler.dialog.dismiss();
        }
        if (null != handler.callback) {
            handler.callback.onSuccess(path);
        }
    }
};
