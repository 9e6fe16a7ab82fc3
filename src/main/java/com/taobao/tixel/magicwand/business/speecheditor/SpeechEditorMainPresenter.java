/*
 * Root presenter of the speech editing screen: it builds four child presenters (top bar, video
 * player, transcript editor, bottom bar), stacks their views in one FrameLayout and passes every
 * callback from one child on to the others. Lifecycle calls go to all four children in the same
 * fixed order. Player events drive the editor's playback tracking, and each editor change (delete,
 * undo/redo, speed) then refreshes the bottom bar's durations and the player's undo/redo buttons.
 * When the editor reports its data is ready, the session ratio is set and the player and canvas
 * are resized; back asks for confirmation and saves a draft.
 */
package com.taobao.tixel.magicwand.business.speecheditor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.base.Session;
import com.taobao.tixel.magicwand.business.base.TemplateRatio;
import com.taobao.tixel.magicwand.business.edit.speed.ChangeSpeedPanelDialog;
import com.taobao.tixel.magicwand.business.edit.speed.ChangeSpeedView;
import com.taobao.tixel.magicwand.business.marvel.MarvelBox;
import com.taobao.tixel.magicwand.business.select.speech.bean.SpeechResultBean;
import com.taobao.tixel.magicwand.business.speecheditor.bottom.SpeechEditorBottomPresenter;
import com.taobao.tixel.magicwand.business.speecheditor.editor.SpeechEditorPresenter;
import com.taobao.tixel.magicwand.business.speecheditor.top.SpeechEditorTopPresenter;
import com.taobao.tixel.magicwand.business.speecheditor.top.SpeechEditorTopView;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.dialog.BottomDialogConfig;
import com.taobao.tixel.magicwand.common.dialog.hint.HintDialogConfigFactory;
import com.taobao.tixel.magicwand.common.dialog.hint.HintDialogManager;
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper;
import com.taobao.tixel.magicwand.common.view.marvelplayer.MarvelPlayerConfig;
import com.taobao.tixel.magicwand.common.view.marvelplayer.MarvelPlayerPresenter;
import com.taobao.tixel.util.ToastUtils;
import com.taobao.tixel.util.thread.ThreadManager;
import com.taobao.tixel.util.ui.DrawableBgUtil;

import java.util.List;

public class SpeechEditorMainPresenter extends BasePresenter
        implements ChangeSpeedView.OnViewCallback,
        SpeechEditorBottomPresenter.ISpeechEditorBottomPresenterCallBack,
        SpeechEditorPresenter.ISpeechEditorPresenterCallBack,
        SpeechEditorTopView.OnViewCallback,
        MarvelPlayerPresenter.IMarvelPlayerPresenterCallBack
{
    /**
     * Root container returned by getView; each child presenter's view is layered into it by
     * initView.
     */
    private FrameLayout mView;
    private SpeechEditorTopPresenter mEditorTopPresenter;
    private MarvelPlayerPresenter mMarvelPlayerPresenter;
    private SpeechEditorBottomPresenter mEditorBottomPresenter;
    private SpeechEditorPresenter mEditorPresenter;
    /**
     * Created lazily on the first speed click and set back to null whenever the dialog is closed,
     * so each later opening builds a new dialog.
     */
    private ChangeSpeedPanelDialog mChangeSpeedPanelDialog;

    /**
     * Children must exist before initView, because initView reads their views and the player's
     * surface height.
     */
    public SpeechEditorMainPresenter(Context context,
                                     List<SpeechResultBean> sourceList) {
        super(context);
        initData(sourceList);
        initView();
    }

    /**
     * Same construction as the list variant, except the editor presenter is given an id instead of
     * a result list.
     */
    public SpeechEditorMainPresenter(Context context,
                                     String speechId) {
        super(context);
        initData(speechId);
        initView();
    }

    /**
     * The player is created with a config from createConfig, which reads Session's display size at
     * this point, before initSession has set any ratio for this media.
     */
    private void initData(List<SpeechResultBean> sourceList) {
        mView = new FrameLayout(mContext);
        mEditorTopPresenter = new SpeechEditorTopPresenter(mContext, this);
        mMarvelPlayerPresenter = new MarvelPlayerPresenter(mContext, MarvelBox.create(mContext), createConfig(), this, null);
        mEditorPresenter = new SpeechEditorPresenter(mContext, sourceList, this);
        mEditorBottomPresenter = new SpeechEditorBottomPresenter(mContext, this);
    }

    private void initData(String speechId) {
        mView = new FrameLayout(mContext);
        mEditorTopPresenter = new SpeechEditorTopPresenter(mContext, this);
        mMarvelPlayerPresenter = new MarvelPlayerPresenter(mContext, MarvelBox.create(mContext), createConfig(), this, null);
        mEditorPresenter = new SpeechEditorPresenter(mContext, speechId, this);
        mEditorBottomPresenter = new SpeechEditorBottomPresenter(mContext, this);
    }

    /**
     * Layer order matters in a FrameLayout: the player is added last, so it draws above the editor
     * and bottom bar where they overlap.
     */
    private void initView() {
        mView = new FrameLayout(mContext);
        mView.setBackgroundColor(UIConst.color_1C1E26);
        mView.addView(mEditorTopPresenter.getView(), ViewGroup.LayoutParams.MATCH_PARENT, UIConst.dp45);
        FrameLayout.LayoutParams editorLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Matches the bottom bar's dp64 height so the editor ends where the bottom bar begins.
        editorLayout.bottomMargin = UIConst.dp64;
        mView.addView(mEditorPresenter.getView(), editorLayout);
        FrameLayout.LayoutParams bottomLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIConst.dp64);
        bottomLayout.gravity = Gravity.BOTTOM;
        mView.addView(mEditorBottomPresenter.getView(), bottomLayout);
        FrameLayout.LayoutParams playerLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerLayout.topMargin = UIConst.dp45;
        mView.addView(mMarvelPlayerPresenter.getView(), playerLayout);

        // Replaces the editor's top margin so it starts below the dp45 top bar plus the player
        // surface height plus another dp48, all taken from the player at the time initView runs.
        editorLayout.topMargin = mMarvelPlayerPresenter.getSurfaceViewHeight() + UIConst.dp45 + UIConst.dp48;
        mEditorPresenter.getView().setLayoutParams(editorLayout);
    }


    @Override
    public View getView() {
        return mView;
    }

    /**
     * Children are created, entered, exited and destroyed in the same order: top, player, editor,
     * bottom.
     */
    @Override
    public void onCreate() {
        mEditorTopPresenter.performCreate();
        mMarvelPlayerPresenter.performCreate();
        mEditorPresenter.performCreate();
        mEditorBottomPresenter.performCreate();
    }

    @Override
    public void onEnterScope() {
        mEditorTopPresenter.performEnterScope();
        mMarvelPlayerPresenter.performEnterScope();
        mEditorPresenter.performEnterScope();
        mEditorBottomPresenter.performEnterScope();
    }

    @Override
    public void onExitScope() {
        mEditorTopPresenter.performExitScope();
        mMarvelPlayerPresenter.performExitScope();
        mEditorPresenter.performExitScope();
        mEditorBottomPresenter.performExitScope();
    }

    @Override
    public void onDestroy() {
        mEditorTopPresenter.performDestroy();
        mMarvelPlayerPresenter.performDestroy();
        mEditorPresenter.performDestroy();
        mEditorBottomPresenter.performDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean performBack(int keyCode) {
        if (mMarvelPlayerPresenter.handleBack()) {
            return true;
        }
        showBackDialog();
        return true;
    }

    private void showBackDialog(){
        Dialog hintDialog = HintDialogManager.createHintDialog(mContext);
        HintDialogManager.updateHintDialogWithConfig(hintDialog, HintDialogConfigFactory.createHintConfig(hintDialog, mContext.getString(R.string.confirm_back_up), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirmation the draft is saved with true before the screen finishes, so
                // leaving through back keeps the edits.
                mEditorPresenter.saveDraft(true);
                finish();
            }
        }));
        hintDialog.show();
    }

    @Override
    public void onCompleteBtnClick() {
        // Saves with false, then clears undo history and disables both player buttons to match,
        // before opening the text editor with the id from MarvelBox.create and the sentences that
        // are not deleted.
        mEditorPresenter.saveDraft(false);
        mEditorPresenter.clearUndoRedo();
        mMarvelPlayerPresenter.updateUnReDoStatus(false, false);
        NavigateHelper.toSpeechTextEditorActivity(mContext, MarvelBox.create(mContext).getId(), mEditorPresenter.getUnDeleteSentencesList());
    }

    @Override
    public void onUnDoClick() {
        // Playback is paused first; durations, button states and progress text are refreshed only
        // when undo reports that it changed something.
        mEditorPresenter.pausePlay();
        if (mEditorPresenter.undo()) {
            mEditorBottomPresenter.updateDeleteDuration(mEditorPresenter.getTotalDurationMs(), mMarvelPlayerPresenter.getDurationMs());
            mMarvelPlayerPresenter.updateUnReDoStatus(mEditorPresenter.canUndo(), mEditorPresenter.canRedo());
            mMarvelPlayerPresenter.updatePlayProgressText();
        }
    }

    @Override
    public void onReDoClick() {
        mEditorPresenter.pausePlay();
        if (mEditorPresenter.redo()) {
            mEditorBottomPresenter.updateDeleteDuration(mEditorPresenter.getTotalDurationMs(), mMarvelPlayerPresenter.getDurationMs());
            mMarvelPlayerPresenter.updateUnReDoStatus(mEditorPresenter.canUndo(), mEditorPresenter.canRedo());
            mMarvelPlayerPresenter.updatePlayProgressText();
        }
    }

    @Override
    public void onSeekTo(long timeMs) {
        mMarvelPlayerPresenter.seek(timeMs);
        mMarvelPlayerPresenter.playOrPausePlayer(false);
    }

    @Override
    public void onPlayClick(boolean isPlay) {
        mMarvelPlayerPresenter.playOrPausePlayer(isPlay);
    }

    @Override
    public void onChooseChanged(boolean hasChoose) {
        // Delete and change-speed are kept mutually exclusive: delete is enabled only with a
        // selection, speed only without one.
        mEditorBottomPresenter.setDeleteBtnEnable(hasChoose);
        mEditorBottomPresenter.setChangeSpeedBtnEnable(!hasChoose);
        // Any change of selection stops the player, resets its play button and pauses the editor's
        // own play state.
        mMarvelPlayerPresenter.playOrPausePlayer(false);
        mMarvelPlayerPresenter.setPlayBtnRes(false);
        mEditorPresenter.pausePlay();
    }

    @Override
    public void onFullScreenClick() {
        mEditorTopPresenter.getView().setVisibility(View.GONE);
    }

    @Override
    public void onExitFullScreenClick() {
        mEditorTopPresenter.getView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayProgressChanged(long curTimeMs) {
        mEditorPresenter.handlePlayProgressChanged(curTimeMs);
    }

    @Override
    public void onPlayStart() {
        mEditorPresenter.setBackScroll(true);
    }

    @Override
    public void onPlayPause() {
        mEditorPresenter.setBackScroll(false);
        mEditorPresenter.pausePlay();
    }

    @Override
    public void onPrepared() {
        // Starts playback automatically once prepared, unless the player has already started.
        if (!mMarvelPlayerPresenter.isStarted()) {
            mMarvelPlayerPresenter.playOrPausePlayer(true);
        }
    }

    @Override
    public void onPlayComplete() {
        mEditorPresenter.handlePlayComplete();
    }

    // ========================================底部删除相关==============================================
    @Override
    public void onBottomDeleteClick() {
        // Does nothing without a selection; otherwise stops playback before deleting so the edit
        // is not applied while the player runs.
        if (!mEditorPresenter.hasChoose()) {
            return;
        }
        mMarvelPlayerPresenter.playOrPausePlayer(false);
        mEditorPresenter.pausePlay();
        if (mEditorPresenter.delete()) {
            mEditorBottomPresenter.updateDeleteDuration(mEditorPresenter.getTotalDurationMs(), mMarvelPlayerPresenter.getDurationMs());
            mMarvelPlayerPresenter.updateUnReDoStatus(mEditorPresenter.canUndo(), mEditorPresenter.canRedo());
            mMarvelPlayerPresenter.updatePlayProgressText();
            // After a successful delete the selection is gone, so the buttons are set as
            // onChooseChanged(false) would set them.
            mEditorBottomPresenter.setDeleteBtnEnable(false);
            mEditorBottomPresenter.setChangeSpeedBtnEnable(true);
        } else {
            ToastUtils.toastShowOnce(mContext, R.string.delete_fail);
        }
    }

    @Override
    public void onBottomChangeSpeedClick() {
        // Built once per opening; the first four corner radii are dp16 and the last four are 0.
        if (mChangeSpeedPanelDialog == null) {
            mChangeSpeedPanelDialog = new ChangeSpeedPanelDialog(mContext, this);
            mChangeSpeedPanelDialog.setConfig(new BottomDialogConfig().setBackground(DrawableBgUtil.getFullRectBg(new int[]{UIConst.color_232532, UIConst.color_232532}, new float[]{UIConst.dp16, UIConst.dp16, UIConst.dp16, UIConst.dp16, 0, 0, 0, 0})));
        }
        // Original duration and current speed are refreshed on every opening because edits may
        // have changed them since the last one.
        mChangeSpeedPanelDialog.setOrgDurationUs(mEditorPresenter.getOrgDurationUs());
        mChangeSpeedPanelDialog.setCurSpeed(mEditorPresenter.getSpeed());
        mChangeSpeedPanelDialog.show();
        mMarvelPlayerPresenter.playOrPausePlayer(false);
        // The top and bottom buttons stay hidden until onDialogClose restores them.
        mEditorTopPresenter.hideBtn();
        mEditorBottomPresenter.hideBtnView();
        //显示调速的文字轨道
        mEditorPresenter.showFilterView();
    }

    @Override
    public void onDataReady(String filePath) {
        initSession(filePath);
        mEditorBottomPresenter.updateDeleteDuration(mEditorPresenter.getTotalDurationMs(), mMarvelPlayerPresenter.getDurationMs());
    }

    private void initSession(String filePath) {
        // Template type and ratio are stored in the static Session, so other code reading Session
        // sees them from this point on.
        Session.setTemplateType(5);
        // The callback picks the ratio type closest to the media's display size, stores it and
        // resizes the player.
        Session.initMediaResolution(filePath, (displayWidth, displayHeight) -> {
            int ratioType = TemplateRatio.getCloseRatioType(displayWidth, displayHeight);
            Session.setRatio(ratioType);
            // The posted task reads the surface width and height when it runs, not when the
            // callback fires.
            mMarvelPlayerPresenter.updateRatio(TemplateRatio.getRatio(ratioType));
            // 延迟后按播放器当前画面大小更新画布
            ThreadManager.postDelayed(2, () -> mEditorPresenter.updateCanvasSize(mMarvelPlayerPresenter.getSurfaceViewWidth(), mMarvelPlayerPresenter.getSurfaceViewHeight()), 48L);
        });
    }

    // ========================================create config ========================================

    private MarvelPlayerConfig createConfig() {
        // The ratio comes from whatever display size Session holds when the player is constructed;
        // initSession later corrects it through updateRatio.
        return (new MarvelPlayerConfig(MarvelPlayerConfig.buildDefaultHeight(),
                TemplateRatio.getCloseRatio(Session.displayWidth(), Session.displayHeight())))
                .setShowUndoRedo(true).setShowSeekBar(true).setShowUndoRedo(true).setShowFullScreenButton(true);
    }

    /**
     * Playback position is saved as a fraction, getCurPlayTimeUs / 1000 / getDurationMs, then
     * multiplied by 1000 and the duration read after changeSpeed: at 5,000,000 us of a 10,000 ms
     * clip the fraction is 0.5, and if the duration then becomes 5,000 ms the seek value is
     * 2,500,000. A duration of 0 makes the float division give NaN or infinity instead of
     * throwing.
     */
    @Override
    public void onChangeSpeedClick(float speed, boolean isAllMerge) {
        //保存调速前的播放进度
        float curPlayProgress = (float) mMarvelPlayerPresenter.getCurPlayTimeUs() * 1f /  1000.0f / (float) mMarvelPlayerPresenter.getDurationMs();
        if (mEditorPresenter.changeSpeed(speed)) {
            mEditorBottomPresenter.updateDeleteDuration(mEditorPresenter.getTotalDurationMs(), mMarvelPlayerPresenter.getDurationMs());
            mMarvelPlayerPresenter.updateUnReDoStatus(mEditorPresenter.canUndo(), mEditorPresenter.canRedo());
            //恢复播放到调速前时间
            long curOperationTime = (long) (curPlayProgress * 1000.0F * (float) mMarvelPlayerPresenter.getDurationMs());
            mMarvelPlayerPresenter.seek(curOperationTime);
        }
    }

    @Override
    public void onDialogClose(int reason) {
        // Closing dismisses and drops the dialog, and restores the bottom buttons before the top
        // ones.
        tryCloseChangeSpeedDialog();
        mEditorTopPresenter.showBtn();
        //隐藏调速的文字轨道
        mEditorPresenter.hideFilterView();
        mEditorBottomPresenter.updateDeleteDuration(mEditorPresenter.getTotalDurationMs(), mMarvelPlayerPresenter.getDurationMs());
    }

    private void tryCloseChangeSpeedDialog() {
        if (mChangeSpeedPanelDialog != null && mChangeSpeedPanelDialog.isShowing()) {
            mChangeSpeedPanelDialog.dismiss();
        }
        mChangeSpeedPanelDialog = null;
        mEditorBottomPresenter.showBtnView();
    }

    @Override
    public void onSpeedScrollComplete(float speed) {
        // Previews the duration after the scroll's speed without applying it: 10,000 ms at speed
        // 2.0 gives 5,000 ms.
        long durationMs = mMarvelPlayerPresenter.getDurationMs();
        mEditorBottomPresenter.updateDeleteDuration(mEditorPresenter.getTotalDurationMs(), (long) ((float)durationMs / speed));
    }
}
