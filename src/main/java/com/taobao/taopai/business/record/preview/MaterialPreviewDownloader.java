/*
 * Downloads a single material package for preview through MaterialDownloadTask and shows a
 * progress dialog while it runs. The class is its own IMaterialFileListener: onProgress rewrites
 * the dialog text, and onSuccess or onFail hide the dialog and forward the result to the
 * IDownloadCallback. Along with the result it passes the material type remembered from apply. The
 * constructor initializes MaterialCenter for the biz line before any task is started.
 */
package com.taobao.taopai.business.record.preview;

import android.content.Context;

import com.taobao.taopai.business.image.edit.view.ProgressDialog;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.download.MaterialDownloadTask;
import com.taobao.taopai.material.filecache.MaterialFileHelper;
import com.taobao.taopai.material.request.materialfile.IMaterialFileListener;

import java.io.File;

class MaterialPreviewDownloader implements IMaterialFileListener {

    private MaterialDownloadTask mDownloadTask;
    /**
     * The type is set by each apply call and echoed to the callback, since the listener methods
     * receive only the material id.
     */
    private int mMaterialType;
    private String mBizLine;
    private ProgressDialog mProgressDialog;
    private IDownloadCallback mCallback;

    public interface IDownloadCallback {
        void onSuccess(int materialType, String materialId, String path);
        void onFail(int materialType, String materialId);
    }


    public MaterialPreviewDownloader(Context context, String bizLine, IDownloadCallback callback) {
        mBizLine = bizLine;
        mCallback = callback;
        MaterialCenter.init(context, mBizLine);
        mProgressDialog = new ProgressDialog(context);

    }

    private void showLoading () {
        mProgressDialog.setMessage("加载中...");
        mProgressDialog.show();
    }

    public void apply(int materialType, String materialId, String materialUrl) {
        mMaterialType = materialType;
        mDownloadTask = new MaterialDownloadTask(this);
        final String path = MaterialFileHelper.getCacheFilePath(materialId, 1, materialUrl);
        File file = new File(path);
        // Removing any cached file at this path forces a fresh download instead of reusing an
        // earlier copy.
        if (file.exists()) {
            file.delete();
        }
        mDownloadTask.start(mBizLine, materialId, materialUrl, 1, false);
        showLoading();
    }

    /**
     * The task is cancelled only if apply has created one, and the dialog is dismissed rather than
     * just hidden.
     */
    public void cancel() {
        if (null != mDownloadTask) {
            mDownloadTask.cancel();
        }
        mProgressDialog.dismiss();
    }

    @Override
    public void onFail(String materialId, String errorCode, String errorMessage) {
        mProgressDialog.hide();
        mCallback.onFail(mMaterialType, materialId);
    }

    @Override
    public void onProgress(String materialId, int progress) {
        mProgressDialog.setMessage("加载中.." + progress + "%");
    }

    @Override
    public void onSuccess(String materialId, String filePath) {
        mProgressDialog.hide();
        mCallback.onSuccess(mMaterialType, materialId, filePath);
    }

}
