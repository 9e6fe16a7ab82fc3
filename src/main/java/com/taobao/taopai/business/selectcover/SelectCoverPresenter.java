/*
 * Runs the cover-picking screen. It builds the view and a player for the video, and it moves the
 * preview as the user drags. On confirm it grabs the frame at the chosen point, crops it to the
 * requested ratio, saves and compresses it, and returns the file path to the calling activity. The
 * context must be an Activity, because it is cast to one for the session, the helper, the result
 * and finishing. Frame extraction runs on the AsyncTask thread pool, and outcomes are posted back
 * to the UI thread through UIPoster. The player is set up and released with the presenter's enter
 * and exit scope calls.
 */
package com.taobao.taopai.business.selectcover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.business.image.edit.crop.util.BitmapLoadUtils;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.share.LoadingView;
import com.taobao.taopai.thread.UIPoster;

import java.io.File;
import java.io.IOException;
import java.util.List;

import top.zibin.luban.Luban;

class SelectCoverPresenter extends BasePresenter implements SelectCoverView.ISelectCoverViewCallBack {

    private LoadingView mLoadingDialog;

    /**
     * Ratio code handed to handleRatio when cropping the saved frame. It is separate from
     * getRatio(), which is the display aspect of the video.
     */
    private int mRatio = 0;

    private final VideoInfo mVideoInfo;

    private final SelectCoverPlayerHelper mPlayerHelper;

    private final SelectCoverView mSelectCoverView;

    private final SelectCoverHelper mSelectCoverHelper;

    SelectCoverPresenter(Context context, VideoInfo videoInfo, int ratio) {
        super(context);
        this.mRatio = ratio;
        this.mVideoInfo = videoInfo;
        mPlayerHelper = new SelectCoverPlayerHelper(videoInfo.getPath());
        // getRatio() reads mVideoInfo, so mVideoInfo must be assigned before this line runs.
        mSelectCoverView = new SelectCoverView(context, mPlayerHelper.getHolderCallBack(), getRatio(), this);
        mSelectCoverHelper = new SelectCoverHelper((Activity) context);
    }

    /**
     * Compresses the saved cover with Luban into the temp cover directory and returns the first
     * output file. On an IOException, or on a null or empty result, it returns the input file
     * unchanged.
     */
    private File compressImage(File file) {
        try {
            List<File> listImage =
                    Luban.with(mContext).load(file).setTargetDir(ProjectCompat.getTempVideoCoverDir(mContext)).get();
            if (listImage != null && !listImage.isEmpty()) {
                return listImage.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    private void doRetrieveCover(final ICoverRetrieve retrieve) {
        // The cover path comes from the project of a freshly bootstrapped session. It is resolved
        // on the calling thread before the background work starts.
        SessionClient sessionClient = Sessions.bootstrap((Activity) mContext, null).createSessionClient();
        final File localCoverFile = ProjectCompat.getVideoCoverPath(mContext, sessionClient.getProject(), false);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            // Chosen time is the duration times the bottom strip's selection fraction, in the same
            // unit as getDuration. For example, 10000 at 0.25 gives 2500.
            long pos = (long) (mVideoInfo.getDuration() * mSelectCoverView.getSelectTimePercent());
            Bitmap keyBmp = MediaUtil.getKeyFrame(mVideoInfo.getPath(), pos, -1, 3);
            if (keyBmp != null) {
                Bitmap resultBmp = mSelectCoverHelper.handleRatio(keyBmp, mRatio);
                boolean isSuc = BitmapLoadUtils.saveBitmapToFile(resultBmp, localCoverFile, true);
                File file = compressImage(localCoverFile);
                // The bitmaps are recycled and success is posted only when the save worked. A null
                // key frame or a failed save both fall through to the failure callback.
                if (isSuc) {
                    UIPoster.post(() -> retrieve.onRetrieveSucc(file));
                    recyclerBmp(keyBmp, resultBmp);
                    return;
                }
            }

            UIPoster.post(() -> retrieve.onRetrieveFail());

        });
    }

    private float getRatio() {
        // Width over height, inverted when the stream is rotated 90 or 270 degrees so it matches
        // the displayed frame. For example, 1920x1080 with rotation 90 gives 1 / 1.777 = 0.5625.
        float ratio = mVideoInfo.getWidth() * 1.0f / mVideoInfo.getHeight();
        return (mVideoInfo.getRotation() == 90 || mVideoInfo.getRotation() == 270) ? 1.0f / ratio : ratio;
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    final void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Asks the media scanner to index the new cover file so it appears in the device's media
     * store.
     */
    final void notifyMediaScan(File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        mContext.sendBroadcast(intent);
    }

    /**
     * Hands the path back under the "coverPath" extra with RESULT_OK, then closes the screen.
     */
    final void notifyResult(File file) {
        Intent intent = new Intent();
        intent.putExtra("coverPath", file.getPath());
        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
        ((Activity) mContext).finish();
    }

    private void recyclerBmp(Bitmap keyBmp, Bitmap resultBmp) {
        if (keyBmp != null && !keyBmp.isRecycled()) {
            keyBmp.recycle();
        }
        if (resultBmp != null && !resultBmp.isRecycled()) {
            resultBmp.recycle();
        }
    }

    /**
     * The dialog is created lazily on first use and reused afterwards.
     */
    private void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingView(mContext);
        }
        mLoadingDialog.show();
    }

    @Override
    public View getView() {
        return mSelectCoverView;
    }

    @Override
    public void onCloseClick() {
        ((Activity) mContext).finish();
    }

    @Override
    public void onConfirmClick() {
        showLoading();
        // Both callbacks arrive later on the UI thread. They check isFinishing so nothing touches
        // the screen after the user has already left it.
        doRetrieveCover(new ICoverRetrieve() {
            @Override
            public void onRetrieveFail() {
                if (!((Activity) mContext).isFinishing()) {
                    hideLoading();
                    ToastUtil.toastShowOnce(mContext,"获取封面失败");
                }
            }

            @Override
            public void onRetrieveSucc(File file) {
                if (!((Activity) mContext).isFinishing()) {
                    hideLoading();
                    notifyMediaScan(file);
                    notifyResult(file);
                }
            }
        });
    }

    @Override
    public void onDragUpdate(float progress) {
        // The drag fraction times the duration gives the seek position. Calling start after the
        // seek resumes the preview from that point.
        int pos = (int) (mVideoInfo.getDuration() * progress);
        mPlayerHelper.seek(pos);
        mPlayerHelper.start();
    }

    @Override
    public void performCreate() {
        super.performCreate();
        // Thumbnails are passed by index to the bottom strip as they are produced.
        mSelectCoverHelper.generateThumbnail(mVideoInfo, (generator, index, bitmap) -> {
            mSelectCoverView.updateThumbnail(index, bitmap);
        });


    }

    @Override
    public void performEnterScope() {
        super.performEnterScope();
        // The player is tied to the scope: it is initialised on enter and released on exit.
        mPlayerHelper.init();
    }

    @Override
    public void performExitScope() {
        super.performExitScope();
        mPlayerHelper.release();
    }

    interface ICoverRetrieve {

        void onRetrieveSucc(File bmp);

        void onRetrieveFail();

    }

}
