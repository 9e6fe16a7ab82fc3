/*
 * Presenter for the speech editor screen. It stacks a top bar, a player, a text editor and a
 * bottom bar in one FrameLayout and listens to all four. Lifecycle calls go to the children in a
 * fixed order: top, player, editor, bottom. Selection changes switch the delete and speed buttons
 * and halt playback. Deletes, speed changes and undo or redo refresh the bottom-bar duration and
 * the player's undo and redo state. Draft changes are autosaved until the text editor has been
 * opened or loading has failed.
 */
package com.taobao.tixel.magicwand.business.speecheditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.ratio.AspectRatioHelper;
import com.taobao.tixel.magicwand.business.edit.speed.ChangeSpeedView;
import com.taobao.tixel.magicwand.business.edit.speed.SpeedChangeDialog;
import com.taobao.tixel.magicwand.business.select.speech.bean.SpeechResultBean;
import com.taobao.tixel.magicwand.business.speecheditor.bottom.SpeechEditorBottomPresenter;
import com.taobao.tixel.magicwand.business.speecheditor.editor.SpeechEditorPresenter;
import com.taobao.tixel.magicwand.business.speecheditor.top.SpeechEditorTopPresenter;
import com.taobao.tixel.magicwand.business.speecheditor.top.SpeechEditorTopView;
import com.taobao.tixel.magicwand.common.dialog.builder2.DialogOptions;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.view.marvelplayer.MarvelPlayerPresenter;
import com.taobao.tixel.magicwand.common.view.marvelplayer.SurfaceSize;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pimarvel.draft.DraftListener;
import com.taobao.tixel.pimarvel.marvel.BoxLayoutHelper;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.util.ToastUtils;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechEditorView
    extends BasePresenter2
    implements
    ChangeSpeedView.SpeedChangeListener,
    SpeechEditorBottomPresenter.ViewListener,
    SpeechEditorPresenter.EditorListener,
    SpeechEditorTopView.TitleClickListener,
    MarvelPlayerPresenter.PlaybackListener,
    DraftListener {

    /**
     * Also assigned by both init methods, but initView replaces it with a new layout, and that
     * layout is the one returned by getView.
     */
    private FrameLayout rootLayout;

    private SpeechEditorTopPresenter topView;

    private MarvelPlayerPresenter player;

    private SpeechEditorPresenter editor;

    private SpeechEditorBottomPresenter bottomBar;

    private SpeedChangeDialog speedDialog;
    /**
     * Both flags only ever go from false to true, and once either is set onChanged stops
     * autosaving.
     */
    private boolean hasExported = false;
    private boolean hasFailed = false;

    /**
     * The children must exist before initView, because it reads their views and the player's
     * surface height.
     */
    public SpeechEditorView(Context context, String draft) {
        super(context);

        initEditorWithPath(draft);
        initView();
    }

    public SpeechEditorView(Context context, List<SpeechResultBean> speechList) {
        super(context);

        this.initEditorWithSpeech(speechList);
        this.initView();
    }

    /**
     * Builds the editor from a draft path; otherwise the same as initEditorWithSpeech.
     */
    private void initEditorWithPath(String draft) {
        rootLayout = new FrameLayout(mContext);

        topView = new SpeechEditorTopPresenter(mContext, this);
        // Each player gets a new MarvelBox from the factory, and onTitleClicked builds another one
        // again.
        player = new MarvelPlayerPresenter(mContext, MarvelBox.factory.build(mContext), createPlayerConfig(), this, null);
        editor = new SpeechEditorPresenter(mContext, draft, this);
        bottomBar = new SpeechEditorBottomPresenter(mContext, this);
    }

    private void loadVideo(String projectPath) {
        // Sets the project template, then loads media info asynchronously; the reported width and
        // height go to onRatioChanged.
        ProjectParams.setTemplate(5);
        BoxLayoutHelper.INSTANCE.loadMediaInfoAsync(projectPath, (_w, _h) -> onRatioChanged(_w, _h));
    }

    private void initEditorWithSpeech(List<SpeechResultBean> speechList) {
        rootLayout = new FrameLayout(mContext);

        topView = new SpeechEditorTopPresenter(mContext, this);
        player = new MarvelPlayerPresenter(mContext, MarvelBox.factory.build(mContext), createPlayerConfig(), this, null);
        editor = new SpeechEditorPresenter(mContext, speechList, this);
        bottomBar = new SpeechEditorBottomPresenter(mContext, this);
    }

    private SurfaceSize createPlayerConfig() {
        // Height is the maximum player height, and the ratio comes from the oriented width and
        // height in ProjectParams; controls, play button and progress are all made visible, with
        // setControlsVisible called twice.
        return new SurfaceSize(SurfaceSize.getMaxPlayerHeight(),
            AspectRatioHelper.getRatio(ProjectParams.getOrientedWidth(), ProjectParams.getOrientedHeight())
        ).setControlsVisible(
            true
        ).setPlayButtonVisible(
            true
        ).setControlsVisible(
            true
        ).setProgressVisible(
            true
        );
    }

    private void dismissSpeedDialog() {
        // Dismisses only a dialog that is showing. Nulling the field makes the next
        // onChangeSpeedClick build a new dialog, and the bottom bar controls hidden when the
        // dialog opened are restored.
        if (speedDialog != null && speedDialog.isShowing()) {
            speedDialog.dismiss();
        }
        speedDialog = null;
        bottomBar.showControls();
    }

    private void refreshPlayer() {
        player.updateCanvasSize();
    }

    private void onBackConfirmed() {
        // Confirming back saves with true, while autosave and opening the text editor save with
        // false.
        editor.save(true);
    }

    private void onRatioChanged(int width, int height) {
        // The nearest ratio index is stored in ProjectParams, and the ratio for that index is
        // passed to player.setVolume. The canvas refresh is posted with a delay of 48 rather than
        // run at once.
        int index = AspectRatioHelper.findNearestIndex(width, height);
        ProjectParams.setRatioType(index);

        player.setVolume(
            AspectRatioHelper.indexToRatio(index)
        );

        ThreadUtils.postDelayed(2, () -> refreshPlayer(), 48);
    }

    private void initView() {
        // FrameLayout draws later children above earlier ones, so the order here is top bar,
        // editor, bottom bar, and finally the player on top.
        rootLayout = new FrameLayout(mContext);
        rootLayout.setBackgroundColor(ThemeConstants.color1C1E26);

        // A width of -1 is MATCH_PARENT; the top bar is 45dp tall.
        rootLayout.addView(
            topView.getView(),
            -1,
            ThemeConstants.dimen45Dp
        );

        FrameLayout.LayoutParams editorParams = new FrameLayout.LayoutParams(
            -1, -1
        );
        // The 64dp bottom margin keeps the editor clear of the 64dp bottom bar that is pinned with
        // Gravity.BOTTOM.
        editorParams.bottomMargin = ThemeConstants.dimen64Dp;
        rootLayout.addView(
            editor.getView(),
            editorParams
        );

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            -1, ThemeConstants.dimen64Dp
        );
        layoutParams.gravity = Gravity.BOTTOM;
        rootLayout.addView(
            bottomBar.getView(),
            layoutParams
        );

        layoutParams = new FrameLayout.LayoutParams(
            -1, -1
        );
        // The player starts just below the 45dp top bar.
        layoutParams.topMargin = ThemeConstants.dimen45Dp;
        rootLayout.addView(
            player.getView(),
            layoutParams
        );

        // the editor sits below the player surface
        int top = player.getSurfaceViewHeight() + ThemeConstants.dimen45Dp + ThemeConstants.dimen48Dp;
        // For example, a 600 px surface with 45dp = 135 px and 48dp = 144 px gives a top margin of
        // 879 px. setLayoutParams reapplies the params so that the change to the already attached
        // view takes effect.
        editorParams.topMargin = top;
        editor.getView().setLayoutParams(editorParams);

    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public void onCreate() {
        // The same child order is used for enter scope, exit scope and destroy.
        topView.performCreate();
        player.performCreate();
        editor.performCreate();
        bottomBar.performCreate();
    }

    @Override
    public void onPathReady(String path) {
        // Loading the media info later triggers onRatioChanged; the bottom bar gets the editor's
        // seconds and the player's milliseconds.
        this.loadVideo(path);
        bottomBar.showDeleteDuration(editor.getDurationSeconds(), player.getDurationMs());
    }

    @Override
    public void onPrepared() {
        // Starts playback only the first time, so a later prepare does not restart a running
        // player.
        if (!player.isStarted()) {
            player.setPlaying(true);
        }
    }

    @Override
    public boolean handleBack(int keyCode) {
        // The back key is always consumed: it leaves full screen first if needed, otherwise it
        // shows a confirmation whose accept path saves with true.
        if (player.exitFullScreenIfNeeded()) {
            return true;
        } else {
            showConfirmDialog(R.string.confirm_back_up, this::onBackConfirmed);
            return true;
        }
    }

    @Override
    public void onEnterScope() {
        topView.performEnterScope();
        player.performEnterScope();
        editor.performEnterScope();
        bottomBar.performEnterScope();
        // The canvas is resized after every child has entered scope.
        player.updateCanvasSize();
    }

    @Override
    public void onSelectionChanged(boolean enabled) {
        // Delete is enabled exactly when something is selected, and speed change exactly when
        // nothing is; playback, the play button icon and the editor's playing state are all
        // stopped.
        bottomBar.setDeleteBtnEnable(enabled);
        bottomBar.setChangeSpeedBtnEnable(!enabled);
        player.setPlaying(false);
        player.setPlayBtnRes(false);
        editor.stopPlaying();
    }

    @Override
    public void onProgressChanged(long seekTime) {
        this.editor.seekTo(seekTime);
    }

    @Override
    public void onSpeedConfirmed(boolean autoTone, float scale, boolean autoRefresh) {
        HashMap<String, String> props = new HashMap<>();
        props.put("speed_content", String.valueOf(scale));
        TrackUtils.sendPageExposureSimple("speaking", "speedchange", props);

        dismissSpeedDialog();

        if (autoTone) {
            // The relative position is kept across a speed change; for example, 5,000,000 µs /
            // 1000 / 20,000 ms = 0.25, and if the duration becomes 10,000 ms the seek goes to 0.25
            // * 1000 * 10,000 = 2,500,000 µs. The duration is read again after moveBoundary.
            float percent = (float) player.getPlayPositionUs() * 1f / 1000 / (float) player.getDurationMs();
            if (editor.moveBoundary(scale)) {
                bottomBar.showDeleteDuration(editor.getDurationSeconds(), player.getDurationMs());
                player.updateUndoRedo(editor.canUndo(), editor.canRedo());
                player.seek((long) (percent * 1000 * player.getDurationMs()));
            }
        }
        // These steps run whether or not autoTone is set, undoing the hidden bars and the shown
        // cursor from onChangeSpeedClick.
        topView.showControls();
        editor.hideCursor();
        bottomBar.showDeleteDuration(editor.getDurationSeconds(), player.getDurationMs());
    }

    @Override
    public void onExitScope() {
        topView.performExitScope();
        player.performExitScope();
        editor.performExitScope();
        bottomBar.performExitScope();
    }

    @Override
    public void onDestroy() {
        topView.performDestroy();
        player.performDestroy();
        editor.performDestroy();
        bottomBar.performDestroy();
    }

    @Override
    public void onChanged() {
        // Autosave is off once the text editor has been opened or loading has failed.
        if (!hasExported && !hasFailed) {
            editor.save(false);
        }
    }

    @Override
    public void onPlayStarted() {
        // Back scroll is on while playing and off while paused.
        editor.setBackScroll(true);
    }

    @Override
    public void onPlayPaused() {
        editor.setBackScroll(false);
        editor.stopPlaying();
    }

    @Override
    public void onSeekStarted() {
        editor.stopPlaying();
        // The player's seek-start callback drives undo here. The duration, undo and redo buttons
        // and progress text are refreshed only when undo reports a change.
        if (editor.undo()) {
            bottomBar.showDeleteDuration(editor.getDurationSeconds(), player.getDurationMs());
            player.updateUndoRedo(editor.canUndo(), editor.canRedo());
            player.refreshProgressText();
        }
    }

    @Override
    public void onSeekEnded() {
        editor.stopPlaying();
        // Same as onSeekStarted, but with redo.
        if (editor.redo()) {
            bottomBar.showDeleteDuration(editor.getDurationSeconds(), player.getDurationMs());
            player.updateUndoRedo(editor.canUndo(), editor.canRedo());
            player.refreshProgressText();
        }
    }

    @Override
    public void onFullScreenEntered() {
        topView.getView().setVisibility(View.GONE);
    }

    @Override
    public void onFullScreenExited() {
        topView.getView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onTitleClicked() {
        // Saves, clears the editor and greys out undo and redo before opening the text editor with
        // the current sentences. Setting hasExported stops later autosaves.
        editor.save(false);
        editor.clearAll();
        player.updateUndoRedo(false, false);

        Navigator.openSpeechTextEditor(mContext, MarvelBox.factory.build(mContext).getId(), editor.getSentences());
        hasExported = true;
    }

    @Override
    public void onPlayCompleted() {
        // Selection is cleared when playback reaches the end.
        editor.clearChoose();
    }

    @Override
    public void onDeleteClick() {
        // Does nothing without a selection, so playback is not paused for nothing.
        if (!editor.isAnyChosen()) {
            return;
        }

        player.setPlaying(false);
        editor.stopPlaying();
        // After a successful delete nothing stays chosen, so the buttons return to the
        // no-selection state; a failure shows a toast instead.
        if (editor.delete()) {
            bottomBar.showDeleteDuration(editor.getDurationSeconds(), player.getDurationMs());
            player.updateUndoRedo(editor.canUndo(), editor.canRedo());
            player.refreshProgressText();
            bottomBar.setDeleteBtnEnable(false);
            bottomBar.setChangeSpeedBtnEnable(true);
        } else {
            ToastUtils.toastShowOnceResId(mContext, R.string.delete_fail);
        }
    }

    @Override
    public void onChangeSpeedClick() {
        // Built lazily and reused until dismissSpeedDialog drops it; the background is one colour,
        // with 16dp in the first four radius entries and 0 in the last four.
        if (speedDialog == null) {
            speedDialog = new SpeedChangeDialog(mContext, this);
            speedDialog.setDialogParams(
                new DialogOptions().setBackground(
                    DrawableUtils.createGradientWithRadii(
                        new int[] {ThemeConstants.color232532, ThemeConstants.color232532},
                        new float[] {ThemeConstants.dimen16Dp, ThemeConstants.dimen16Dp,
                            ThemeConstants.dimen16Dp, ThemeConstants.dimen16Dp, 0, 0, 0, 0}
                        )
                )
            );
        }
        // The duration and scale are refreshed on every open. Playback pauses, both bars hide and
        // the cursor shows, and onSpeedConfirmed undoes this.
        speedDialog.setDuration(editor.getDurationUs());
        speedDialog.setCurSpeed(editor.getScale());
        speedDialog.show();
        player.setPlaying(false);
        topView.hideControls();
        bottomBar.hideControls();
        editor.showCursor();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onScaleCommitted(float scale) {
        // Shows the length after scaling; for example, 30,000 ms at scale 1.5 shows 20,000 ms.
        long duration = player.getDurationMs();
        bottomBar.showDeleteDuration(editor.getDurationSeconds(), (long) (duration / scale));
    }

    @Override
    public void seekPlayback(long position) {
        // Seeks first and then pauses, so the player stays at the requested position.
        player.seek(position);
        player.setPlaying(false);
    }

    @Override
    public void onFailed() {
        // The flag is set before the early return, so autosave stops even when the activity is
        // already finishing. mContext must be an Activity, or the cast throws.
        this.hasFailed = true;
        Activity activity = (Activity) mContext;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        ToastUtils.toastShowOnceResId(mContext, R.string.read_data_fail);
        activity.finish();
    }

    @Override
    public void onDenoiseChanged(boolean denoise) {
        // The bottom bar's denoise flag is passed on as the editor's keep-punctuation setting.
        editor.setKeepPunctuation(denoise);
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        player.setPlaying(isPlaying);
    }
}
