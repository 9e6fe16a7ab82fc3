/*
 * Drives the export screen: it attaches the progress view, starts an export chosen by type in
 * onCreate, and passes progress and completion to the view, statistics and an outer listener.
 * Types 0, 2 and 3 export at once. Type 1 first saves a new draft, deletes the text clips and
 * exports, then reloads that draft, replaces its main clips with the result and saves again before
 * reporting success. Any other type starts nothing. mIsExporting is set when an export starts and
 * cleared on completion or destroy.
 */
package com.taobao.tixel.magicwand.business.export.progress;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.marvel.java.ResourceInspector;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.base.Session;
import com.taobao.tixel.magicwand.business.base.TemplateRatio;
import com.taobao.tixel.magicwand.business.draft.CoreDraftAction;
import com.taobao.tixel.magicwand.business.draft.DraftAction;
import com.taobao.tixel.magicwand.business.draft.DraftManager;
import com.taobao.tixel.magicwand.business.draft.MarvelDraftAction;
import com.taobao.tixel.magicwand.business.marvel.MarvelBox;
import com.taobao.tixel.magicwand.business.marvel.MarvelManager;
import com.taobao.tixel.magicwand.business.publish.PublishHelper;
import com.taobao.tixel.magicwand.common.config.PathConfig;
import com.taobao.tixel.magicwand.common.user.UserManager;
import com.taobao.tixel.magicwand.common.ut.UTHelper;
import com.taobao.tixel.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频导出的逻辑处理
 */
public class VideoExportProgressPresenter extends BasePresenter implements MarvelManager.IProjectExportListener {

    /**
     * Built in the constructor, so it is never null, even though later code checks it.
     */
    private final VideoExportProgressView mVideoExportProgressView;

    // 导出类型
    private int mType;

    //草稿id
    private String mDraftId;

    /**
     * Set in export() and cleared in onProjectExportComplete and onDestroy; isExporting exposes
     * it.
     */
    private boolean mIsExporting;

    private final MarvelBox mMarvelBox;

    /**
     * Receives the final outcome. If it is null, only toasts and statistics report the result.
     */
    private MarvelManager.IProjectExportListener mMarvelListener;

    public VideoExportProgressPresenter(Context context, int boxId, int type,
                                        MarvelManager.IProjectExportListener marvelListener) {
        super(context);

        mIsExporting = false;
        mType = type;
        mMarvelListener = marvelListener;
        mMarvelBox = MarvelBox.obtain(context, boxId);
        mVideoExportProgressView = new VideoExportProgressView(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        configContentView();

        // The cover is loaded before the export starts, so it shows while progress runs.
        switch (mType) {
            case 1:
                showCover();
                exportBaseEditVideo();
                break;

            case 0:
            case 2:
            case 3:
                showCover();
                export();
                break;

            default:
                break;
        }
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        if (mVideoExportProgressView != null) {
            mVideoExportProgressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel export
        MarvelBox.cancelExport();
        mIsExporting = false;
    }

    @Override
    public View getView() {
        return mVideoExportProgressView;
    }

    @Override
    public void onProjectExportComplete(boolean success, String result, String errorCode) {
        mIsExporting = false;
        VideoExportStatHelper.statExportComplete(success);

        if (success) {
            handleExportSuccess(result);
            UTHelper.statCustomEvent("marvel_on_complete", null);
        } else {
            handleExportFail(success, result, errorCode);
            Map<String, String> arg = new HashMap<>();
            arg.put("error_code", errorCode);
            UTHelper.statCustomEvent("marvel_on_error", arg);
        }
    }

    @Override
    public void onProjectExportProgress(float progress) {
        if (mVideoExportProgressView != null) {
            // Progress arrives as a fraction and is scaled and truncated to a percent: 0.456
            // becomes 45.
            mVideoExportProgressView.updateProgress((int) (progress * 100));
        }
    }

    @Override
    public void onStart() {
        UTHelper.statCustomEvent("marvel_on_start", null);
    }

    /**
     * Each call creates a new draft id from the current milliseconds. The draft is saved before
     * the text clips are deleted, so it keeps them. A failed save shows a toast and finishes the
     * Activity without exporting.
     */
    public void exportBaseEditVideo() {
        //生产一个新的草稿Id
        mDraftId = String.valueOf(System.currentTimeMillis());
        //创建草稿
        DraftAction[] draftActions = VideoExportHelper.createDraftAction(mDraftId, mMarvelBox);
        mMarvelBox.saveDraft(success -> {
            if (!success) {
                ToastUtils.toastShow(mContext, R.string.export_fail);
                ((Activity) mContext).finish();
            } else {
                //删除所有的字幕
                VideoExportHelper.deleteTextClips(mMarvelBox);
                //导出
                export();
            }
        }, draftActions);
    }

    public boolean isExporting() {
        return mIsExporting;
    }

    private void handleExportSuccess(String result) {
        ToastUtils.toastShowOnce(mContext, R.string.export_success);
        if (mVideoExportProgressView != null) {
            // The bar is set to full on success, whatever the last progress callback reported.
            mVideoExportProgressView.updateProgress(100.0F);
        }

        // 类型1需要单独处理：导出成功后替换草稿中的原始片段并重新保存草稿
        switch (mType) {
            case 0:
            case 2:
            case 3:
                handleExportSucc(result);
                break;
            case 1:
                //导出成功之后，用导出后的换掉原始文件
                MarvelBox marvelBox = mMarvelBox;
                final String draftId = mDraftId;
                // Reloads the draft just saved; the inspector returns Pass for every resource map,
                // so no resource blocks the load.
                String marvelJsonPath = DraftManager.getInstance().getMarvelJsonFilePath(draftId);
                marvelBox.load(marvelJsonPath, map -> ResourceInspector.Ret.Pass);

                VideoExportHelper.replaceClips(marvelBox, result);
                // This second save writes only the core and Marvel actions, with the first path
                // taken after the swap. On success the draft id goes into the Session before the
                // listener hears of it; on failure handleExportFail runs with an empty error code.
                marvelBox.saveDraft(success -> {
                    if (success) {
                        //设置草稿id
                        Session.setDraftId(draftId);
                        handleExportSucc(result);
                    } else {
                        handleExportFail(false, result, "");
                    }
                }, new CoreDraftAction(draftId).type(1)
                        .firstPath(marvelBox.meEditor.getFirstPath()), new MarvelDraftAction(draftId));

                break;
        }
    }

    /**
     * Always reports success with an empty error code.
     */
    private void handleExportSucc(String result) {
        if (mMarvelListener != null) {
            mMarvelListener.onProjectExportComplete(true, result, "");
        }
    }

    /**
     * The listener is told before the failure toast is shown.
     */
    private void handleExportFail(boolean success, String result, String errorCode) {
        if (mMarvelListener != null) {
            mMarvelListener.onProjectExportComplete(success, result, errorCode);
        }
        ToastUtils.toastShowOnce(mContext, R.string.export_fail);
    }

    /**
     * 按当前比例导出视频
     */
    private void export() {
        mIsExporting = true;
        // The ratio is read from the Session at export time, and the Session's template type is
        // recorded as PublishHelper's last publish type.
        mMarvelBox.export(TemplateRatio.getRatio(Session.ratio()), this);
        PublishHelper.mLastPublishType = Session.templateType();
    }

    private void showCover() {
        // The cover comes from the fixed export snapshot path in PathConfig.
        mVideoExportProgressView.loadCover(PathConfig.getExportCoverSnapPath());
    }

    private void configContentView() {
        // The context must be an Activity whose layout contains root_content_id.
        ViewGroup contentView = (ViewGroup) ((Activity) mContext).findViewById(R.id.root_content_id);

        contentView.addView(mVideoExportProgressView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The tip banner is shown only when isRoleNotUgc returns true.
        if (UserManager.getInstance().isRoleNotUgc()) {
            mVideoExportProgressView.showBannerView();
        }
    }
}
