/*
 * Runs the editor's top bar. The export button goes to the edit callback, and the resolution
 * button toggles a settings dialog. Resolution and frame rate live in static Session state. The
 * dialog is loaded from Session each time it opens, and writes back through onResolutionChange and
 * onFrameRateChange. Each change recomputes the estimated file size shown in the dialog. onCreate
 * resets the resolution to 1080 and its label to "1080P". The dialog is built once, on first use,
 * and reused.
 */
package com.taobao.tixel.magicwand.business.edit.top;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.alibaba.marvel.toolbox.ToolBox;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.base.Session;
import com.taobao.tixel.magicwand.business.base.TemplateRatio;
import com.taobao.tixel.magicwand.business.edit.OnEditCallback;
import com.taobao.tixel.magicwand.business.edit.top.resolution.ResolutionDialog;
import com.taobao.tixel.magicwand.business.edit.top.resolution.ResolutionView;
import com.taobao.tixel.magicwand.business.marvel.MarvelExportHelper;
import com.taobao.tixel.magicwand.common.view.SegmentSeekBar;

public class EditorTopPresenter extends BasePresenter implements EditorTopView.EditorTopListener,
        ResolutionView.ISettingChangeListener {

    private EditorTopView mEditorTopView;
    private OnEditCallback mEditCallback;
    private ResolutionDialog mDialog;

    public EditorTopPresenter(Context context, OnEditCallback callback) {
        super(context);
        mEditCallback = callback;
        mEditorTopView = new EditorTopView(context, this);
    }

    @Override
    public void onCreate() {
        Session.setResolution(1080);
        mEditorTopView.setResolution("1080P");
    }

    @Override
    public View getView() {
        return mEditorTopView;
    }

    @Override
    public void onExportBtnClick() {
        mEditCallback.export();
    }

    @Override
    public void onResolutionBtnClick() {
        // The button toggles the dialog: it closes it when showing and opens it otherwise.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        } else {
            showResolutionDialog();
        }
    }

    private void showResolutionDialog() {
        if (null == mDialog) {
            mDialog = new ResolutionDialog(mContext, this);
        }
        // The dialog is loaded from Session each time, so it shows values that changed since it
        // was last open.
        mDialog.setResolution(Session.getResolution());
        mDialog.setFrameRate(Session.getFrameRate());
        mDialog.show();

        // This runs after the dialog exists, which updateFileSize relies on because it writes to
        // mDialog.
        updateFileSize();
    }

    @Override
    public void onResolutionChange(SegmentSeekBar.SegmentData data) {
        if (null == data) {
            return;
        }
        // The numeric value goes to Session, and the segment's text becomes the top bar label.
        Session.setResolution(data.mValue);
        mEditorTopView.setResolution(data.mTextStr);

        updateFileSize();
    }

    @Override
    public void onFrameRateChange(SegmentSeekBar.SegmentData data) {
        if (null == data) {
            return;
        }
        Session.setFrameRate(data.mValue);

        updateFileSize();
    }

    private void updateFileSize() {
        Pair<Integer, Integer> resolution = MarvelExportHelper.getExportSize(TemplateRatio.getRatio(Session.ratio()));
        int bitrate = ToolBox.getRecommendBitrate(resolution.first, resolution.second, Session.getFrameRate());
        // bits -> bytes -> per second -> KB
        int fileSize = (int) (mEditCallback.getDurationUs() * bitrate / 8L / 1000000L / 1024L);
        mDialog.setFileSize(String.valueOf(fileSize));
    }
}
