/*
 * UploadListener that UploadBitmapsRunnable creates. When every file is uploaded and the component
 * is not destroyed, it builds a MusicRecommendModel from the URL list with the component as
 * callback, stores the model on the component and starts its request. Progress is ignored, and a
 * failure is only logged. The destroyed check stops an upload that finishes late from starting a
 * request on that component.
 */
package com.taobao.tixel.pibusiness.edit.muscirecommend;

import android.util.Log;

import java.util.List;

public final class RecommendUploadListener implements MusicUploader.UploadListener {
    final UploadBitmapsRunnable owner;
    RecommendUploadListener(UploadBitmapsRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onUploadProgress(int progress) {
    }

    @Override
    public void onAllUploaded(List<String> paths) {
        if (!MusicRecommendComponent.isComponentDestroyed(this.owner.owner)) {
            if (paths != null) {
                Log.d("MusicRecommend", "onUploadSuccess url = " + paths + "[0]");
                MusicRecommendComponent.setRequest(this.owner.owner, new MusicRecommendModel(paths, (MusicRecommendModel.Callback) this.owner.owner));
                MusicRecommendModel request = MusicRecommendComponent.getRequest(this.owner.owner);
                if (request != null) {
                    request.request();
                }

            }
        }
    }

    @Override
    public void onUploadFail(String code, String msg) {
        Log.d("MusicRecommend", "onUploadFail " + code + " msg = " + msg);
    }
}
