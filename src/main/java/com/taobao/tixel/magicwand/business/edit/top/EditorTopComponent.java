/*
 * Drives the editor's top bar and its export-settings dialog. It owns an EditorTopView whose save
 * and export clicks come back here, and a lazily created ResolutionDialog whose slider and help
 * events also come back here. Resolution and frame-rate choices are written into the shared
 * ProjectParams store, and each accepted change recomputes an estimated file size from the
 * project's aspect ratio, frame rate and the edit session's duration. Export first goes through a
 * storage-permission request. updateFileSize needs the dialog to exist, so it is called from the
 * dialog's slider callbacks and after showResolutionDialog has created the dialog.
 */
package com.taobao.tixel.magicwand.business.edit.top;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.marvel.toolbox.ToolBox;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.ratio.AspectRatioHelper;
import com.taobao.tixel.magicwand.business.edit.EditTracker;
import com.taobao.tixel.magicwand.business.edit.EditorView2;
import com.taobao.tixel.magicwand.business.edit.top.resolution.ResolutionDialog;
import com.taobao.tixel.magicwand.business.edit.top.resolution.ResolutionView;
import com.taobao.tixel.magicwand.business.smartcut.AspectSizeHelper;
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs;
import com.taobao.tixel.magicwand.common.dialog.builder.DialogButtons;
import com.taobao.tixel.magicwand.common.utils.PermissionHelper;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.view.SegmentSeekBar;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.util.ToastUtils;

public class EditorTopComponent extends BasePresenter2 implements EditorTopView.EditorTopListener, ResolutionView.ResolutionListener {
    private EditorTopView topView;
    /**
     * Null until the first showResolutionDialog call, then reused; code that touches it assumes
     * the dialog has been opened.
     */
    private ResolutionDialog resolutionDialog;
    /**
     * Passed to the tracker when an export is started.
     */
    private int editId;
    /**
     * Supplies the duration for the size estimate, and performs export and playback pause.
     */
    private EditorView2 editSession;

    public EditorTopComponent(Context context,
            int editId,
            EditorView2 editSession) {
        super(context);
        this.editSession = editSession;
        this.editId = editId;
        topView = new EditorTopView(context, this);
    }

    private void updateFileSize() {
        // Looks up the output width/height pair for the project's aspect ratio, then asks ToolBox
        // for a recommended bitrate at that size and the current frame rate.
        Pair resolutionSize = AspectSizeHelper.getSizeByRatio(AspectRatioHelper.indexToRatio(ProjectParams.getRatioType()));
        int bitRate = ToolBox.getRecommendBitrate(((Integer) resolutionSize.first).intValue(),
                ((Integer) resolutionSize.second).intValue(), ProjectParams.getFrameRate(), 14400, 28800);
        // Duration is in microseconds. Dividing duration × bitrate by 8, by 1,000,000 and by 1024
        // gives kilobytes when the bitrate is in bits per second. For example, 10,000,000 us at
        // 8,192,000 gives 10,000,000 × 8,192,000 / 8 / 1,000,000 / 1024 = 10,000. Integer division
        // truncates at each step.
        int fileSize = (int)(editSession.getDurationUs() * bitRate / 8L / 1000000L / 1024L);
        resolutionDialog.setFileSize(String.valueOf(fileSize));
    }

    private void showResolutionIntro() {
        Dialog dialog = CommonDialogs.createCommonDialog(mContext);
        CommonDialogs.applyParams(dialog, DialogButtons.createSingleButtonDialog(dialog,
                ResourceUtils.getString(R.string.resolution_intro_title),
                ResourceUtils.getString(R.string.resolution_intro_desc),
                ResourceUtils.getString(R.string.got_it), null));
        dialog.show();
    }

    /**
     * Runs as the callback of the storage-permission request in onExportClick. The tracker event
     * is sent after export has been started.
     */
    private void exportProject() {
        editSession.export();
        EditTracker.reportExportClick(editId);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResolutionChanged(SegmentSeekBar.SegmentValue value) {
        if (value == null) {
            return;
        }
        // A move to 1440 is refused when the stored export resolution is below 1440. The slider is
        // set back to that stored value and a toast shows the not-allowed message; nothing is
        // saved or broadcast.
        int curResolution = ProjectParams.getExportResolution();
        if (curResolution < 1440 && value.mValue == 1440) {
            resolutionDialog.setResolution(ProjectParams.getExportResolution());
            String hint = ResourceUtils.getString(R.string.resolution_not_allow_msg);
            ToastUtils.toastShowOnce(mContext, hint);
            return;
        }
        // The accepted value is stored, local receivers of "action.resolution.change" are
        // notified, and the size estimate is refreshed.
        ProjectParams.setResolution(value.mValue);
        LocalBroadcastManager.getInstance(MagicWandApplication.getContext()).sendBroadcast(new Intent("action.resolution.change"));
        updateFileSize();
        // 720 and 1080 have their own tips; any other value, 1440 included, falls to the 2K tip.
        int tipTxt;
        if (value.mValue == 720) {
            tipTxt = R.string.best_resolution_tips_720;
        } else if (value.mValue == 1080) {
            tipTxt = R.string.best_resolution_tips_1080;
        } else {
            tipTxt = R.string.best_resolution_tips_2k;
        }
        resolutionDialog.setResolutionTip(tipTxt);
    }

    @Override
    public void onShowIntroClick() {
        showResolutionIntro();
    }

    @Override
    public void onFrameRateChanged(SegmentSeekBar.SegmentValue value) {
        if (value == null) {
            return;
        }
        // Frame rate feeds the bitrate estimate, so the file size is refreshed after storing it.
        ProjectParams.setFrameRate(value.mValue);
        updateFileSize();
    }

    @Override
    public void onExportClick() {
        // The cast assumes the context given to the constructor is an Activity. Export runs only
        // from the permission callback.
        PermissionHelper.requestStoragePermission((Activity) mContext, this::exportProject);
    }

    @Override
    public void onSaveTemplateClick() {
        // Playback is paused before the click is tracked.
        editSession.pausePlayback();
        EditTracker.reportSaveTemplateClick();
    }

    /**
     * Sliders are synced from ProjectParams every time before the dialog is shown, so they reflect
     * values changed elsewhere. The file size is refreshed after show.
     */
    public void showResolutionDialog() {
        if (resolutionDialog == null) {
            resolutionDialog = new ResolutionDialog(mContext, this);
        }
        resolutionDialog.setResolution(ProjectParams.getResolution());
        resolutionDialog.setFrameRate(ProjectParams.getFrameRate());
        resolutionDialog.show();
        updateFileSize();
        EditTracker.reportResolutionClick();
    }

    @Override
    public View getView() {
        return topView;
    }
}
