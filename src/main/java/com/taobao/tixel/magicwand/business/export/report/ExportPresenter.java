/*
 * Drives one project export from the Marvel box chosen by boxId and shows its progress in an
 * ExportProgressView. It adds that view over the activity content, shows the cover, and enables
 * the cover sub-project inside an editor transaction. It then exports to a timestamped MP4 in the
 * public Movies directory and registers itself as the export callback. Progress, result and cancel
 * events come back to it: it updates the view, reports the result and the music merge, forwards
 * the outcome to the caller's listener, and cancels the editor state once a result arrives.
 */
package com.taobao.tixel.magicwand.business.export.report;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.material.request.musicreport.MusicReportHelper;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.ratio.AspectRatioHelper;
import com.taobao.tixel.magicwand.common.user.LoginManager;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pibusiness.cover.CoverProjectUtils;
import com.taobao.tixel.pibusiness.publish.PublishHelper;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.pimarvel.marvel.ProjectManager;
import com.taobao.tixel.util.ToastUtils;

import java.io.File;

public class ExportPresenter extends BasePresenter2 implements ProjectManager.ExportCallback {

    /**
     * Box obtained from the factory by id. Its editor, player and exportProject are all used
     * through this reference.
     */
    private final MarvelBox session;
    private final ExportProgressView progressView;
    /**
     * Set to true when export starts and cleared on result or destroy. isExporting exposes it.
     */
    private boolean exporting = false;

    /**
     * Set only by onStart. onResult subtracts it from the current time to report elapsed seconds.
     */
    private long startTimeMs;
    private int mType;

    /**
     * Caller's callback. It receives the final result from both onExportSuccess and notifyFailure,
     * and it may be null.
     */
    private ProjectManager.ExportCallback listener;

    public ExportPresenter(Context context, int boxId, int projectType, ProjectManager.ExportCallback listener) {
        super(context);
        this.mType = projectType;
        this.listener = listener;

        session = MarvelBox.factory.obtain(boxId);
        progressView = new ExportProgressView(context);
    }

    private void addProgressView() {
        // Casts mContext to Activity, so the presenter must be built with an Activity whose layout
        // contains root_content_id.
        ViewGroup content = (ViewGroup) ((Activity) mContext).findViewById(R.id.root_content_id);
        content.addView(progressView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (LoginManager.getInstance().hasRole()) {
            progressView.showTip();
        }
    }

    private void loadCover() {
        String tmpCoverPath = QPSession.getString("cover_path");
        // Uses the session's cover_path only if it is non-empty and the file exists. Otherwise it
        // falls back to the export temp cover path.
        if (TextUtils.isEmpty(tmpCoverPath) || !new File(tmpCoverPath).exists()) {
            progressView.setCover(StoragePaths.getExportTempCoverPath());
        } else {
            progressView.setCover(tmpCoverPath);
        }
    }

    private void notifyFailure(boolean isSuccess, String path, String errorCode) {
        if (listener != null) {
            // Forwards the error code with an empty message, and the failure toast shows even when
            // no listener is set.
            listener.onResult(isSuccess, path, errorCode, "");
        }
        ToastUtils.toastShowOnceResId(mContext, R.string.export_fail);
    }

    private void export() {
        exporting = true;

        // Opens the editor transaction that holds the sub-project change. commit then applies the
        // enableSubProject call.
        session.editor.transact();
        session.editor.transact();
        CoverProjectUtils.Companion.enableSubProject(session, "cover_first_frame");
        session.editor.commit();

        // Builds a name such as Movies/qinpai_12345.mp4 from the current epoch milliseconds, so
        // two exports in the same millisecond would share a path.
        String exportPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                + File.separator
                + "qinpai_" + System.currentTimeMillis() + ".mp4";

        // The export uses the same aspect ratio that ExportProgressView uses to shape its cover
        // rectangle.
        float ratio = AspectRatioHelper.indexToRatio(ProjectParams.getRatioType());
        session.exportProject(ratio, exportPath, this);
        PublishHelper.sPublishFlag = ProjectParams.getOriginTemplate();
    }

    private void initData() {
    }

    private void onExportSuccess(String outputPath) {
        // Forces the bar to 100 because the last onProgress ratio may have stopped short of 1.
        ToastUtils.toastShowOnceResId(mContext, R.string.export_success);
        if (progressView != null) {
            progressView.updateProgress(100);
        }

        if(listener != null){
            listener.onResult(true, outputPath, "", "");
        }
    }

    @Override
    public void onResult(boolean isSuccess, String outputPath, String errorCode, String errorMsg) {
        TLog.loge(String.valueOf(ProjectParams.getTemplate()), "export", "onProjectExportComplete isSuccess:" + isSuccess + " outputPath:" + outputPath + " errorCode:" + errorCode);
        exporting = false;
        // Durations are truncated to whole seconds. For example, 15,500,000 µs reports 15, and a
        // start 9,800 ms earlier reports 9 elapsed seconds.
        ExportReportBuilder.reportExportResult(isSuccess, errorCode, errorMsg, (int) (session.player.getDurationUs() / 1000000), (int) ((System.currentTimeMillis() - startTimeMs) / 1000));
        if (isSuccess) {
            onExportSuccess(outputPath);

            // The music merge is reported only on success, and only when the session extra is a
            // MusicInfo.
            Object object = QPSession.getExtra("music_info");
            if (object instanceof MusicInfo) {
                MusicInfo music = (MusicInfo) object;
                MusicItemBean itemBean = new MusicItemBean();
                itemBean.vendorType = music.vendorType;
                itemBean.id = music.musicId;
                itemBean.audioId = music.audioId;
                MusicReportHelper.reportMerge("video_plus", "qinpai", itemBean);
            }
        } else {
            notifyFailure(isSuccess, outputPath, errorCode);
        }

        // Runs on both success and failure, after the listener has been told the result.
        session.editor.cancel();
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    public boolean isExporting() {
        return exporting;
    }

    @Override
    public void onProgress(float amountCompletedRatio) {
        if (progressView != null) {
            // Converts the 0–1 ratio to a whole percent. For example, 0.457 becomes 45, which the
            // view stores as 0.45.
            progressView.updateProgress((int) (amountCompletedRatio * 100));
        }
    }

    @Override
    public View getView() {
        return progressView;
    }

    @Override
    public void onCancel() {
        TLog.loge(String.valueOf(ProjectParams.getTemplate()), "export", "onCancel");
        // Cancels only the editor state. Neither the listener nor the progress view is told.
        session.editor.cancel();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initData();
        addProgressView();
        // Only project types 0 to 4 load a cover and start an export. Any other type just shows
        // the progress view.
        if (mType == 0 || mType == 1 || mType == 2 || mType == 3 || mType == 4) {
            loadCover();
            export();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the export through the shared factory rather than through this presenter's
        // session.
        MarvelBox.factory.cancelExport();
        this.exporting = false;
    }

    public void onStart() {
        // Must run before onResult for the elapsed time to be measured from the export start.
        startTimeMs = System.currentTimeMillis();
        TLog.loge(String.valueOf(ProjectParams.getTemplate()), "export", "onStart");
    }
}
