/*
 * Fetches one music resource at a time through a lazily created material center, copies the
 * returned paths and refrain times onto the caller's MusicInfo, and reports the outcome to the
 * single callback given at construction. Starting a new download disposes the previous
 * subscription, so a replaced request no longer reports; onDestroy disposes whichever request is
 * pending.
 */
package com.taobao.taopai.business.music;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai2.material.business.res.MusicResource;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class MusicDownloadHelper {

    public interface IMusicDownloadCallback {
        void onDownloadSuccess(MusicInfo info);

        void onDownloadFail(MusicInfo info);
    }

    private Disposable mCurrentRequest;

    IMusicDownloadCallback mCallback;

    private MaterialCenter mMaterialCenter;

    public MusicDownloadHelper(IMusicDownloadCallback callback) {
        mCallback = callback;
    }

    public void download(final MusicInfo info) {
        // Dispose any earlier request first so its result cannot reach the callback after a newer
        // download starts.
        if (mCurrentRequest != null) {
            mCurrentRequest.dispose();
        }

        if (mMaterialCenter == null) {
            mMaterialCenter = new MaterialCenter();
        }

        mCurrentRequest = mMaterialCenter.getMusicRes(info.musicId, info.audioId, info.vendorType).subscribe(new Consumer<MusicResource>() {
            @Override
            public void accept(MusicResource musicResource) {
                // A null resource is treated as a failure, and the info object is left unchanged.
                if (musicResource != null) {
                    info.wavePath = musicResource.musicWavePath;
                    info.filePath = musicResource.musicPath;
                    info.refrainStartTime = musicResource.refrainStartTime;
                    info.refrainEndTime = musicResource.refrainEndTime;
                    mCallback.onDownloadSuccess(info);
                } else {
                    mCallback.onDownloadFail(info);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Errors from the request are reported the same way as a null result, and the
                // throwable is dropped.
                mCallback.onDownloadFail(info);
            }
        });
    }


    public void onDestroy() {
        if (mCurrentRequest != null) {
            mCurrentRequest.dispose();
        }
    }
}
