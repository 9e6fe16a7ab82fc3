/*
 * Runs the video editing screen. It builds one TrackOperatorManager, wires an UndoManager in as
 * its callback and data-model editor, and gives that manager to the child presenters. It then
 * stacks their views in one FrameLayout. Child presenters call back through the listener
 * interfaces implemented here, and each call is routed to another presenter, the Marvel editor or
 * the undo history. An integer state picks the active panel; setState stores it and sends it to
 * the header, editor and bottom nav. Multi-step edits open a named UndoManager transaction and
 * later commit or cancel it under the same name. Voice recording is driven by a self-reposting
 * timer task.
 */
package com.taobao.tixel.magicwand.business.edit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.marvel.java.BackgroundBlurType;
import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.ratio.AspectRatioHelper;
import com.taobao.tixel.magicwand.business.aspectj.UndoRedoManager;
import com.taobao.tixel.magicwand.business.aspectj.annotation.PointCutUndoRedoBegin;
import com.taobao.tixel.magicwand.business.aspectj.annotation.PointCutUndoRedoCommit;
import com.taobao.tixel.magicwand.business.edit.bottom.BottomNavPresenter;
import com.taobao.tixel.magicwand.business.edit.bottom.ItemViewVisibleListener;
import com.taobao.tixel.magicwand.business.edit.record.AudioRecorder;
import com.taobao.tixel.magicwand.business.edit.editor.business.EditorPresenter;
import com.taobao.tixel.magicwand.business.edit.header.CanvasEditPresenter;
import com.taobao.tixel.magicwand.business.edit.history.TrackAction;
import com.taobao.tixel.magicwand.business.edit.history.UndoManager;
import com.taobao.tixel.magicwand.business.edit.input.EditInputPresenter;
import com.taobao.tixel.magicwand.business.edit.input.EditInputView;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.operation.ClipOperation;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.business.edit.music.MusicClip;
import com.taobao.tixel.magicwand.business.edit.music.MusicHelper;
import com.taobao.tixel.magicwand.business.edit.reference.ReferencePlayerPresenter;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerTextData;
import com.taobao.tixel.magicwand.business.edit.top.EditorTopComponent;
import com.taobao.tixel.magicwand.business.edit.transfer.TransferDialog;
import com.taobao.tixel.magicwand.business.edit.tts.TtsVoices;
import com.taobao.tixel.magicwand.business.edit.word.WordEditPanel;
import com.taobao.tixel.magicwand.business.edit.word.WordItem;
import com.taobao.tixel.magicwand.business.edit.word.extra.WordExtraController;
import com.taobao.tixel.magicwand.business.edit.word.extra.WordExtraListener;
import com.taobao.tixel.magicwand.business.edit.word.extra.style.WordStyleData;
import com.taobao.tixel.magicwand.business.edit.word.templete.WordTempHelper;
import com.taobao.tixel.magicwand.business.edit.word.tts.TTSResultBean;
import com.taobao.tixel.magicwand.business.edit.word.tts.WordTTSPresenter;
import com.taobao.tixel.magicwand.business.videoedit.VideoUtils;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.view.widget.KeyBoardLayout;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pimarvel.draft.DraftManager;
import com.taobao.tixel.pimarvel.draft.SnapShotDraftManager;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.util.MediaTypeUtils;
import com.taobao.tixel.util.ToastUtils;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.storage.PrefsHelper;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class EditPresenter extends BasePresenter2 implements EditorView2,
        EditInputView.Callback, ReferencePlayerPresenter.ReferencePlayerListener,
        WordExtraListener, WordExtraController, WordEditPanel.WordEditListener,
        DraftManager.ExportCallback {

    private EditorTopComponent topPresenter;
    private CanvasEditPresenter headerPresenter;
    private EditorPresenter editorPresenter;
    private FrameLayout rootLayout;
    private BottomNavPresenter bottomNavPresenter;
    private EditInputPresenter inputPresenter;
    private ReferencePlayerPresenter referencePresenter;
    private WordEditPanel wordPresenter;
    private TransferDialog transferPresenter;
    /**
     * Current edit state; it starts at 0, which clears the selection when dispatched. Values share
     * a group through their upper bits: 25 and 26 both belong to group 24, at levels 1 and 2.
     */
    private int mState = 0;
    /**
     * Created lazily when recording starts and set back to null when recording stops, fails or the
     * presenter is destroyed, so a later recording creates a fresh timestamped file.
     */
    private AudioRecorder audioRecorder = null;
    private int editMode;
    private TrackOperatorManager trackOperatorManager;
    private UndoManager actionManager;

    /**
     * Timer that advances the playhead during recording; it is kept so it can be removed from the
     * ThreadUtils queue when recording stops or restarts.
     */
    private PlaybackProgressTask playbackTask;
    /**
     * Stored through setEdited; this class never reads it.
     */
    private boolean edited;

    EditPresenter(Context context, int editMode, List<String> mediaList, String mediaPath) {
        super(context);

        this.editMode = editMode;
        // Order matters: initTrackOperator must run before initPresenters because the presenters
        // are built with trackOperatorManager, and initView needs the presenters' views.
        initSession();
        initTrackOperator();
        initPresenters(editMode, mediaList, mediaPath);
        initView();

    }

    /**
     * Builds each child presenter with this as its listener; most receive the same
     * trackOperatorManager, so they edit one timeline. Dismissing the transfer dialog restores the
     * non-looping layout.
     */
    private void initPresenters(int editMode, List<String> mediaList, String mediaPath) {
        transferPresenter = new TransferDialog(mContext, trackOperatorManager, this);
        topPresenter = new EditorTopComponent(mContext, this.editMode, this);
        headerPresenter = new CanvasEditPresenter(mContext, trackOperatorManager, this);
        bottomNavPresenter = new BottomNavPresenter(mContext, trackOperatorManager, this);
        editorPresenter = new EditorPresenter(mContext, editMode, mediaList, mediaPath, trackOperatorManager, this);
        wordPresenter = new WordEditPanel(mContext, trackOperatorManager, this);
        inputPresenter = new EditInputPresenter(mContext, this);
        transferPresenter.setOnDismissListener(this::onDialogDismissed);
    }


    /**
     * Reverses the setLooping(true) call made by setTextAlpha when it shows the transfer dialog.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        setLooping(false);
    }

    /**
     * Waveform callback from the recorder. The buffer goes only to a MusicClip with the given id;
     * an unknown id or another clip type is ignored, since instanceof is false for null.
     */
    private void feedAudioBuffer(String id, FloatBuffer buffer) {
        Clip clip = trackOperatorManager.findClipById(id);
        if (clip instanceof MusicClip) {
            MusicClip audio = (MusicClip) clip;
            audio.setWaveformBuffer(buffer);
        }
    }

    /**
     * True only when the selected clip is a WordItem that reports isSpeakable; setTrackLocked uses
     * this to choose the word panel's keyboard mode.
     */
    private boolean isWordLocked() {
        Clip clip = trackOperatorManager.getSelectedClip();
        if (clip != null && clip instanceof WordItem) {
            WordItem wordItem = (WordItem) clip;
            return wordItem.isSpeakable();
        }

        return false;
    }

    /**
     * Closes the "Word" transaction opened by setTrackLocked or showSubtitleMenu, and returns
     * early unless "Word" is the pending action. When both a pending transaction and a selection
     * exist, a copy of the clip is stored as its new state. The transaction is then added as an
     * operation before the commit, so undo can restore the earlier copy.
     */
    final void commitWordUpdate() {
        if (!"Word".equals(actionManager.getAction())) {
            return;
        }

        if (null != trackOperatorManager.getSelectedClip() && null != actionManager.getPendingTransaction()) {
            actionManager.getPendingTransaction().setNewClip(trackOperatorManager.getSelectedClip().copy());
            actionManager.getPendingTransaction().setActionName(ResourceUtils.getString(R.string.action_update_word));
            actionManager.addOperation(actionManager.getPendingTransaction());
        }

        this.actionManager.commit("Word", ResourceUtils.getString(R.string.action_update_word));
        // Invalidates a single layer bit and redraws the tracks so the edited text shows.
        trackOperatorManager.invalidateLayers(67108864L);
        editorPresenter.refreshTracksByFlags();

        String clipId = null;
        if (null != trackOperatorManager.getSelectedClip()) {
            clipId = trackOperatorManager.getSelectedClip().getClipId();
        }

        // In state 25, a word whose text is now empty is deleted through onFontChanged. Otherwise,
        // including when nothing is selected, the session's word_batch_flag decides whether the
        // batch dialog is offered.
        if (!TextUtils.isEmpty(clipId) && mState == 25) {
            if (TextUtils.isEmpty(trackOperatorManager.getWordText(clipId))) {
                onFontChanged(clipId);
            }
        } else {
            if (QPSession.getBoolean("word_batch_flag")) {
                bottomNavPresenter.showWordBatchDialog();
            }
        }

    }

    /**
     * Every back press that no panel consumes ends here; confirming saves the draft and exits.
     */
    private void confirmBackUp() {

        showConfirmDialog(R.string.confirm_back_up, this::saveAndExit);
    }

    /**
     * Top margin for the word and input panels: the space above the keyboard after a 90dp
     * allowance, capped at the preview height. Example: a 2000px screen, 270px for 90dp and an
     * 800px keyboard give 930; with a 1000px preview the margin is 930.
     */
    private int calcTopMargin() {
        return Math.min(ThemeConstants.screenHeight - ThemeConstants.dimen90Dp - KeyBoardLayout.getKeyboardHeight(mContext), CanvasEditPresenter.previewHeight);
    }

    /**
     * Clears the snapshot draft before exporting the full draft; the result arrives in
     * onDraftExportComplete.
     */
    private void saveAndExit() {
        EditTracker.reportExitClick(editMode);
        SnapShotDraftManager.INSTANCE.clearSnapshot();
        editorPresenter.exportDraft(this, true);
    }


    /**
     * Posted from dispatchState(0), so the recorder commits under "Force" after the selection has
     * been cleared.
     */
    private void commitForce() {
        this.trackOperatorManager.getEditRecorder().commit("Force");
    }

    private void refreshBottomNav() {
        bottomNavPresenter.startAutoSubtitles();
    }

    /**
     * Runs after initView through a ThreadUtils post, so the word and input panels are added above
     * the earlier views and their margins use the keyboard height at that time. A reference path
     * left in the session opens the reference player without notifying the bottom nav.
     */
    private void addChildViews() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );

        params.topMargin = calcTopMargin();
        rootLayout.addView(wordPresenter.getView(), params);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );

        params1.topMargin = calcTopMargin();
        rootLayout.addView(inputPresenter.getView(), params1);
        Object packageName = QPSession.getExtra("reference_path");
        if (packageName != null) {
            onResult(packageName.toString(), false);
        }
    }


    /**
     * The UndoManager is both the manager's callback and its data model's editor, so changes made
     * through trackOperatorManager land in the history that undo and showTrackMenu replay.
     */
    private void initTrackOperator() {
        this.trackOperatorManager = new TrackOperatorManager(MarvelBox.factory.create(mContext));
        this.actionManager = new UndoManager(trackOperatorManager, this);
        this.trackOperatorManager.setCallback(this.actionManager);
        this.trackOperatorManager.getDataModel().setEditor(this.actionManager);
    }

    /**
     * Word template clips are WordItems whose type2 is 6; onKeyboardStateChanged sends them to
     * submitWordTemplate.
     */
    private boolean isWordClip(Clip clip) {
        return null != clip && clip instanceof WordItem && ((WordItem) clip).getType2() == 6;
    }

    private boolean isStickerClip(Clip clip) {
        return null != clip && clip instanceof StickerTextData;
    }

    /**
     * Sets the project template to 1 before any presenter is built.
     */
    private void initSession() {
        ProjectParams.setTemplate(1);
    }

    /**
     * Views are layered back to front: the header canvas at the top, the 45dp top bar over it, the
     * editor below the preview, and the 70dp bottom nav pinned to the bottom.
     */
    private void initView() {
        rootLayout = new FrameLayout(mContext);
        rootLayout.setBackgroundColor(ThemeConstants.color1E202B);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        rootLayout.addView(headerPresenter.getView(), params);
        rootLayout.addView(topPresenter.getView(),
                FrameLayout.LayoutParams.MATCH_PARENT,
                ThemeConstants.dimen45Dp);


        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        // params.topMargin is still 0 here, so the editor starts at previewHeight plus 40dp.
        params1.topMargin = CanvasEditPresenter.previewHeight + params.topMargin + ThemeConstants.dimen40Dp;
        rootLayout.addView(editorPresenter.getView(), params1);

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                ThemeConstants.dimen70Dp
        );

        // 80 is Gravity.BOTTOM.
        params2.gravity = 80;
        rootLayout.addView(bottomNavPresenter.getView(), params2);
        // The word and input panels are added later, in addChildViews.
        ThreadUtils.post(2, this::addChildViews);

    }

    /**
     * Sends a state to the header, editor and bottom nav without storing it; setState stores it
     * first. State 0 also drops the selection and posts a forced commit.
     */
    private void dispatchState(int state) {
        if (state == 0) {
            trackOperatorManager.clearSelection();
            ThreadUtils.post(2, this::commitForce);
        }

        headerPresenter.onStateChanged(state);
        editorPresenter.onStateChanged(state);
        bottomNavPresenter.onStateChanged(state);
    }

    /**
     * 编辑表情文字
     */
    @PointCutUndoRedoBegin(action = "Sticker")
    private void openGoodStickerInput(String clipId, String text) {
        // Opens the keyboard with the sticker's current text. The shared "Sticker" action on the
        // annotations pairs this with submitGoodSticker, which onKeyboardStateChanged calls when
        // the keyboard hides.
        applyTemplate(clipId, text, false);
    }

    /**
     * 确定编辑
     */
    @PointCutUndoRedoCommit(actionResId = R.string.action_update_sticker, action = "Sticker")
    private void submitGoodSticker(StickerTextData data) {
        // Copies the text held in the clip's qinpai_text extra back into the data object, so the
        // model matches the Marvel editor.
        data.setText(trackOperatorManager.getMarvelEditor().editor.getClipExtra(data.getClipId(), "qinpai_text"));
    }

    /**
     * 确定编辑模板
     */
    @PointCutUndoRedoCommit(actionResId = R.string.action_update_word_template, action = "WordTemplate")
    private void submitWordTemplate(WordItem wordItem) {
        // The template's texts are read from the project that owns this clip, so that project is
        // selected first; the joined text becomes the WordItem's text before the flush and redraw.
        trackOperatorManager.getMarvelEditor().editor.selectProjectByClip(wordItem.getClipId());
        wordItem.setText(
                WordTempHelper.Companion.joinTexts(trackOperatorManager.getMarvelEditor())
        );

        trackOperatorManager.getMarvelEditor().editor.flush();
        trackOperatorManager.invalidateLayers(67108864L);
        onDataChanged();
    }


    /**
     * Adds a picture-in-picture clip. Videos use their probed duration and are skipped when it
     * can't be read; other media get 3000 * 1000 = 3,000,000 in the same unit as durationUs.
     */
    private void addVideo(String path) {
        if (MediaTypeUtils.isVideo(path)) {
            VideoUtils.VideoInfo videoInfo = VideoUtils.getVideoInfo(path);
            if (videoInfo != null) {
                editorPresenter.addPip(path, videoInfo.durationUs);
            }
        } else {
            editorPresenter.addPip(path, 3000 * 1000);
        }
    }

    /**
     * Result of the background image picker; a null Intent is ignored.
     */
    private void handleImageResult(Intent data) {
        if (data != null) {
            String path = data.getStringExtra("selected_img_path");
            bottomNavPresenter.setCanvasBackgroundPath(path);
        }
    }

    @Override
    public void onDownloaded(String musicPath, long durationTime) {
        // Adds the downloaded audio at time 0, named with a tip string plus the file name without
        // its suffix, then moves to state 17.
        editorPresenter.addMusicClip("0", musicPath,
                ResourceUtils.getString(R.string.extract_audio_tip) + FileUtils2.getNameWithoutSuffix(musicPath),
                0,
                durationTime,
                MusicClip.SOURCE_TYPE_6
        );

        setState(17);
    }


    @Override
    public void onValueChanged(int textBackgroundId, int progress, Object extra, boolean isCanvasArg) {
        // Applies the style value only when a clip is selected, then records a touch on that clip
        // with mode 0.
        if (null != trackOperatorManager.getSelectedClip()) {
            headerPresenter.applyWordStyle(progress, extra, isCanvasArg);
            headerPresenter.rememberBubbleTouch(trackOperatorManager.getSelectedClip().getClipId(), 0);
        }
    }

    @Override
    public void showBottomPanel(int type, ItemViewVisibleListener listener) {
        bottomNavPresenter.setItemViewVisibleListener(type, listener);
    }

    @Override
    public void setBackgroundBlur(BackgroundBlurType blurType) {
        headerPresenter.setCanvasBlurBackground(blurType);
    }

    @Override
    public void onEnterScope() {
        // Passes scope entry to each child; the reference player exists only after onResult.
        topPresenter.performEnterScope();
        headerPresenter.performEnterScope();
        editorPresenter.performEnterScope();
        bottomNavPresenter.performEnterScope();
        if (referencePresenter != null) {
            referencePresenter.performEnterScope();
        }
    }

    @Override
    public void onExitScope() {
        topPresenter.performExitScope();
        headerPresenter.performExitScope();
        editorPresenter.performExitScope();
        bottomNavPresenter.performExitScope();
        if (referencePresenter != null) {
            referencePresenter.performExitScope();
        }
        // Playback stops after the children leave scope.
        onChanged();
    }

    @Override
    public void onChanged() {
        editorPresenter.stopPlayback();
    }

    @Override
    public void onPlaybackStopped() {
        headerPresenter.refreshTimeline(trackOperatorManager.getDataModel());
    }

    @Override
    public boolean isFlagOn() {
        return false;
    }

    @Override
    public WordStyleData getStyleProvider() {
        return headerPresenter.getCurrentTextStyle();
    }

    @Override
    public void refreshStyle() {
        headerPresenter.applyStyleToUnselectedWords();
        ToastUtils.toastShowOnceResId(mContext, R.string.apply_whole_tip);
    }

    @Override
    public void onRefresh() {
        // Resizes the surface, refreshes the selected bubble and its overlay, then reloads the
        // timeline through onPlaybackStopped.
        headerPresenter.updateSurfaceSize();
        headerPresenter.refreshSelectedBubble();
        headerPresenter.updateBoundsOverlay();
        onPlaybackStopped();
    }

    @Override
    public void onTrackChanged() {
        // Called after each undo or redo to update the buttons from the history and stop playback.
        headerPresenter.onUndoRedoStateChanged(actionManager.canUndo(), actionManager.canRedo());
        editorPresenter.stopPlayback();
    }

    @Override
    public void onSubtitleChanged() {
        bottomNavPresenter.refreshWordBatch();
    }

    @Override
    public void onClose() {
        setState(65);
    }

    @Override
    public boolean isPlaying() {
        // This reports the bottom nav progress dialog, not the player. undo, redo and seekTo use
        // it as a busy flag.
        return bottomNavPresenter.isProgressShowing();
    }

    @Override
    public void pausePlayback() {
        editorPresenter.onSaveTemplateClicked();
    }

    @Override
    public ArrayList<MusicItemBean> getMusicItems() {
        return editorPresenter.getRecommendList2();
    }

    @Override
    public void clearMusic() {
        editorPresenter.refreshRecommendList();
    }

    @Override
    public void refreshMusic() {
        editorPresenter.extractFrameForCover();
    }

    @Override
    public void onDataChanged() {

        // Redraws the tracks, then records a touch on the selected clip when state and clip type
        // match: state 42 with type 16 uses mode 1, and state 26 with type 8 uses mode 0.
        editorPresenter.refreshTracksByFlags();

        Clip clip = trackOperatorManager.getSelectedClip();
        if (null == clip) {
            return;
        }

        if (mState == 42 && clip.getType() == 16) {
            headerPresenter.rememberBubbleTouch(clip.getClipId(), 1);
        } else if (mState == 26 && clip.getType() == 8) {
            headerPresenter.rememberBubbleTouch(clip.getClipId(), 0);
        }
    }

    @Override
    public void onStructureChanged() {
        editorPresenter.refreshAllViews();
    }

    @Override
    public UndoManager getEditorModel() {
        return actionManager;
    }

    @Override
    public String getPath() {
        return referencePresenter == null ? null : referencePresenter.getVideoPath();
    }

    @Override
    public void onCancel() {
        // Discards the reference player so the next onResult builds a new one, and sends 65 to the
        // bottom nav without changing mState.
        if (referencePresenter != null) {
            referencePresenter.delete();
            referencePresenter = null;
        }
        bottomNavPresenter.onStateChanged(65);
    }

    @Override
    public void onConfirm() {
        if (referencePresenter != null) {
            referencePresenter.extractAudio();
        }
    }

    @Override
    public void showTrackMenu() {
        // Performs a redo and is ignored while the bottom nav progress dialog shows. If
        // editorPresenter allows redo, each project tag of the next action is redone in the Marvel
        // editor, one flush follows, and then the UndoManager redoes its own step. Otherwise the
        // entry is popped and a failure toast appears. Afterwards state 9 falls back to 0, and
        // other states go through seekToEnd.
        if (bottomNavPresenter.isProgressShowing()) {
            return;
        }

        headerPresenter.setPlaying(false);
        if (editorPresenter.canRedo()) {
            TrackAction action = actionManager.peekRedo();
            if (action != null) {
                HashSet<String> set = action.getTags();
                if (set != null) {
                    for (String tag : set) {
                        trackOperatorManager.getMarvelEditor().editor.selectProject(tag);
                        trackOperatorManager.getMarvelEditor().editor.redo();
                    }

                    trackOperatorManager.getMarvelEditor().editor.flush();
                }
            }

            actionManager.redo();
        } else {
            actionManager.popRedo();
            ToastUtils.toastShowOnce(mContext, ResourceUtils.getString(R.string.redo_fail));
        }

        onTrackChanged();

        if (mState == 9) {
            setState(0);
        } else {
            seekToEnd();
        }

        EditTracker.reportRedoClick();
    }

    @Override
    public void hideTrackMenu() {
        if (bottomNavPresenter != null) {
            bottomNavPresenter.showOverlayDialog();
        }
    }

    @Override
    public void showClipMenu() {
        if (referencePresenter != null) {
            // Both menu calls pass the cursor time to the reference player with a true or false
            // flag; without a reference player they do nothing.
            referencePresenter.updatePlayback(true, trackOperatorManager.getCursorTimeUs());
        }
    }

    @Override
    public void hideClipMenu() {
        if (referencePresenter != null) {
            referencePresenter.updatePlayback(false, trackOperatorManager.getCursorTimeUs());
        }
    }

    @Override
    public void showSubtitleMenu() {

        // Adds a subtitle. It shows the word panel, opens a "Word" transaction and splits a word
        // at the playhead. Success hides the toolbar and reloads the timeline; failure shows a
        // toast.
        wordPresenter.showPanel();
        actionManager.transact("Word");
        if (editorPresenter.splitWordAtPlayhead()) {
            wordPresenter.dismissToolbar();
            onPlaybackStopped();
        } else {
            ToastUtils.toastShow(mContext, R.string.add_fail);
        }
    }

    @Override
    public void hideSubtitleMenu() {
        getEditorModel().transact("StartAudioRecord");


        if (playbackTask != null) {
            ThreadUtils.remove(playbackTask);
        }
        playbackTask = new PlaybackProgressTask(System.currentTimeMillis(),
                trackOperatorManager.getCursorTimeUs());
        playbackTask.run();

        MusicHelper.copyrightAccepted = true;
        // The id of the new recording clip lets the waveform callback find it.
        String id = MusicHelper.createRecordAudioId(trackOperatorManager);
        trackOperatorManager.invalidateLayers(67108864L);
        onDataChanged();

        // An existing recorder is reused; it is normally null because each stop path clears it.
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder(StoragePaths.getRecordAudioDir() + System.currentTimeMillis() + ".aac");
        }

        audioRecorder.setWaveListener((buffer -> feedAudioBuffer(id, buffer)));
        audioRecorder.startRecord();
    }

    @Override
    public void updateTimeline() {
        // Stops recording and turns it into a music clip. The flag check makes repeated calls,
        // such as a timer tick after a manual stop, do nothing. The audio is kept only when the
        // cursor is more than 1,000,000 past the clip start: a start of 4,000,000 with the cursor
        // at 4,800,000 is too short and shows a toast.
        if (!MusicHelper.copyrightAccepted) {
            return;
        }

        ThreadUtils.remove(playbackTask);
        MusicHelper.copyrightAccepted = false;
        audioRecorder.stopRecord();
        String audioPath = audioRecorder.getOutputPath();
        String id = "000000";
        // The recording clip is looked up by this fixed id; if no such clip exists, the
        // transaction is still committed below.
        Clip clip = trackOperatorManager.findClipById(id);
        if (null != clip) {
            if (trackOperatorManager.getCursorTimeUs() - clip.getStartTimeUs() > 1000000L) {
                clip.setEndTimeUs(trackOperatorManager.getCursorTimeUs());
                // Adds the recorded file to the Marvel editor at the clip's start and length; an
                // empty returned id means the add failed.
                String dataId = trackOperatorManager.getMarvelEditor().editor.addMusicClip("", audioPath, clip.getStartTimeUs(), clip.getDurationUs());
                if (TextUtils.isEmpty(dataId)) {
                    trackOperatorManager.indexOfClip(clip);
                    trackOperatorManager.invalidateLayers(67108864L);
                    onDataChanged();
                    audioRecorder = null;
                    ToastUtils.toastShowStyled(mContext, R.string.audio_record_add_fail);
                    return;
                } else {
                    // On success the clip takes the editor's id, its operator gets the track id,
                    // and the clip name and record source are stored as clip extras.
                    clip.setClipId(dataId);
                    ClipOperation pureClip = trackOperatorManager.getOperatorOf(dataId);
                    pureClip.setTrackId(trackOperatorManager.getMarvelEditor().editor.getTrackIdOfClip(dataId));
                    trackOperatorManager.getMarvelEditor().editor.setClipExtra(clip.getClipId(), "qinpai_clip_name", clip.getSourceId());
                    trackOperatorManager.getMarvelEditor().editor.setClipExtra(clip.getClipId(), "qinpai_audio_from", String.valueOf(MusicClip.FROM_RECORD));
                    if (clip instanceof MusicClip) {
                        clip.setPath(audioPath);
                        ((MusicClip) clip).setSourceLengthUs(clip.getDurationUs());
                    }
                }
            } else {
                trackOperatorManager.indexOfClip(clip);
                trackOperatorManager.invalidateLayers(67108864L);
                onDataChanged();
                audioRecorder = null;
                ToastUtils.toastShowStyled(mContext, R.string.audio_record_too_short);
                return;
            }
        }

        audioRecorder = null;
        trackOperatorManager.invalidateLayers(67108864L);
        onDataChanged();
        // Commits the recording as one "add audio" undo step.
        getEditorModel().commit("StartAudioRecord", ResourceUtils.getString(R.string.add_audio));
    }

    @Override
    public void onInputCompleted() {
        inputPresenter.closeKeyBoard();
    }

    @Override
    public void onSwitchRequested() {
        // Gives the input field the editor's next word text; a null result leaves the field as it
        // is.
        String wordName = editorPresenter.switchWordText();
        if (wordName != null) {
            inputPresenter.setInitText(wordName);
        }
    }

    public void moveForwardLevel() {

        // the lowest three bits of the state hold its level
        int level = mState & 7;

        switch (level) {
            case 1: {
                // Keeps the group bits and sets level 2, so a level-1 state moves to its child: 25
                // becomes 24 | 2 = 26. Other levels are only logged.
                int rawState = mState >> 3 << 3;
                int childState = rawState | 2;
                setState(childState);
            }
            break;

            default:
                TLog.loge("deepediting", "state", "checkForwardLevel:" + level);
                break;
        }
    }

    @Override
    public void onComplete() {
        // Steps back one level. Level 1 returns to state 0. Level 2 goes to its level-1 parent, so
        // 26 becomes 25 and 42 becomes 41, except state 90, which goes straight to 0. The
        // recommend list is refreshed in every case.
        int level = mState & 7;
        switch (level) {
            case 1:
                setState(0);
                break;

            case 2: {
                if (mState != 90) {
                    int rawState = mState >> 3 << 3;
                    int parentState = rawState | 1;
                    setState(parentState);
                } else {
                    setState(0);
                }
            }
            break;

            default:
                TLog.loge("deepediting", "state", "checkBackLevel:" + level);
                break;
        }

        editorPresenter.refreshRecommendList();
    }

    @Override
    public void seekToStart() {
        // When EditContract.WireTag.isVarint(mState) holds, the state moves forward a level;
        // otherwise the current state is sent to the children again.
        if (EditContract.WireTag.isVarint(mState)) {
            moveForwardLevel();
        } else {
            dispatchState(mState);
        }
    }

    @Override
    public void seekToEnd() {
        // Same pattern with isLengthDelimited and onComplete; undo, redo and bubble deletion use
        // it to leave or refresh the current state.
        if (EditContract.WireTag.isLengthDelimited(mState)) {
            onComplete();
        } else {
            dispatchState(mState);
        }
    }

    @Override
    public void resetPlayer() {
        headerPresenter.updateSurfaceSize();
    }

    @Override
    public void onPlaybackStarted() {

        // An empty id means the header selected nothing at the playhead, so no refresh is needed.
        String ret = headerPresenter.selectClipAtPlayhead();
        if (!TextUtils.isEmpty(ret)) {
            trackOperatorManager.invalidateLayers(67108864L);
            onDataChanged();
        }
    }

    @Override
    public void addOverlayView(View view) {
        editorPresenter.onRecommendClicked(view);
    }

    @Override
    public void updateText(String text, int postMode) {
        headerPresenter.rememberBubbleTouch(text, postMode);
    }

    @Override
    public boolean onTextChanged(String text, int postMode) {
        return editorPresenter.canAcceptClipAt(text, postMode);
    }

    @Override
    public void onResult(String mediaPath, boolean reference) {

        // Builds the reference player once and attaches it to rootLayout, then loads and starts
        // the given path. A true flag, as sent for request 11, also sends 65 to the bottom nav.
        if (referencePresenter == null) {
            referencePresenter = new ReferencePlayerPresenter(mContext, this);
            referencePresenter.attachTo(rootLayout);
            referencePresenter.performCreate();
        }

        referencePresenter.setVideoPath(mediaPath);
        referencePresenter.start();

        if (reference) {
            bottomNavPresenter.onStateChanged(65);
        }
    }

    @Override
    public void seekTo(long timeUs) {
        // Moves the header and the reference player. While the progress dialog shows, a layer bit
        // is invalidated and all views are rebuilt so the seek is visible.
        headerPresenter.seekTo(timeUs);
        if (referencePresenter != null) {
            referencePresenter.seekTo(timeUs);
        }
        bottomNavPresenter.notifyProgressDialog();
        if (isPlaying()) {
            trackOperatorManager.invalidateLayers(131072L);
            onStructureChanged();
        }
    }

    @Override
    public void setDurationUs(long durationUs) {
        editorPresenter.scrollToTime(durationUs);
    }

    @Override
    public void setVolume(float volume) {
        // Seeks the editor by the given fraction and follows the same progress-dialog rule as
        // seekTo.
        editorPresenter.seekByFraction(volume);
        bottomNavPresenter.notifyProgressDialog();
        if (isPlaying()) {
            trackOperatorManager.invalidateLayers(131072L);
            onStructureChanged();
        }
    }

    @Override
    public void setScale(float scale) {
        headerPresenter.setTextSpacing(scale);
    }


    @Override
    public void replaceMedia(String oldPath, String newPath) {
        editorPresenter.applyMusicClip(oldPath, newPath);
    }

    @Override
    public void export() {
        headerPresenter.setPlaying(false);
        editorPresenter.export();
    }

    @Override
    public int getCurrentState() {
        return mState;
    }

    @Override
    public long getDurationUs() {
        return trackOperatorManager.getTimelineScaleUs();
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public void setLooping(boolean looping) {
        // INVISIBLE keeps the top bar's space, so the layout doesn't shift.
        topPresenter.getView().setVisibility(looping ? View.INVISIBLE : View.VISIBLE);
        headerPresenter.setFullScreenMode(looping);
        editorPresenter.setOperatorViewHidden(looping);
    }

    @Override
    public void setMuted(boolean muted) {

        // True selects the progress point at the cursor and false clears it; both cases invalidate
        // two layer bits and rebuild all views.
        if (muted) {
            trackOperatorManager.getProgressTracker().selectPointAt(trackOperatorManager.getCursorTimeUs());
        } else {
            trackOperatorManager.getProgressTracker().clearSelection2();
        }
        trackOperatorManager.invalidateLayers(256L);
        trackOperatorManager.invalidateLayers(131072L);
        onStructureChanged();
    }

    @Override
    public void setPlaybackEnabled(boolean enable) {
        headerPresenter.setPlaying(enable);
    }

    @Override
    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    @Override
    public void setState(int state) {
        // The only place that assigns mState; each change reaches the children through
        // dispatchState.
        mState = state;
        dispatchState(mState);
    }

    @Override
    public void setTrackLocked(boolean selected, int type) {
        // Word editing needs a selected clip of type 8, otherwise a hint toast appears. A "Word"
        // transaction holding a copy of the clip as its earlier state is opened here;
        // commitWordUpdate closes it when the keyboard hides.
        Clip clip = trackOperatorManager.getSelectedClip();
        if (clip == null || clip.getType() != 8) {
            ToastUtils.toastShow(mContext, R.string.add_word_tip);
            return;
        }

        actionManager.transact("Word");
        actionManager.createTransactionOperation(clip.copy());

        wordPresenter.setInitText(trackOperatorManager.getWordText(clip.getClipId()));
        wordPresenter.showWithKeyboard(isWordLocked(), type);
        if (selected) {
            wordPresenter.showPanel();
        }
    }

    @Override
    public boolean handleBack(int state) {
        // Always consumes the key. In state 0 it asks to save and exit. Otherwise the word panel,
        // the input panel and the bottom nav get the key in that order, and the exit dialog
        // appears only if none of them takes it.
        if (state == 0) {
            confirmBackUp();
            return true;
        }


        if (wordPresenter.handleBack(state)) {
            return true;
        }

        if (inputPresenter.handleBack(state)) {
            return true;
        }

        if (bottomNavPresenter.handleBack(state)) {
            return true;
        }

        confirmBackUp();
        return true;
    }

    @Override
    public void setTextSize(int menu) {
        editorPresenter.scrollViewBy(menu);
    }

    @Override
    public void setTextSpacing(int spacing) {
        headerPresenter.setCanvasMode(spacing);
    }

    @Override
    public void setTextAlpha(int alpha) {
        // Shows the transfer dialog and switches to the looping layout; dismissing the dialog
        // switches back.
        transferPresenter.show(alpha);
        setLooping(true);
    }

    @Override
    public void setTextRotation(int rotation) {
        // The value is an index that AspectRatioHelper maps to a ratio for the canvas width.
        float ratio = AspectRatioHelper.indexToRatio(rotation);
        headerPresenter.setCanvasWidth(ratio);
    }

    @Override
    public void setTextShadow(int type) {
        headerPresenter.setCanvasScaleType(type);
    }

    @Override
    public void setTextOutline(int type) {
        headerPresenter.setCanvasBackgroundType(type);
    }

    @Override
    public View getOverlayView(int viewHandler) {
        return bottomNavPresenter.getNavItemView(viewHandler);
    }


    @Override
    public void onRangeChanged(long startTimeUs, long durationUs) {
        // Plays a range once. A negative start falls back to the selected clip's start, and a
        // negative duration falls back to 3,000,000. Example: start 2,000,000 with duration -1
        // sets auto-stop at 5,000,000, seeks to 2,000,000 and starts playing.
        if (startTimeUs < 0 && trackOperatorManager.getSelectedClip() != null) {
            startTimeUs = trackOperatorManager.getSelectedClip().getStartTimeUs();
        }

        if (durationUs < 0) {
            durationUs = 3000 * 1000;
        }

        trackOperatorManager.getMarvelEditor().player.setAutoStop(startTimeUs + durationUs);
        seekTo(startTimeUs);
        setPlaybackEnabled(true);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results are handled; each request code then adds or replaces media,
        // music, a cover or text.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 2: {
                ArrayList<String> paths = data.getStringArrayListExtra("paths");
                editorPresenter.appendMedia(paths);
                return;
            }

            case 10: {
                ArrayList<String> paths = data.getStringArrayListExtra("paths");
                // Only the first chosen path is used.
                addVideo(paths.get(0));
                return;
            }

            case 11: {
                ArrayList<String> paths = data.getStringArrayListExtra("paths");
                onResult(paths.get(0), true);
                return;
            }

            case 12: {
                String framePath = data.getStringExtra("media_path");
                long startTime = data.getLongExtra("start_time", 0);
                long duration = data.getLongExtra("video_duration", 0);
                // Both extras are scaled by 1000: a start_time of 1500 becomes 1,500,000. Missing
                // extras give 0.
                editorPresenter.replaceMainClip(framePath, 1000 * startTime, 1000 * duration);
                return;
            }

            case 13: {
                MusicInfo info = (MusicInfo) data.getSerializableExtra("music_info");
                // The chosen music is kept in the session.
                QPSession.putExtra("music_info", info);
                // With a refrain, the clip length is the refrain span times 1000, so a refrain
                // from 10,000 to 25,000 gives 15,000,000; the full length and the refrain start
                // are passed too. Otherwise the whole track is used.
                if (info.useRefrain) {
                    editorPresenter.addMusicClip(
                            info.musicId,
                            info.filePath,
                            info.name,
                            trackOperatorManager.getCursorTimeUs(),
                            1000 * (info.refrainEndTime - info.refrainStartTime),
                            1000 * info.duration,
                            1000 * info.refrainStartTime,
                            MusicClip.SOURCE_TYPE_3
                    );
                } else {
                    editorPresenter.addMusicClip(info.musicId,
                            info.filePath,
                            info.name,
                            trackOperatorManager.getCursorTimeUs(),
                            1000 * info.duration,
                            MusicClip.SOURCE_TYPE_3);
                }
                int index = data.getIntExtra("index", -1);
                EditTracker.reportMusicUse(index, info);
                return;
            }

            case 14: {
                MusicInfo info = (MusicInfo) data.getSerializableExtra("music_info");
                editorPresenter.addMusicClip(info.musicId, info.filePath, info.name, trackOperatorManager.getCursorTimeUs(), 1000 * info.duration, MusicClip.SOURCE_TYPE_5);
                return;
            }

            case 15:
                handleImageResult(data);
                return;

            case 19: {
                editorPresenter.confirmAiText(data.getStringExtra("title"));
                bottomNavPresenter.dismissGoodTemplateDialog();
                return;
            }

            case 1002: {
                String coverPath = data.getStringExtra("coverPath");
                editorPresenter.applyCoverImage(coverPath);
                return;
            }

            case 1:
                // Only edit mode 3 returns the export to the caller, with the cover size
                // defaulting to 720 x 1280, and then finishes; other modes ignore this result.
                if (editMode == 3) {
                    Activity activity = (Activity) mContext;
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("videoPath", data.getStringExtra("videoPath"));
                    resultIntent.putExtra("coverPath", data.getStringExtra("coverPath"));
                    resultIntent.putExtra("coverWidth", data.getIntExtra("coverWidth", 720));
                    resultIntent.putExtra("coverHeight", data.getIntExtra("coverHeight", 1280));

                    activity.setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCreate() {

        // The UndoRedoManager singleton gets the history and Marvel editor here; onDestroy
        // releases it.
        UndoRedoManager.getInstance().init(mContext, actionManager, trackOperatorManager.getMarvelEditor());
        topPresenter.performCreate();
        editorPresenter.performCreate();
        headerPresenter.performCreate();
        bottomNavPresenter.performCreate();
        if (referencePresenter != null) {
            referencePresenter.performCreate();
        }

        Object obj = QPSession.getExtra("auto_ftrans");
        // auto_ftrans is a one-shot flag: clearing it first keeps a later onCreate from starting
        // auto subtitles again.
        if (obj instanceof Boolean && ((boolean) obj)) {
            QPSession.putExtra("auto_ftrans", false);
            ThreadUtils.post(2, this::refreshBottomNav);
        }

        EditTracker.reportEnterHome(editMode);
    }


    @Override
    public void onDestroy() {
        // A recording still running is stopped, its timer removed and its flag cleared, but it
        // isn't committed.
        if (MusicHelper.copyrightAccepted && audioRecorder != null) {
            ThreadUtils.remove(playbackTask);
            MusicHelper.copyrightAccepted = false;
            audioRecorder.stopRecord();
            audioRecorder = null;
        }
        topPresenter.performDestroy();
        headerPresenter.performDestroy();
        editorPresenter.performDestroy();
        bottomNavPresenter.performDestroy();

        if (referencePresenter != null) {
            referencePresenter.performDestroy();
        }

        wordPresenter.performDestroy();
        UndoRedoManager.getInstance().release();
    }

    @Override
    public void onDraftExportComplete(boolean success) {
        // No toast appears on failure or in edit mode 3.
        if (success && editMode != 3) {
            ToastUtils.toastShow(mContext, R.string.auto_save_draft_message);
        }

    }


    @Override
    public void onKeyboardStateChanged(boolean visible, int keyboardHeight) {
        // Only a hidden keyboard matters; it ends the edit the keyboard was opened for. Template
        // words and good stickers commit through their annotated methods. For other clips, a
        // pending TTS result is resolved through TtsCallbackAdapter and nothing is committed here.
        // Otherwise clips found by removeClipsByReferId(4, id) are removed before
        // commitWordUpdate.
        if (visible) {
            return;
        }

        Clip clip = trackOperatorManager.getSelectedClip();
        if (isWordClip(clip)) {
            headerPresenter.setFullScreenBtnShow(true);
            submitWordTemplate((WordItem) clip);
        } else if (isStickerClip(clip)) {
            submitGoodSticker((StickerTextData) clip);
            headerPresenter.setFullScreenBtnShow(true);
        } else {
            WordTTSPresenter presenter = wordPresenter.getTtsManager();
            if (null == presenter) {
                commitWordUpdate();
                return;
            }

            if (presenter.getTtsResult() != null) {
                presenter.resolveTts(new TtsCallbackAdapter(this));
                return;
            }

            if (null != clip) {
                trackOperatorManager.removeClipsByReferId(4, clip.getClipId());
            }

            commitWordUpdate();
        }

        // Reached by the template, sticker and final word paths; the early returns above leave the
        // input view as it is.
        inputPresenter.hideView();
    }

    @Override
    public void onTTSComplete(@NonNull List<TTSResultBean> ttsResuleList) {
        // Adds one music clip per TTS result at its word's start inside one "AddMusic"
        // transaction, so undo removes them together. Results whose word clip no longer exists
        // show a toast and are skipped. State 17 is sent to the children without being stored in
        // mState.
        if (ttsResuleList.isEmpty()) {
            return;
        }

        actionManager.transact("AddMusic");

        // Defaults to true when the preference was never set.
        boolean adjustDuration = PrefsHelper.getBoolean(mContext, "auto_adjust_word_duration", true);

        for (TTSResultBean result : ttsResuleList) {
            Clip related = trackOperatorManager.findClipById(result.getWordClipId());
            if (related == null) {
                ToastUtils.toastShowOnceResId(mContext, R.string.build_audio_success_fail);
                continue;
            }

            editorPresenter.addMusicClip(
                    result.getFilePath(),
                    related.getSourceId(),
                    related.getStartTimeUs(),
                    result.getDurationUs(),
                    result.getWordClipId(),
                    adjustDuration

            );
        }

        actionManager.commit("AddMusic", ResourceUtils.getString(R.string.word_read));

        boolean applyAll = TtsVoices.INSTANCE.isApplyAll();
        // The report uses the first result's voice name.
        EditTracker.reportTtsApply(ttsResuleList.get(0).getTtsName(), adjustDuration, applyAll);

        dispatchState(17);

        ToastUtils.toastShowOnceResId(mContext, R.string.build_audio_success_msg);
    }


    @Override
    public void showResolution() {
        topPresenter.showResolutionDialog();
    }


    @Override
    public void applyTemplate(String clipId, String originContent, boolean visible) {
        // Hides the full-screen button and opens the keyboard with the current text; the
        // switch-text button is hidden unless visible is true.
        headerPresenter.setFullScreenBtnShow(false);
        if (!visible) {
            inputPresenter.hideSwitchTextButton();
        }
        inputPresenter.openKeyBoard(originContent);
    }


    @Override
    public void undo() {
        // Mirror of showTrackMenu for undo: Marvel projects named in the action's tags are undone
        // and flushed before the UndoManager step, and a refused undo pops the entry with a toast.
        if (bottomNavPresenter.isProgressShowing()) {
            return;
        }

        headerPresenter.setPlaying(false);

        if (editorPresenter.canUndo()) {
            TrackAction currAction = actionManager.peekUndo();
            if (currAction != null) {
                HashSet<String> set = currAction.getTags();
                if (set != null) {
                    for (String tag : set) {
                        trackOperatorManager.getMarvelEditor().editor.selectProject(tag);
                        trackOperatorManager.getMarvelEditor().editor.undo();
                    }
                    trackOperatorManager.getMarvelEditor().editor.flush();
                }
            }

            actionManager.undo();
        } else {
            actionManager.popUndo();
            ToastUtils.toastShowOnce(mContext, ResourceUtils.getString(R.string.undo_fail));
        }

        onTrackChanged();

        if (mState == 9) {
            setState(0);
        } else {
            seekToEnd();
        }

        EditTracker.reportUndoClick();
    }

    @Override
    public void onTextChanged(String text) {
        // Live text edits. Template words get the raw text, other words show the input hint when
        // the text is empty, and among StickerTextData only good stickers take the text.
        String displayText = TextUtils.isEmpty(text) ? ResourceUtils.getString(R.string.input_hint) : text;

        Clip selected = trackOperatorManager.getSelectedClip();
        if (selected instanceof WordItem) {

           if (WordTempHelper.Companion.isSpecialWordClip(trackOperatorManager.getSelectedClip())) {

               editorPresenter.setWordText(text);
           } else {

               String wordText = editorPresenter.updateWordText(displayText);
               headerPresenter.rememberBubbleTouch(wordText, 0);
           }

        } else if (selected instanceof StickerTextData) {
            StickerTextData data = (StickerTextData) selected;
            if (data.isGoodSticker()) {
                String clipId = selected.getClipId();
                editorPresenter.applyStickerClip(clipId, text);
            }
        }
    }


    @Override
    public void setFontName(String font) {
        headerPresenter.setCanvasBackgroundColor(font);
    }

    @Override
    public void onFontChanged(String clipId) {

        // Deletes the clip through its operator inside a "DeleteBubble" transaction. A 0 result
        // commits and refreshes the state; any other result cancels, so no empty undo step is
        // kept.
        ClipOperation operation = trackOperatorManager.getOperatorOf(clipId);
        actionManager.transact("DeleteBubble");

        if (operation.deleteSelectedClip() == 0) {
            actionManager.commit("DeleteBubble");
            seekToEnd();
        } else {
            actionManager.cancelAction("DeleteBubble");
        }
    }

    @Override
    public void onColorChanged(String clipId) {
        // Reopens editing for a tapped clip, depending on the state. In 26, a template word enters
        // template editing, while a plain word fills and shows the word panel and is selected. In
        // 42, a good sticker opens the keyboard and other stickers open the sticker dialog. Other
        // states and unknown ids do nothing.
        Clip clip = trackOperatorManager.findClipById(clipId);
        if (clip == null) {
            return;
        }

        switch (mState) {
            case 26:
                if (WordTempHelper.Companion.isSpecialWordClip(clip)) {
                    bottomNavPresenter.enterWordTemplateEdit();
                } else {
                    wordPresenter.setInitText(trackOperatorManager.getWordText(clipId));
                    wordPresenter.showPanel();
                    trackOperatorManager.selectClip(clipId);
                    onDataChanged();
                }
                break;

            case 42:
                StickerTextData textData = (StickerTextData) clip;
                if (textData.isGoodSticker()) {
                    openGoodStickerInput(clipId, textData.getText());
                } else {
                    bottomNavPresenter.showStickerDialog();
                }
                break;
        }
    }

    @Override
    public void onStyleChanged(String text) {
        headerPresenter.saveClipState(text);
    }

    @Override
    public void setSubtitleText(String text) {
        editorPresenter.confirmAiText(text);
    }

    /**
     * Moves the playhead in real time during recording. Progress is the start offset plus elapsed
     * milliseconds times 1000, divided by the timeline scale: an offset of 2,000,000, 500 ms
     * elapsed and a scale of 10,000,000 give 0.25. The task reposts itself every 30 ms until
     * progress reaches 1, then stops recording through updateTimeline.
     */
    private class PlaybackProgressTask implements Runnable {

        /**
         * Wall-clock milliseconds when recording started.
         */
        public long startTime;

        /**
         * Cursor time when recording started.
         */
        public long startOffsetUs;

        public PlaybackProgressTask(long startTime, long startOffsetUs) {
            this.startTime = startTime;
            this.startOffsetUs = startOffsetUs;
        }

        @Override
        public void run() {
            long duration = System.currentTimeMillis() - startTime;
            long moments = this.startOffsetUs + duration * 1000L;
            float progress = (float) moments / trackOperatorManager.getTimelineScaleUs();
            if (progress >= 1) {
                updateTimeline();
            } else {
                editorPresenter.seekAndPlay(progress);
                ThreadUtils.postDelayed(2, this, 30);
            }
        }
    }


}
