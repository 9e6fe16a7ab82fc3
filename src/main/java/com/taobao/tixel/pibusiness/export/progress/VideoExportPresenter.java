/*
 * Drives one video export and its progress view. The constructor builds a VideoExportView with
 * this presenter as its callback; export prepares the editor, picks an output path and ratio, and
 * starts the export with this presenter as the ProjectManager callback. Progress, start and result
 * events then update the view, log, and reach the outer callback, and every result ends by
 * cancelling the editor transaction. A cancel tap from the view stops the export and tells the
 * outer callback.
 */
package com.taobao.tixel.pibusiness.export.progress;

import android.content.Context;
import android.view.View;

import com.alibaba.marvel.Const;
import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.material.request.musicreport.MusicReportHelper;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.music.MusicConfig;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pibusiness.cover.CoverProjectUtils;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pifoundation.util.ToastUtils;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.pimarvel.marvel.ProjectManager;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.pimarvel.util.PathUtil;
import com.taobao.tixel.pimarvel.util.RatioIndexer;

public class VideoExportPresenter extends BasePresenter2 implements VideoExportView.Callback, ProjectManager.ExportCallback {

    /**
     * Set true by export and cleared on result or destroy.
     */
    private boolean isExporting = false;
    private long startTime;
    private final VideoExportView exportView;
    /**
     * Outer listener; it may be null, so every use is guarded.
     */
    private ProjectManager.ExportCallback callback;

    public VideoExportPresenter(Context context, String templateName, boolean is9x16, ProjectManager.ExportCallback callback) {
        super(context);
        this.callback = callback;
        this.exportView = new VideoExportView(context, templateName, is9x16, this);
    }

    @Override
    public void onResult(boolean success, String url, String code, String extra) {
        TLog.loge(ProjectParams.getTemplate() + "", "export",
                "onProjectExportComplete isSuccess:" + success + " outputPath:" + url + " errorCode:" + code);

        isExporting = false;

        if (success) {
            notifySuccess(url);
        } else {
            notifyFailure(success, url, code);
        }

        // Runs after the outer callback has been told, for success and failure alike.
        EditorModelHolder.Factory.obtain(mContext).getMarvel().editor.cancel();
    }

    private void notifyFailure(boolean success, String url, String code) {
        // The outer callback gets an empty extra, not the one passed to onResult.
        if (callback != null) callback.onResult(success, url, code, "");
        ToastUtils.toastShowOnceById(mContext, AppResources.StringRes2.export_fail);
    }

    private void notifySuccess(String url) {
        if (exportView != null) exportView.setProgress2(100);
        if (callback != null) callback.onResult(true, url, "", "");

        // When the session holds a MusicInfo under music_info, its ids and vendor type are copied
        // into a MusicItemBean and reported.
        Object extra = QPSession.getExtra("music_info");
        if (extra instanceof MusicInfo) {
            MusicInfo info = (MusicInfo) extra;
            MusicItemBean itemBean = new MusicItemBean();
            itemBean.audioId = info.audioId;
            itemBean.id = info.musicId;
            itemBean.vendorType = info.vendorType;
            MusicReportHelper.reportMerge(MusicConfig.Companion.getBizLine(), MusicConfig.Companion.getBizScene(), 5, itemBean);
        }
    }

    @Override
    public void onCancel2() {
        // Cancels the export engine first, then forwards to the outer callback's onCancel; this
        // presenter's own onCancel is not called here.
        MarvelBox.Companion.cancelExport();
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void onProgress(float progress) {
        if (exportView != null) {
            // Progress arrives as a fraction, and 0.456 becomes 45 because the cast truncates.
            int newProgress = (int) (progress * 100);
            exportView.setProgress2(newProgress);
        }
    }

    @Override
    public void onStart() {
        startTime = System.currentTimeMillis();
        TLog.loge(ProjectParams.getTemplate() + "", "export", "onStart");
    }


    public void export() {
        isExporting = true;
        MarvelBox marvel = EditorModelHolder.Factory.obtain(mContext).getMarvel();
        marvel.editor.transact();
        marvel.editor.transact();

        boolean checkFlag = CoverProjectUtils.Companion.hasSubProject(marvel, "cover_first_frame");
        // 封面取首帧且播放头在开头附近时，将播放头移到 100ms 处
        if (checkFlag && marvel.getProgress() * marvel.player.getDurationUs() <= 30000) {
            marvel.player.seekTo(100 * 1000, Const.SeekFlag.SeekGoing);
        }
        marvel.editor.commit();
        // The file is named qinpai_ followed by the current millisecond time and .mp4, inside the
        // camera directory.
        final String outputPath = PathUtil.getCameraDir() + "qinpai_" + System.currentTimeMillis() + ".mp4";
        float outputRatioType = RatioIndexer.getRatioValue(ProjectParams.getRatioType());
        marvel.exportProject(outputRatioType, outputPath, this);
    }


    @Override
    public View getView() {
        return exportView;
    }

    @Override
    public void onCancel() {
        TLog.loge(ProjectParams.getTemplate() + "", "export", "onCancel");
        // Logs the cancel and discards pending editor changes, as onResult does.
        EditorModelHolder.Factory.obtain(mContext).getMarvel().editor.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running export when the presenter is destroyed.
        MarvelBox.Companion.cancelExport();
        isExporting = false;

    }
}
