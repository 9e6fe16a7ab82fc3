/*
 * Runs the timeline editing screen. It owns a MarvelBox engine and a TrackOperatorManager model,
 * takes touch and drag callbacks from EditorView, changes the model or the engine, and then
 * redraws the views. Each change sets bits through trackManager.invalidateLayers, and
 * refreshAllViews and refreshTracksByFlags read those bits to choose what to rebuild before
 * resetting them, so the invalidate call must come before the matching refresh. The EditorView2
 * state machine holds the current edit state; stateTrackTypes and currentTrackType turn states
 * into the track types the views bind. Multi-step edits are wrapped in transact, commit and
 * cancelAction on the editor model, sometimes across methods, as with onSoundHidden and
 * commitClipDrag or onCoverClicked and applyCoverImage.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.marvel.Const;
import com.alibaba.marvel.java.VideoConfiguration;
import com.alibaba.marvel.toolbox.FrameParam;
import com.alibaba.marvel.toolbox.ToolBox;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.aspectj.annotation.PointCutUndoRedo;
import com.taobao.tixel.magicwand.business.edit.ClipEditable;
import com.taobao.tixel.magicwand.business.edit.EditContract;
import com.taobao.tixel.magicwand.business.edit.EditTracker;
import com.taobao.tixel.magicwand.business.edit.EditorUtils;
import com.taobao.tixel.magicwand.business.edit.EditorView2;
import com.taobao.tixel.magicwand.business.edit.editor.view.EditorView;
import com.taobao.tixel.magicwand.business.edit.editor.view.ThumbView;
import com.taobao.tixel.magicwand.business.edit.editor.view.ViewDimens;
import com.taobao.tixel.magicwand.business.edit.history.ClipModifyAction;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.data.VideoClip;
import com.taobao.tixel.magicwand.business.edit.model.operation.ClipOperation;
import com.taobao.tixel.magicwand.business.edit.model.operation.OperationListener;
import com.taobao.tixel.magicwand.business.edit.model.operation.ReplaceableOperation;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.business.edit.music.MusicClip;
import com.taobao.tixel.magicwand.business.edit.music.MusicHelper;
import com.taobao.tixel.magicwand.business.edit.pip.PipClip;
import com.taobao.tixel.magicwand.business.edit.pip.PipTrackOperator;
import com.taobao.tixel.magicwand.business.edit.progress.ProgressDataModel;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerDataHelper;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerOperation;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerTextData;
import com.taobao.tixel.magicwand.business.edit.sticker.animation.StickerAnimationHelper;
import com.taobao.tixel.magicwand.business.edit.template.EditTemplateBean;
import com.taobao.tixel.magicwand.business.edit.template.EditTemplateStore;
import com.taobao.tixel.magicwand.business.edit.template.EditTemplateTracker;
import com.taobao.tixel.magicwand.business.edit.thumb.ThumbResult;
import com.taobao.tixel.magicwand.business.edit.transfer.TransferData;
import com.taobao.tixel.magicwand.business.edit.word.WordItem;
import com.taobao.tixel.magicwand.business.edit.word.WordOperation;
import com.taobao.tixel.magicwand.business.edit.word.WordStyleManager;
import com.taobao.tixel.magicwand.business.edit.word.extra.animation.WordAnimationHelper;
import com.taobao.tixel.magicwand.business.edittwice.PublicDraftBean;
import com.taobao.tixel.magicwand.business.edittwice.PublicDraftManager;
import com.taobao.tixel.magicwand.business.export.report.ExportReportBuilder;
import com.taobao.tixel.magicwand.business.main.shootcut.ShootCutEditConfigHelper;
import com.taobao.tixel.magicwand.business.publish.alternative.DialogFactory;
import com.taobao.tixel.magicwand.business.ratio.AspectRatioHelper;
import com.taobao.tixel.magicwand.business.select.base.SelectConfig;
import com.taobao.tixel.magicwand.business.smartcut.FileValidator;
import com.taobao.tixel.magicwand.common.config.QinpaiConfig;
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs;
import com.taobao.tixel.magicwand.common.dialog.builder.DialogButtons;
import com.taobao.tixel.magicwand.common.dialog.prompt.DialogConfigurer;
import com.taobao.tixel.magicwand.common.dialog.prompt.PromptFactory;
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogs;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.utils.TimeUtils2;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pibusiness.cover.CoverProjectUtils;
import com.taobao.tixel.pibusiness.edit.editor.DebouncedRunnable;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pimarvel.draft.DraftAction;
import com.taobao.tixel.pimarvel.draft.DraftManager;
import com.taobao.tixel.pimarvel.draft.ExtraDraft;
import com.taobao.tixel.pimarvel.draft.JsonDraftAction;
import com.taobao.tixel.pimarvel.draft.MarvelDraftAction;
import com.taobao.tixel.pimarvel.marvel.BoxLayoutHelper;
import com.taobao.tixel.pimarvel.marvel.ExportHelper;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.util.ToastUtils;
import com.taobao.tixel.util.VideoUtils;
import com.taobao.tixel.util.drawable.ViewUtils2;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.thread.ThreadUtils;
import com.taobao.tixel.util.thread.task.Task;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * Receives callbacks from the music recommendation presenter, from EditorView, and from the clip
 * editor, whose listener is set in initFromSource.
 */
public class EditorPresenter
        extends BasePresenter2
        implements MusicRecommendPresenter.RecommendListener, EditorView.EditorCallback, OperationListener {

    // Maps idle editing states to the track type they edit.
    private static SparseArray<Integer> stateTrackTypes = new SparseArray<>();

    /**
     * Set by completeEditing and read once by onEnterScope, which then passes
     * ProjectParams.getRatioType() to the state machine again when the screen is entered.
     */
    private boolean ratioChangePending;
    /**
     * Created only when the music recommendation switch is on, so every use here checks it for
     * null first.
     */
    private MusicRecommendPresenter recommendPresenter;
    /**
     * When true, isDragEndAllowed refuses every edge drag and onRightDrag leaves the track menu
     * alone; it is set through setOperatorViewHidden.
     */
    private boolean operatorViewHidden;
    /**
     * Loading dialog that extractFrameForCover creates and shows while ToolBox generates a frame;
     * nothing in this class dismisses it.
     */
    Dialog mDialog;

    static {
        // Keys are states whose low three bits are 001. refreshTracksByFlags and onStateChanged
        // look up a track type here, so state 57 and its sub-state 58 both resolve to type 128.
        // The values are the types that currentTrackType returns, and onTrackTouch maps each of
        // them except 2 back to these keys.
        stateTrackTypes.put(9, 2);
        stateTrackTypes.put(17, 4);
        stateTrackTypes.put(41, 16);
        stateTrackTypes.put(25, 8);
        stateTrackTypes.put(33, 32);
        stateTrackTypes.put(57, 128);
        stateTrackTypes.put(73, 64);
        stateTrackTypes.put(89, 256);
    }

    /**
     * Before-state copies that onSoundHidden takes of each clip at or after the selected one.
     * commitClipDrag pairs each copy with the clip's current copy and adds it to the open ClipDrag
     * transaction. The list is cleared only at the next onSoundHidden.
     */
    private List<ClipModifyAction> clipDragItems = new ArrayList<>();
    /**
     * Wraps SaveSnapshotCoverTask in a DebouncedRunnable; stopPlayback is the only caller of
     * schedule() here.
     */
    private DebouncedRunnable playbackController = new DebouncedRunnable(new SaveSnapshotCoverTask(this));
    /**
     * First clip's resource path. It is used as the template video path and as the draft cover
     * path in exportDraft. It is refreshed after an import, after a JSON load and on onExitScope;
     * while empty, exportDraft reads the engine instead.
     */
    private String videoPath = "";
    private EditTemplateStore templateManager = new EditTemplateStore();
    /**
     * Image shown by EditorView as the cover: the draft's cover.jpg when that file exists, else
     * the first clip's resource path.
     */
    String mCoverPath = null;
    /**
     * Entry mode: 1 imports clipPaths, 2 loads a draft from the draft cache, 3 loads a public
     * draft; any other value loads nothing.
     */
    private int mFrom;
    /**
     * Never empty after the constructor; it keys the draft files, the cover file and the edit
     * template for this session.
     */
    private String draftId;
    MarvelBox marvelEngine;
    /**
     * Model of all tracks and clips; its change flags drive refreshAllViews and
     * refreshTracksByFlags.
     */
    private TrackOperatorManager trackManager;
    EditorView editorView;
    /**
     * State machine and panel host; its integer state decides which lane the views bind and how
     * callbacks react.
     */
    private EditorView2 stateMachine;
    /**
     * Applies a loaded draft's extra info to the views and fetches music waveforms for
     * applyMusicClip.
     */
    private EditorLoader extraInfoApplier;
    /**
     * Media paths that are imported only when mFrom is 1.
     */
    private List<String> clipPaths;

    /**
     * Builds the engine and the EditorView at once but loads nothing; import or draft loading
     * waits for onCreate. An empty draftId is replaced with the current time in milliseconds, so
     * the template and cover paths always have an id.
     */
    public EditorPresenter(Context context, int from, List<String> clipPaths, String draftId, TrackOperatorManager trackOperatorManager, EditorView2 stateMachine) {
        super(context);
        this.mFrom = from;
        this.draftId = draftId;
        marvelEngine = MarvelBox.factory.build(context);
        this.trackManager = trackOperatorManager;
        editorView = new EditorView(context, this);

        this.stateMachine = stateMachine;
        extraInfoApplier = new EditorLoader(marvelEngine, trackManager);
        this.clipPaths = clipPaths;

        if (TextUtils.isEmpty(this.draftId)) {
            this.draftId = String.valueOf(System.currentTimeMillis());
        }
    }

    /**
     * The result carries only the time range and the thumbnails; callers set selected and offset
     * themselves where they need them.
     */
    TimelineClip buildTimelineSegment(long startUs, long endUs, List<ThumbFrame> frames) {
        TimelineClip timelineClip = new TimelineClip(startUs, endUs);
        timelineClip.setSegments(frames);

        return timelineClip;
    }

    /**
     * Reports the export result, then destroys the box it is given when needRelease is set.
     * exportDraft passes the temporary box it created, not this.marvelEngine.
     */
    private static void notifyDraftExportAndRelease(DraftManager.ExportCallback exportCallback, boolean needRelease, MarvelBox marvelEngine, boolean success) {
        if (exportCallback != null) {
            exportCallback.onDraftExportComplete(success);
        }
        if (needRelease) {
            marvelEngine.destroy();
        }
    }

    /**
     * Listener for the replace choice in confirmAiText: the view argument is ignored, and existing
     * word clips are deleted before the new ones are added.
     */
    private void addAiTextReplacing(String text, View view) {
        addAIText(text, true);
    }

    /**
     * Waveform callback from applyMusicClip. The clip may have been removed while the waveform was
     * computed, so a missing id is skipped. 100663296 is 0x4000000 | 0x2000000, so it includes the
     * bit on which refreshTracksByFlags rebinds the lane.
     */
    private void applyMusicVolumes(String clipId, float[] volumes) {
        MusicClip musicClip = (MusicClip) trackManager.findClipById(clipId);
        if (musicClip != null) {
            musicClip.setWaveform(volumes);
            trackManager.invalidateLayers(100663296L);
            stateMachine.onDataChanged();
        }
    }

    /**
     * Prompt callback. An empty name shows a toast and leaves the dialog open for another try; a
     * non-empty name saves the template, reports the name and dismisses the dialog.
     */
    private void saveTemplateWithName(boolean copy, Dialog dialog, String name) {
        if (!TextUtils.isEmpty(name)) {
            saveTemplate(copy, name);
            EditTemplateTracker.Companion.reportNameInput(name);
            dialog.dismiss();
        } else {
            ToastUtils.toastShowOnce(this.mContext, "请输入名称");
        }
    }

    /**
     * Offsets the time by 1000 µs into the clip so the seek lands inside it and not on the
     * boundary. A clip spanning 2,000,000–5,000,000 µs seeks to 2,001,000 when isBefore is true
     * and to 4,999,000 otherwise. The same time goes to the state machine and the playhead so that
     * both agree.
     */
    private void seekAroundClip(boolean isBefore, Clip selectedClip) {
        long targetTime;
        if (isBefore) {
            targetTime = selectedClip.getStartTimeUs() + 1000;
        } else {
            targetTime = selectedClip.getEndTimeUs() - 1000;
        }
        this.stateMachine.setDurationUs(targetTime);
        this.stateMachine.seekTo(targetTime);
        this.trackManager.setPlayhead(targetTime);
    }

    /**
     * Runs on a background Task started by saveTemplate. When not copying, the stored template
     * with the draft's id is deleted first; if a record existed, its name replaces the one set in
     * saveTemplate before the new template is saved.
     */
    private void finishTemplateSave(boolean copy, String templateDir, EditTemplateStore.EditTemplateParam param) {
        if (!copy) {
            FileUtils2.delete(templateDir);
            EditTemplateBean bean = this.templateManager.findById(this.draftId);
            if (bean != null) {
                param.setName(bean.getName());
            }
            this.templateManager.delete(this.draftId);
        }
        this.templateManager.saveTemplate(param, this.marvelEngine);
    }

    /**
     * Returns at once when the recommendation switch is off. Otherwise it creates the presenter
     * only once, puts it in bottom panel 2 and starts its lifecycle.
     */
    private void initRecommendPresenter() {
        if (!QinpaiConfig.isMusicRecommendSwitchOn()) {
            return;
        }

        if (recommendPresenter == null) {
            this.recommendPresenter = new MusicRecommendPresenter(this.mContext, this);
            this.stateMachine.showBottomPanel(2, recommendPresenter);
            recommendPresenter.performCreate();
        }
    }

    /**
     * A public draft with no record ends the screen. fromType 1 reloads the stored project through
     * initFromJson; any other type imports the record's single path as new media.
     */
    private void loadPublicDraft() {
        PublicDraftManager draftManager = PublicDraftManager.Companion.getInstance();
        PublicDraftBean bean = draftManager.findByDraftId(this.draftId);
        if (bean == null) {
            this.finish();
            return;
        }
        if (bean.getFromType() == 1) {
            DraftManager.getInstance().queryExtra(bean.getDraftId(), this::onDraftLoadedFromDb);
        } else {
            List<String> list = new ArrayList<>();
            list.add(bean.getPath());
            this.importClips(list);
        }
    }

    /**
     * Reads the draft's extra JSON from the cache and hands it to initFromJson.
     */
    private void loadDraftById() {
        DraftManager.getInstance().queryExtraInCache(this.draftId, this::onDraftLoadedFromCache);
    }

    /**
     * Rebuilds the main-track view from scratch with one TimelineClip per main clip. Each offset
     * is the clip's transition duration, or 0 when it has none. Clips whose thumbnail list is null
     * or empty are left out.
     */
    private void refreshClipViews() {
        List<VolumeClip> tracks = this.trackManager.getClipEditor().getClips();
        List<TimelineClip> clipList = new ArrayList<>();
        for (VolumeClip clip : tracks) {
            List<ThumbFrame> frames = this.trackManager.getClipEditor().buildThumbnails(clip);
            if (frames != null && !frames.isEmpty()) {
                TimelineClip timelineClip = buildTimelineSegment(clip.getStartTimeUs(), clip.getEndTimeUs(), frames);
                timelineClip.selected = clip.isSelected();
                timelineClip.offset = clip.getTransfer() != null ? clip.getTransfer().mDurationUs : 0;
                clipList.add(timelineClip);
            }
        }
        this.editorView.setClips(clipList, this.trackManager.getTimelineScaleUs(), getFps());
    }

    /**
     * Font setup runs as a separate Task, while cached word styles are loaded with no callback.
     */
    private void prepareEditorAssets() {
        Task.fromRunnable(() -> showEditorTip()).start();
        WordStyleManager.loadCachedStyles(null);
    }

    /**
     * Used after state 33 has selected the main clip under the cursor.
     */
    private void refreshTimeline() {
        this.editorView.updateSelectionLayout(this.trackManager.getDataModel());
        refreshTransitions();
    }

    /**
     * Clears the transition markers between neighbouring main clips, then draws them again; while
     * playing it returns after clearing. Each marker is keyed by the earlier clip's id and locked
     * when neither clip of the pair is selected. pos is the later clip's start plus half the
     * earlier clip's transition, as a fraction of the timeline scale: a start of 4,000,000, a
     * transition of 1,000,000 and a scale of 10,000,000 give 0.45.
     */
    private void refreshTransitions() {
        this.editorView.clearSelection();
        if (stateMachine.isPlaying()) {
            return;
        }
        List<VolumeClip> tracks = this.trackManager.getClipEditor().getClips();
        if (tracks.size() > 1) {
            for (int i = 1; i < tracks.size(); i++) {
                boolean isLocked = !tracks.get(i).isSelected() && !tracks.get(i - 1).isSelected();
                TransferData transfer = tracks.get(i - 1).getTransfer();
                long duration = transfer != null ? transfer.mDurationUs : 0;

                float pos = ((tracks.get(i).getStartTimeUs() + (duration / 2)) * 1f) / this.trackManager.getTimelineScaleUs();
                this.editorView.updateCover(tracks.get(i - 1).getClipId(), isLocked, transfer != null, tracks.get(i - 1).isLocked(), pos);
            }
        }
    }

    private void refreshCover() {
        updateCoverPath();
    }

    /**
     * An existing cover.jpg in the draft's directory takes precedence over the first clip's path.
     */
    private void updateCoverPath() {
        this.mCoverPath = this.marvelEngine.editor.getFirstClipResPath();
        File coverFile = new File(DraftManager.getInstance().getDraftRootDir() + draftId, "cover.jpg");
        if (coverFile.exists()) {
            this.mCoverPath = coverFile.getAbsolutePath();
        }
        this.editorView.setCoverImage(this.mCoverPath);
    }

    /**
     * Only the first music clip's id and the first type-16 clip's id go into the session; further
     * clips of either type are not reported.
     */
    private void putMusicAndStickerExtras() {
        List<Clip> musicClips = this.trackManager.getClipsOfType(4);
        if (musicClips != null && !musicClips.isEmpty()) {
            QPSession.putExtra("music_id", musicClips.get(0).getTid());
        }
        List<Clip> stickerClips = this.trackManager.getClipsOfType(16);
        if (stickerClips != null && !stickerClips.isEmpty()) {
            QPSession.putExtra("sticker_id", stickerClips.get(0).getTid());
        }
    }

    /**
     * The clip editor's zoom value, which onTrackScroll keeps within 0.25–4; the time and
     * thumbnail conversions below use it.
     */
    private float getFps() {
        return this.trackManager.getClipEditor().getFps();
    }

    /**
     * Collects every clip of every type-128 operator into one flat list and gives it to the view
     * in a single call. Each operator is cast to PipTrackOperator, so only that kind may appear
     * under type 128.
     */
    final void refreshCommonTracks() {
        List<TimelineClip> segmentList = new ArrayList<>();
        List<ClipOperation> pipTracks = this.trackManager.getOperatorsOfType(128);
        for (ClipOperation track : pipTracks) {
            List<PipClip> pipClips = (List<PipClip>) track.getClips();
            for (PipClip pipClip : pipClips) {
                List<ThumbFrame> frames = ((PipTrackOperator) track).buildThumbnails(pipClip);
                segmentList.add(buildTimelineSegment(pipClip.getStartTimeUs(), pipClip.getEndTimeUs(), frames));
            }
        }

        this.editorView.setTimelineClips(this.trackManager.getTimelineScaleUs(), segmentList);
    }

    /**
     * Called after a draft load and on entering state 57. For each clip it installs a
     * ClipEditOperationCallback bound to that clip, then adds the clip to its track through the
     * operator.
     */
    private void bindClipListeners() {
        List<ClipOperation> pipTracks = this.trackManager.getOperatorsOfType(128);
        for (ClipOperation operation : pipTracks) {
            PipTrackOperator operator = (PipTrackOperator) operation;
            List<PipClip> clips = operator.getClips();
            for (PipClip clip : clips) {
                operator.setListener(new ClipEditOperationCallback(this, clip, operator));
                operator.addClipToTrack(clip);
            }
        }
    }

    /**
     * Updates each type-128 clip's view in place by id instead of rebuilding the lane; state 58,
     * entry to state 57 and zoom changes use it.
     */
    private void refreshWordViews() {
        List<Clip> pipClips = this.trackManager.getClipsOfType(128);
        for (Clip clip : pipClips) {
            ClipOperation operation = this.trackManager.getOperatorOf(clip.getClipId());
            List<ThumbFrame> frames = ((PipTrackOperator) operation).buildThumbnails((PipClip) clip);
            TimelineClip segment = buildTimelineSegment(clip.getStartTimeUs(), clip.getEndTimeUs(), frames);
            this.editorView.updateClip(clip.getClipId(), segment);
        }
    }

    /**
     * Maps the field number of the current state to a track type: 2→4, 3→8, 4→32, 5→16, 7→128,
     * 9→64, 11→256, and anything else to 2.
     */
    private int currentTrackType() {
        int field = EditContract.WireTag.getFieldNumber(this.stateMachine.getCurrentState());
        switch (field) {
            case 2:
                field = 4;
                break;
            case 3:
                field = 8;
                break;
            case 4:
                field = 32;
                break;
            case 5:
                field = 16;
                break;
            case 7:
                field = 128;
                break;
            case 9:
                field = 64;
                break;
            case 11:
                field = 256;
                break;
            default:
                field = 2;
                break;
        }
        return field;
    }

    /**
     * True when any type-128 operator exists; postLoadInit uses it to decide whether
     * bindClipListeners runs.
     */
    private boolean hasStickerTracks() {
        return !this.trackManager.getOperatorsOfType(128).isEmpty();
    }

    /**
     * Resets the change flags. Refreshes call it at the end, so a bit set by invalidateLayers is
     * acted on once.
     */
    private void flushTrackState() {
        this.trackManager.resetChangeFlags();
    }

    /**
     * Width of the whole timeline scale in thumbnail units: scale × thumbSize × fps / 1,000,000,
     * truncated. A scale of 10,000,000 µs, a thumbSize of 60 and an fps of 1 give 600.
     * resolveIndex divides by this value, so it must not be 0.
     */
    private int computeThumbCount() {
        float time = this.trackManager.getTimelineScaleUs() * ThumbView.thumbSize * this.trackManager.getClipEditor().getFps() / 1E06F;
        return (int) time;
    }

    /**
     * Reports only music whose source is type 3 or 7; type 7 is tagged as algorithm-recommended
     * and type 3 as user-selected. Times go from µs to ms, so a source start of 5,000,000 and a
     * duration of 15,000,000 give a refrain of 5000–20000.
     */
    private void exportMusicList() {
        List<MusicItemBean> items = new ArrayList<>();
        List<Clip> musicClips = trackManager.getClipsOfType(4);
        for (Clip clip : musicClips) {
            // Guards the MusicClip cast in case getClipsOfType returns clips of another type.
            if (clip.getType() != 4) {
                continue;
            }
            MusicClip musicClip = (MusicClip) clip;

            if (musicClip.getFrom() != MusicClip.SOURCE_TYPE_3
                    && musicClip.getFrom() != MusicClip.SOURCE_TYPE_7) {
                continue;
            }
            MusicItemBean bean = new MusicItemBean();
            bean.refrainStartTime = musicClip.getSourceStartUs() / 1000;
            bean.refrainEndTime = (musicClip.getSourceStartUs() + musicClip.getDurationUs()) / 1000;
            bean.audioId = musicClip.getTid();
            bean.dataFrom = musicClip.getFrom() == MusicClip.SOURCE_TYPE_7 ? "algo_recommend" : "user_select";
            items.add(bean);
        }
        MusicHelper.reportAudioStats(items);
    }

    /**
     * Runs after the config check in export. The music and sticker ids go into the session before
     * handleExport, which gets showResolutionDialog as its continuation. The video report, the
     * auto-word report and the music stats are added after handleExport returns.
     */
    private void completeEditing() {
        putMusicAndStickerExtras();
        TrackUtils.sendPageExposureSimple("deepediting", "completebutton", null);
        DialogFactory.handleExport(mContext, mFrom, marvelEngine.getId(),
                EditorPresenter.this::showResolutionDialog);
        this.ratioChangePending = true; // 比例调整
        QPSession.putExtra("deepedit_video_info", ExportReportBuilder.buildExportReport(trackManager));
        QPSession.putExtra("deepedit_auto_word_info", ExportReportBuilder.buildAutoWordReport(trackManager));
        exportMusicList();
    }

    private void showResolutionDialog() {
        this.stateMachine.showResolution();
    }

    /**
     * Only sets the engine's default font; prepareEditorAssets runs it as a Task.
     */
    private void showEditorTip() {
        EditorUtils.setupDefaultFont(this.mContext, this.marvelEngine);
    }

    /**
     * Posted 100 ms after initFromJson loads the engine. It refreshes all views and the current
     * lane, and rebinds type-128 clip callbacks when such tracks exist. The cover path is
     * published only when the cover_first_frame sub-project is found and the cover file exists;
     * both cover sub-projects are then disabled.
     */
    private void postLoadInit() {
        refreshAllViews();
        refreshTracksByFlags();
        if (hasStickerTracks()) {
            bindClipListeners();
        }
        // 设置封面
        Pair<String, String> pair = CoverProjectUtils.Companion.findSubProject(this.marvelEngine, "cover_first_frame");
        File file = DraftManager.getInstance().getCoverFile(this.draftId);
        if (pair != null && file.exists()) {
            QPSession.putExtra("cover_path", file.getAbsolutePath());
        }
        //移除 cover event
        CoverProjectUtils.Companion.disableSubProject(this.marvelEngine, "cover_edit");
        CoverProjectUtils.Companion.disableSubProject(this.marvelEngine, "cover_first_frame");
    }

    /**
     * The clip editor listener is set before any loading, so callbacks raised during addClips or
     * the draft load reach this presenter. Clip data cached by EditorUtils is cleared before the
     * mode-specific load runs.
     */
    private void initFromSource(List<String> paths) {
        trackManager.getClipEditor().setListener(this);
        prepareEditorAssets();
        EditorUtils.clearClipData();
        switch (this.mFrom) {
            case 1:
                importClips(paths);
                return;
            case 2:
                loadDraftById();
                return;
            case 3:
                loadPublicDraft();
                return;
            default:
                return;
        }
    }

    /**
     * A file that cannot be added ends the screen after a toast. The aspect ratio arrives later
     * from the first path's media info through applyRatioFromSize, while the views refresh at once
     * with the flags addClips set.
     */
    private void importClips(List<String> paths) {
        ClipEditor operation = this.trackManager.getClipEditor();
        if (!operation.addClips(paths)) {
            ToastUtils.toastShow(this.mContext, R.string.format_not_supported);
            this.finish();
            return;
        }

        BoxLayoutHelper.INSTANCE.loadMediaInfoAsync(paths.get(0), this::applyRatioFromSize);

        this.refreshAllViews();
        this.videoPath = this.marvelEngine.editor.getFirstClipResPath();
    }

    /**
     * With override, every clip on every type-8 track is deleted first. The text is split on the
     * full-width comma, and each piece gets a 3,000,000 µs clip with 100,000 µs gaps, starting at
     * 100,000. If pieces × 3,100,000 exceeds the timeline, each duration becomes timeline / pieces
     * − 100,000: 4 pieces on 10,000,000 µs give 2,400,000 µs clips starting at 100,000, 2,600,000,
     * 5,100,000 and 7,600,000.
     */
    @PointCutUndoRedo(action = "AI_Subtitles", actionResId = 2131820596)
    private void addAIText(String text, boolean override) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (override) {
            List<ClipOperation> operations = this.trackManager.getOperatorsOfType(8);
            for (ClipOperation operation : operations) {
                operation.deleteAllClips();
            }
        }
        WordOperation wordOperation = (WordOperation) this.trackManager
                .getOrCreateTrack(8, 0, this.trackManager.getTimelineDurationUs());

        String[] arrays = text.split("，");
        long duration = 3000000;
        if (arrays.length * 3100000L > this.trackManager.getTimelineDurationUs()) {
            duration = (this.trackManager.getTimelineDurationUs() / arrays.length) - 100000;
        }
        // Notifications are held back while the loop adds clips; the layers and the state are then
        // updated once.
        wordOperation.forbidNotify(true);
        long sTime = 100000;
        for (String str : arrays) {
            wordOperation.addWordClip(str, sTime, duration, 7);
            sTime = sTime + duration + 100000;
        }
        wordOperation.forbidNotify(false);
        this.trackManager.invalidateLayers(67108864L);
        // State 25 maps to type 8 in stateTrackTypes, so the word lane is the one that gets bound.
        this.stateMachine.setState(25);
        this.stateMachine.onDataChanged();
    }

    /**
     * Listener for the keep choice in confirmAiText; the view argument is ignored.
     */
    private void addAiTextKeepExisting(String text, View view) {
        addAIText(text, false);
    }

    /**
     * Saves with copy false, which overwrites the template stored under draftId. The null name is
     * replaced in finishTemplateSave by the old template's name when one exists.
     */
    private void saveAsNewTemplate(View view) {
        saveTemplate(false, null);
        EditTemplateTracker.Companion.reportPopupButton(2);
    }

    /**
     * Asks for a name and then saves a copy under a new time-based id.
     */
    private void saveCoverTemplate(View view) {
        showTemplateNameDialog(true);
        EditTemplateTracker.Companion.reportPopupButton(1);
    }

    /**
     * width and height are not used; the export resolution is only set again from its current
     * value.
     */
    private static void applyResolutionFromSize(int width, int height) {
        Integer resolution = ProjectParams.getExportResolution();
        ProjectParams.setResolution(resolution);
    }

    /**
     * Media-info callback for imported media. It sets the export resolution again, picks the
     * aspect-ratio preset nearest to width × height, stores that index and passes it to the state
     * machine.
     */
    private void applyRatioFromSize(int width, int height) {
        int resolution = ProjectParams.getExportResolution();
        ProjectParams.setResolution(resolution);

        int findNearestIndex = AspectRatioHelper.findNearestIndex(width, height);
        ProjectParams.setRatioType(findNearestIndex);
        this.stateMachine.setTextRotation(findNearestIndex);
    }

    /**
     * Clears the current selection when timeUs falls outside the selected main clip (both bounds
     * inclusive), refreshes the views and returns to state 0; only then does it return true. With
     * no selection, or a time inside the clip, nothing changes.
     */
    private boolean snapToClipBounds(long timeUs) {
        VolumeClip selected = (VolumeClip) this.trackManager.getClipEditor().getSelectedClip();
        if (selected == null || (timeUs >= selected.getStartTimeUs() && timeUs <= selected.getEndTimeUs())) {
            return false;
        }
        this.trackManager.clearSelection();
        this.trackManager.invalidateLayers(256L);
        refreshAllViews();
        stateMachine.setState(0);
        return true;
    }

    /**
     * Bit 2 is in refreshAllViews' full-rebuild group, and the state machine is told that the
     * structure changed.
     */
    private void extendIfPastEnd(long timeUs) {
        if (timeUs > this.trackManager.getTimelineDurationUs()) {
            this.trackManager.invalidateLayers(2L);
            this.stateMachine.onStructureChanged();
        }
    }

    /**
     * appendMedia posts this 300 ms after its commit, keeping the playhead, the state machine and
     * the player at the same time.
     */
    private void seekToPosition(long timeUs) {
        this.trackManager.setPlayhead(timeUs);
        this.stateMachine.setDurationUs(timeUs);
        this.stateMachine.seekTo(timeUs);
    }

    /**
     * Closes the ClipDrag transaction that onSoundHidden opened. Each saved copy gets the clip's
     * current copy as its new state and is queued on the editor model; copies whose clip is no
     * longer on the selected track are skipped. The group is then committed under one name. After
     * 100 ms, forward = true seeks just inside the clip's start and false just inside its end.
     */
    private void commitClipDrag(boolean forward) {
        Clip selected = trackManager.getSelectedClip();
        if (selected == null) {
            return;
        }

        ClipOperation operation = this.trackManager.getSelectedTrack();
        for (ClipModifyAction action : this.clipDragItems) {
            Clip clip = operation.getClipById(action.getClip().getClipId());
            if (clip == null) {
                continue;
            }
            action.setNewClip(clip.copy());
            action.setActionName(ResourceUtils.getString(R.string.change_time));
            this.stateMachine.getEditorModel().addOperation(action);
        }

        this.stateMachine.getEditorModel().commit("ClipDrag", ResourceUtils.getString(R.string.change_time));
        ThreadUtils.postDelayed(2, () -> seekAroundClip(forward, selected), 100);
    }

    /**
     * The prompt is pre-filled with the current date and time, and copy is passed on to
     * saveTemplateWithName.
     */
    private void showTemplateNameDialog(boolean copy) {
        Dialog dialog = DialogConfigurer.createPromptDialog(this.mContext, TimeUtils2.currentDateTime());
        DialogConfigurer.apply(dialog, PromptFactory.create(dialog, this.mContext.getString(R.string.edit_template_set_name), (name) -> saveTemplateWithName(copy, dialog, name)));
        dialog.show();
    }

    /**
     * copy picks the id: a new time-based one, or the draftId so that the draft's own template is
     * replaced. targetId is stored as the name, and the cover is expected at cover.jpg inside the
     * template directory. The save runs on a Task, so the success toast appears before the save
     * completes.
     */
    private void saveTemplate(boolean copy, String targetId) {
        String templateId = copy ? String.valueOf(System.currentTimeMillis()) : this.draftId;
        String templateDir = StoragePaths.getEditTemplateDir() + templateId;
        String coverPath = templateDir + File.separator + "cover.jpg";
        EditTemplateStore.EditTemplateParam param = new EditTemplateStore.EditTemplateParam();
        param.setId(templateId);
        param.setName(targetId);
        param.setDraftId(this.draftId);
        param.setCover(coverPath);
        param.setVideoPath(this.videoPath);
        param.setDurationMs(this.trackManager.getTimelineDurationUs() / 1000);
        param.setWidth(marvelEngine.editor.getCanvasWidth());
        param.setHeight(marvelEngine.editor.getCanvasHeight());
        Task.fromRunnable(() -> finishTemplateSave(copy, templateDir, param)).start();
        ToastUtils.toastShowOnceResId(mContext, R.string.save_success);
    }

    /**
     * Shared by both draft-load callbacks. With mFrom 3 the project JSON comes from the public
     * draft store; other modes use the regular draft store. Extra info is applied only after the
     * engine has loaded the JSON, and the rest of the view setup is posted 100 ms later in
     * postLoadInit.
     */
    private void initFromJson(String extra) {
        EditorExtraInfo basicInfo = JSON.parseObject(extra, EditorExtraInfo.class);
        String jsonPath;
        if (mFrom == 3) {
            jsonPath = PublicDraftManager.Companion.getInstance().getMarvelJsonPath(this.draftId);
        } else {
            jsonPath = DraftManager.getInstance().getMarvelJsonPath(this.draftId);
        }
        this.marvelEngine.load(jsonPath, new PassThroughResourceInspector(this));
        this.extraInfoApplier.populateEditor(basicInfo, this.editorView, this.stateMachine);
        FileValidator.checkFiles(marvelEngine.editor.getResPaths());
        // After a draft load only the resolution is set again; the ratio is not recomputed from
        // the media.
        BoxLayoutHelper.INSTANCE.loadMediaInfoAsync(this.marvelEngine.editor.getFirstClipResPath(), EditorPresenter::applyResolutionFromSize);
        this.videoPath = this.marvelEngine.editor.getFirstClipResPath();
        ThreadUtils.postDelayed(2, this::postLoadInit, 100);
    }

    /**
     * onClipSelected posts this 200 ms after a type-8 clip is selected and passes the clip id as
     * its argument.
     */
    private void onColorChangedFromView(String color) {
        this.stateMachine.onColorChanged(color);
    }

    /**
     * addPip posts this one second after adding a clip, with the new clip id as its argument.
     */
    private void onStyleChangedFromView(String style) {
        this.stateMachine.onStyleChanged(style);
        this.stateMachine.onRefresh();
    }

    private void onDraftLoadedFromCache(String extra) {
        initFromJson(extra);
    }

    private void onDraftLoadedFromDb(String extra) {
        initFromJson(extra);
    }

    /**
     * The start is capped at the time left after the cursor: a timeline of 10,000,000, a cursor at
     * 8,000,000 and an offset of 5,000,000 give 2,000,000. An empty clip id shows a toast and
     * cancels the AddPip transaction. After the commit, a callback is bound to the clip and the
     * clip is added to its track.
     */
    public void addPip(String assetPath, long offsetUs) {
        long positionUs = Math.min(offsetUs, this.trackManager.getTimelineDurationUs() - this.trackManager.getCursorTimeUs());
        this.stateMachine.getEditorModel().transact("AddPip");
        PipTrackOperator operator = (PipTrackOperator) this.trackManager.getOrCreateTrackAhead(128, positionUs);
        String clipId = operator.addPipClip(assetPath, positionUs);
        if (TextUtils.isEmpty(clipId)) {
            ToastUtils.toastShowOnceResId(this.mContext, R.string.add_fail);
            this.stateMachine.getEditorModel().cancelAction("AddPip");
            return;
        }
        this.trackManager.selectClip(clipId);
        stateMachine.getEditorModel().commit("AddPip");
        PipClip pipClip = (PipClip) operator.getClipById(clipId);
        if (pipClip == null) {
            return;
        }
        operator.setListener(new ClipOperationCallback(this, clipId, pipClip, operator));
        this.trackManager.invalidateLayers(67108864L);
        this.stateMachine.seekToStart();
        operator.addClipToTrack(pipClip);
        this.editorView.postDelayed(() -> onStyleChangedFromView(clipId), 1000);
    }

    /**
     * The recommend presenter receives the frame first, if it exists, and then the main clip views
     * are rebuilt.
     */
    @Override
    public void onBitmapReady(Bitmap bitmap) {
        if (this.recommendPresenter != null) {
            this.recommendPresenter.cacheFrame(bitmap);
        }
        refreshClipViews();
    }

    @Override
    public void onSourceChanged(ThumbResult thumbResult) {

    }

    @Override
    public void onTrackChanged(TimelineClip clip) {

    }

    /**
     * Writes the draft through a new MarvelBox keyed by the context's hash code, so
     * this.marvelEngine is not used for it. The cover path is the first clip's path; when no path
     * is found, nothing is written and the callback is not called. needRelease destroys only that
     * temporary box.
     */
    public void exportDraft(DraftManager.ExportCallback exportCallback, boolean needRelease) {
        String path = this.videoPath;
        if (TextUtils.isEmpty(path)) {
            path = this.marvelEngine.editor.getFirstClipResPath();
        }
        if (!TextUtils.isEmpty(path)) {
            MarvelBox marvelEngine = this.marvelEngine;
            MarvelBox marvelBox = MarvelBox.factory.create(this.mContext, this.mContext.hashCode());
            marvelBox.applyActions(success -> notifyDraftExportAndRelease(exportCallback, needRelease, marvelBox, success),
                    new DraftAction[]{new JsonDraftAction(this.draftId).setType(1).setCoverPath(path),
                            new ExtraDraft(this.draftId),
                            new MarvelDraftAction(this.draftId)});
        }
    }

    /**
     * offset is a fraction of the timeline scale: 0.25 with a scale of 8,000,000 starts the clip
     * at 2,000,000 µs and ends it 2,000,000 plus its duration later. A failed move cancels the
     * ClipDrag transaction; the views refresh in both cases.
     */
    @Override
    public void onClipChanged(String clipId, double offset, int targetTrackType) {
        Clip clip = this.trackManager.findClipById(clipId);
        if (clip == null) {
            return;
        }
        int sourceTrackType = this.trackManager.getTrackIndex(clip.getClipId());
        long startTimeUs = (long) (offset * this.trackManager.getTimelineScaleUs());
        long endTimeUs = startTimeUs + clip.getDurationUs();
        this.trackManager.getEditRecorder().transact("ClipDrag");
        if (this.trackManager.moveClipTo(clipId, sourceTrackType, targetTrackType, startTimeUs, endTimeUs)) {
            this.trackManager.getEditRecorder().commit("ClipDrag", ResourceUtils.getString(R.string.drag));
        } else {
            this.trackManager.getEditRecorder().cancelAction("ClipDrag");
        }
        this.trackManager.invalidateLayers(67108864L);
        refreshTracksByFlags();
    }

    /**
     * Returns without action when MusicHelper gives no clip id; otherwise the waveform is
     * requested from path.
     */
    public void addMusicClip(String path, String audioId, long offsetUs, long endTimeUs, String dataFrom, boolean repeat) {
        String clipId = MusicHelper.insertMusicClip(this.trackManager, path, audioId, offsetUs, endTimeUs, dataFrom, repeat);
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        applyMusicClip(clipId, path);
    }

    /**
     * Passes sourceEndUs again as the duration and 0 as the start time.
     */
    public void addMusicClip(String tid, String trackId, String from, long sourceStartUs, long sourceEndUs, int type) {
        addMusicClip(tid, trackId, from, sourceStartUs, sourceEndUs, sourceEndUs, 0L, type);
    }

    /**
     * The second argument is handed to applyMusicClip as the waveform source; onMusicReady passes
     * the file path there.
     */
    public void addMusicClip(String tid, String trackId, String from, long sourceStartUs, long sourceEndUs, long duration, long startTime, int type) {
        String clipId = MusicHelper.addMusicClip(this.trackManager, tid, trackId, from, sourceStartUs, sourceEndUs, duration, startTime, type);
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        this.stateMachine.seekToStart();
        applyMusicClip(clipId, trackId);
    }

    /**
     * When called from resolveIndex, the values are fractions of the timeline scale. The model is
     * updated for any track, but the lane refresh runs only when the current track type is 128.
     */
    @Override
    public boolean onClipRangeChanged(String clipId, double startTimeUs, double endTimeUs, boolean finished) {
        boolean changed = this.trackManager.applyClipRange(clipId, startTimeUs, endTimeUs, finished);
        if (changed && currentTrackType() == 128) {
            this.trackManager.invalidateLayers(67108864L);
            refreshTracksByFlags();
        }
        return changed;
    }

    /**
     * Refreshes the cover each time the screen is entered, and sets the ratio again once after
     * completeEditing.
     */
    @Override
    public void onEnterScope() {
        super.onEnterScope();

        if (ratioChangePending) {
            this.ratioChangePending = false;
            this.stateMachine.setTextRotation(ProjectParams.getRatioType());
        }

        refreshCover();
    }

    /**
     * Captures the first clip's path and saves the word styles before the screen is left.
     */
    @Override
    public void onExitScope() {
        super.onExitScope();
        this.videoPath = this.marvelEngine.editor.getFirstClipResPath();
        WordStyleManager.saveStyles();
    }

    /**
     * If no template exists yet for this draft, it goes straight to naming with copy false.
     * Otherwise a dialog offers two choices, whose listeners either save a copy under a new name
     * or overwrite this draft's template.
     */
    public void onSaveTemplateClicked() {
        if (!FileUtils2.isFileExist(StoragePaths.getEditTemplateDir() + this.draftId + File.separator + "marvel.json")) {
            showTemplateNameDialog(false);
            return;
        }
        EditTemplateTracker.Companion.reportPopupOpen();
        Dialog dialog = CommonDialogs.createCommonDialog(this.mContext);
        CommonDialogs.applyParams(dialog,
                DialogButtons.createFullDialog(dialog,
                        ResourceUtils.getString(R.string.edit_template_save_title),
                        ResourceUtils.getString(R.string.edit_template_save_msg),
                        ResourceUtils.getString(R.string.save_as),
                        ResourceUtils.getString(R.string.cover),
                        this::saveCoverTemplate, this::saveAsNewTemplate));
        dialog.show();
    }

    /**
     * Returns null when the recommendation feature is off.
     */
    public ArrayList<MusicItemBean> getRecommendList2() {
        if (recommendPresenter == null) {
            return null;
        }
        return recommendPresenter.getRecommendList();
    }

    /**
     * Calls release2 on the recommend presenter; does nothing when the presenter does not exist.
     */
    public void refreshRecommendList() {
        if (recommendPresenter != null) {
            recommendPresenter.release2();
        }
    }

    /**
     * Works only with a selected main clip. It requests the frame at the cursor time at the
     * project's oriented size, and shows the loading dialog right after the request.
     */
    public void extractFrameForCover() {
        VolumeClip clip = (VolumeClip) this.trackManager.getClipEditor().getSelectedClip();
        if (clip == null) {
            return;
        }

        mDialog = StateDialogs.showLoadingWithMessage((Activity) this.mContext, R.string.video_process_hint, null);
        FrameParam param = new FrameParam(clip.getPath());
        param.imgWidth = ProjectParams.getOrientedWidth();
        param.imgHeight = ProjectParams.getOrientedHeight();
        param.startTimeUs = this.trackManager.getCursorTimeUs();
        ToolBox.generateVideoFrame(param, new FrameExportCallback(this, param));
        mDialog.show();
    }

    /**
     * Performs an undo on the engine and returns true when the engine returns 0; the undo is
     * applied, not only checked.
     */
    public boolean canUndo() {
        return this.marvelEngine.editor.undo() == 0;
    }

    /**
     * Performs a redo on the engine and returns true when the engine returns 0.
     */
    public boolean canRedo() {
        return this.marvelEngine.editor.redo() == 0;
    }

    /**
     * Only disables playback.
     */
    @Override
    public void onPlayRequested() {
        this.stateMachine.setPlaybackEnabled(false);
    }

    /**
     * Opens the media picker with multiple selection on and the camera off.
     */
    @Override
    public void onAddClick() {
        Navigator.openSelectMedia(this.mContext,
                new SelectConfig().setSupportMultiChoose(true).setShowCamera(false).setShowAlbumTitle(true));
        EditTracker.reportAddVideoClick();
    }

    /**
     * Clears the selection, adds an empty word clip on a type-8 track placed 3,000,000 µs ahead,
     * and selects it. If cursor + 3,000,000 passes the timeline end, the timeline is flagged for a
     * full rebuild. Returns false when the operator gives no clip id.
     */
    public boolean splitWordAtPlayhead() {
        this.trackManager.clearSelection();
        String clipId = ((WordOperation) this.trackManager.getOrCreateTrackAhead(8, 3000000)).addEmptyWordClip();
        if (!TextUtils.isEmpty(clipId)) {
            this.trackManager.selectClip(clipId);
            extendIfPastEnd(this.trackManager.getCursorTimeUs() + 3000000);
            this.stateMachine.seekToStart();
            return true;
        }
        return false;
    }


    /**
     * Moves the selected word clip to the next id in the engine's text clip list, wrapping from
     * the last id to the first; an id not in the list also starts again at the first. With [a, b,
     * c] and current c, it picks a. Returns that id's text, or null when the selection is not a
     * word clip or the list has at most one id.
     */
    public String switchWordText() {
        Clip clip = this.trackManager.getSelectedClip();
        if (clip instanceof WordItem) {
            this.marvelEngine.editor.selectProjectByClip(clip.getClipId());
            WordItem wordItem = (WordItem) clip;
            String speaker = wordItem.getSpeaker();
            List<String> speakers = this.marvelEngine.editor.getClipIdsInAllTracks("text");
            if (speakers.size() <= 1) {
                return null;
            }
            int index = 0;
            for (int i = 0; i < speakers.size(); i++) {
                if (speakers.get(i).equals(speaker)) {
                    if (i != speakers.size() - 1) {
                        index = i + 1;
                    }
                    break;
                }
            }
            wordItem.setSpeaker(speakers.get(index));
            return this.marvelEngine.editor.getText(speakers.get(index));
        }
        return null;
    }

    /**
     * In any state other than 0, a tap on the track clears the selection and completes the state.
     * In state 9 it also sets bit 0x2000, which refreshAllViews handles by rebuilding the clips
     * and transitions.
     */
    @Override
    public void onTrackClick() {
        if (getCurrentState() == 0) {
            return;
        }
        this.trackManager.clearSelection();
        if (this.stateMachine.getCurrentState() == 9) {
            this.trackManager.invalidateLayers(8192L);
            refreshAllViews();
        }
        this.stateMachine.onComplete();
    }

    /**
     * Opens the ClipDrag transaction that commitClipDrag closes, and saves a copy of each clip on
     * the selected track that starts at or after the selected clip, as the before-state.
     */
    @Override
    public void onSoundHidden() {
        Clip selectedClip = trackManager.getSelectedClip();
        if (selectedClip == null) {
            return;
        }
        clipDragItems.clear();
        stateMachine.getEditorModel().transact("ClipDrag");
        List<Clip> clips = (List<Clip>) this.trackManager.getSelectedTrack().getClips();
        for (Clip clip : clips) {
            if (clip.getStartTimeUs() >= selectedClip.getStartTimeUs()) {
                ClipModifyAction action = this.stateMachine.getEditorModel().createTransactionOperation(clip.copy());
                clipDragItems.add(action);
            }
        }
    }

    /**
     * Ignored while playing. If any main clip is audible, the clip editor is muted; otherwise it
     * is unmuted. The change is one ChangeVolume transaction, and the sound button follows the new
     * state.
     */
    @Override
    public void onSoundClicked() {
        if (stateMachine.isPlaying()) {
            return;
        }
        stateMachine.setPlaybackEnabled(false);
        stateMachine.getEditorModel().transact("ChangeVolume");
        if (trackManager.getClipEditor().hasAudibleClips()) {
            trackManager.getClipEditor().setMuted(true);
            editorView.setSoundState(false);
            EditTracker.reportMuteVideoClick();
            ToastUtils.toastShow(mContext, R.string.main_sound_close_msg);
        } else {
            trackManager.getClipEditor().setMuted(false);
            editorView.setSoundState(true);
            EditTracker.reportUnmuteVideoClick();
            ToastUtils.toastShow(mContext, R.string.main_sound_open_msg);
        }
        stateMachine.getEditorModel().commit("ChangeVolume", ResourceUtils.getString(R.string.change_volume));
        refreshAllViews();
    }

    /**
     * Reads the change flags once and redraws in tiers. Any bit in the first group rebuilds
     * everything and returns at once, so the later groups are not checked. Otherwise 0x200/0x400
     * refresh sound and data, 0x100/8/0x2000 rebuild clips, transitions and selection, 0x10000
     * refreshes data, and 0x20000 redraws the progress markers. The flags are reset on both paths,
     * so callers must invalidate before they call this.
     */
    public void refreshAllViews() {
        long dirty = trackManager.getChangeFlags();
        if ((dirty & 2L) > 0L
                || (dirty & 4L) > 0L
                || (dirty & 0x10L) > 0L
                || (dirty & 0x80L) > 0L
                || (dirty & 0x40L) > 0L
                || (dirty & 0x1000L) > 0L
                || (dirty & 0x20L) > 0L
                || (dirty & 0x4000L) > 0L
                || (dirty & 0x8000L) > 0L) {
            this.editorView.setScrollViewWidth(this.trackManager.getTimelineDurationUs(), this.trackManager.getTimelineScaleUs(), getFps());
            refreshClipViews();
            refreshTransitions();
            this.editorView.setData(this.trackManager.getDataModel());
            this.editorView.updateSelectionLayout(this.trackManager.getDataModel());
            this.editorView.setSoundState(this.trackManager.getClipEditor().hasAudibleClips());
            this.editorView.alignSplitSlider(this.trackManager.getDataModel());
            flushTrackState();
            return;
        }

        if ((dirty & 0x200L) > 0L || (dirty & 0x400L) > 0L) {
            this.editorView.setSoundState(this.trackManager.getClipEditor().hasAudibleClips());
            this.editorView.setData(this.trackManager.getDataModel());
        }

        if ((dirty & 0x100L) > 0L
                || (dirty & 8L) > 0L
                || (dirty & 0x2000L) > 0L) {
            refreshClipViews();
            refreshTransitions();
            this.editorView.updateSelectionLayout(this.trackManager.getDataModel());
            this.editorView.setData(this.trackManager.getDataModel());
        }

        if ((dirty & 0x10000L) > 0L) {
            this.editorView.setData(this.trackManager.getDataModel());
        }

        // When not playing, the markers are cleared by passing null.
        if ((dirty & 0x20000L) > 0L) {
            if (!this.stateMachine.isPlaying()) {
                this.editorView.setTrackItems(this.trackManager.getTimelineScaleUs(), null);
            } else {
                this.editorView.setTrackItems(this.trackManager.getTimelineScaleUs(), this.trackManager.getProgressTracker().getTimePoints());
            }
            this.editorView.alignSplitSlider(this.trackManager.getDataModel());
        }
        flushTrackState();
    }

    /**
     * Refreshes only the current lane. In state 0, the timeline and the type-128 lane are redrawn
     * first.
     */
    public void refreshTracksByFlags() {
        long dirty = trackManager.getChangeFlags();
        if (this.stateMachine.getCurrentState() == 0) {
            this.editorView.updateTimeline(this.trackManager.getDataModel());
            refreshCommonTracks();
        }

        // Normalize the current state to its idle state (low three bits set to 1).
        int state = this.stateMachine.getCurrentState() >> 3 << 3 | 1;
        // 58 becomes 56 | 1 = 57 (type 128), 26 becomes 25 (type 8), and 0 becomes 1, which is not
        // a key. For keys that are missing, the method returns before the flags are reset, so they
        // remain for the next refresh.
        if (stateTrackTypes.indexOfKey(state) < 0) {
            return;
        }

        // Bit 0x4000000 (67108864) rebinds the lane, except that state 58 updates type-128 clips
        // in place. Bit 0x8000000 (134217728) only updates the items. States 25, 41, 57 and 89
        // also get onRefresh.
        if ((dirty & 0x4000000L) > 0L) {
            if (getCurrentState() == 58) {
                refreshWordViews();
            } else {
                this.editorView.bindItemAt(stateTrackTypes.get(state), this.trackManager.getDataModel());
            }
            if (state == 0x19
                    || state == 0x29
                    || state == 0x39
                    || state == 0x59) {
                this.stateMachine.onRefresh();
            }
        } else if ((dirty & 0x8000000L) > 0L) {
            this.editorView.updateItemAt(stateTrackTypes.get(state), this.trackManager.getDataModel());
        }
        flushTrackState();
    }

    /**
     * Ignored on fast repeat taps or while playing. It stores the cursor in the session and opens
     * the CreateSubProject transaction, which applyCoverImage commits or cancels.
     */
    @Override
    public void onCoverClicked() {
        if (ViewUtils2.isFastClick() || this.stateMachine.isPlaying()) {
            return;
        }
        QPSession.putExtra("main_project_pos", this.trackManager.getCursorTimeUs());
        this.stateMachine.getEditorModel().transact("CreateSubProject");
        Navigator.openCoverSelect(this.mContext, this.marvelEngine.getId());
    }

    @Override
    public View getBubbleAnchor() {
        return stateMachine.getOverlayView(2);
    }

    /**
     * Only schedules the debounced snapshot task, so calls in quick succession may lead to a
     * single run.
     */
    public void stopPlayback() {
        playbackController.schedule();
    }

    /**
     * Inserts new media at the main-clip boundary nearest the cursor. Clips that end before the
     * cursor are skipped; at the first other clip, the index goes after it when its end is closer
     * than its start. With clips 0–2,000,000 and 2,000,000–5,000,000 and the cursor at 4,000,000,
     * the end gap of 1,000,000 is less than the start gap of 2,000,000, so the index is 2 and the
     * seek goes to 5,000,000.
     */
    public void appendMedia(List<String> paths) {
        long cursorUs = this.trackManager.getCursorTimeUs();
        List<VolumeClip> tracks = this.trackManager.getClipEditor().getClips();
        int insertIndex = -1;
        // Count before the add. The new clips are read from positions size to size + paths.size(),
        // so addClips must append them after the existing ones.
        int size = tracks.size();
        int i = 0;
        while (true) {
            if (i >= tracks.size()) {
                break;
            }
            VolumeClip t = tracks.get(i);
            if (t.getEndTimeUs() < cursorUs) {
                i++;
            } else {
                long endDiff = t.getEndTimeUs() - cursorUs;
                long startDiff = cursorUs - t.getStartTimeUs();
                if (endDiff < startDiff) {
                    i++;
                    insertIndex = i;
                } else {
                    insertIndex = i;
                }
                break;
            }
        }

        long seekTimeUs;
        // -1 means no clip reached the cursor: no reordering is done, and the seek uses the
        // timeline scale.
        if (insertIndex == -1) {
            seekTimeUs = this.trackManager.getTimelineScaleUs();
        } else if (insertIndex == 0) {
            seekTimeUs = 0;
        } else {
            seekTimeUs = tracks.get(insertIndex - 1).getEndTimeUs();
        }

        this.stateMachine.getEditorModel().transact("AppendMedia");
        ClipEditor operation = this.trackManager.getClipEditor();
        if (operation.addClips(paths)) {
            if (insertIndex >= 0) {
                List<String> ids = new ArrayList<>();
                List<String> clipIds = new ArrayList<>();
                for (VolumeClip clip : (List<VolumeClip>) this.trackManager.getClipEditor().getClips()) {
                    clipIds.add(clip.getClipId());
                }
                // New order: the existing clips before the index, then the new ones, then the
                // rest. Adding 2 clips at index 1 of [A, B, C] gives [A, N1, N2, B, C].
                ids.addAll(clipIds.subList(0, insertIndex));
                ids.addAll(clipIds.subList(size, paths.size() + size));
                ids.addAll(clipIds.subList(insertIndex, size));
                this.trackManager.sortMainClip(ids);
            }
            this.stateMachine.getEditorModel().commit("AppendMedia", ResourceUtils.getString(R.string.add));
            refreshAllViews();
            refreshTracksByFlags();
            // The seek waits 300 ms after the refresh. A failed add cancels the transaction, and
            // the playhead stays where it is.
            ThreadUtils.postDelayed(2, () -> seekToPosition(seekTimeUs), 300);
        } else {
            this.stateMachine.getEditorModel().cancelAction("AppendMedia");
        }
    }

    /**
     * States 25, 41, 57 and 90 each accept only their own track type (0, 1, 2, 3), and every other
     * state refuses. The clip must also cover the cursor with start ≤ cursor < end, so a clip at
     * 1,000,000–3,000,000 accepts at 1,000,000 but not at 3,000,000.
     */
    public boolean canAcceptClipAt(String clipId, int trackType) {
        if (getCurrentState() != 25
                && getCurrentState() != 41
                && getCurrentState() != 57
                && getCurrentState() != 90) {
            return false;
        } else if (getCurrentState() == 25 && trackType != 0) {
            return false;
        } else if (getCurrentState() == 41 && trackType != 1) {
            return false;
        } else if (getCurrentState() == 57 && trackType != 2) {
            return false;
        } else if (getCurrentState() == 90 && trackType != 3) {
            return false;
        } else {
            return !(marvelEngine.editor.getClipStartTimeUs(clipId) > this.trackManager.getCursorTimeUs()
                    || this.marvelEngine.editor.getClipEndTimeUs(clipId) <= this.trackManager.getCursorTimeUs());
        }
    }

    public void onRecommendClicked(View anchor) {
        if (recommendPresenter != null) {
            recommendPresenter.tryShowRecommendBubble(anchor);
        }
    }

    /**
     * progressPercent × timeline scale gives the seek time: 0.5 of 10,000,000 is 5,000,000 µs. A
     * seek outside the selected main clip clears that selection first.
     */
    @Override
    public void onSeekStart(float progressPercent) {
        this.trackManager.setPlayProgress(progressPercent);
        long seekUs = (long) (progressPercent * this.trackManager.getTimelineScaleUs());
        snapToClipBounds(seekUs);
        this.stateMachine.seekTo(seekUs);
        this.stateMachine.setPlaybackEnabled(false);
        this.stateMachine.onRefresh();
    }

    /**
     * While playing, the drag selects the progress marker at that time and redraws the markers
     * (0x20000). Otherwise, leaving the selected clip only clears the selection; inside it, or
     * with no selection, the clip under that time is selected and state 9 is entered.
     * refreshAllViews resets the flags before 0x4000000 is set, so that bit is still there for
     * refreshTracksByFlags.
     */
    @Override
    public void onLeftDrag(float progressPercent) {
        long targetUs = (long) (this.trackManager.getTimelineScaleUs() * progressPercent);
        if (stateMachine.isPlaying()) {
            this.trackManager.getProgressTracker().selectPointAt(targetUs);
            this.trackManager.invalidateLayers(131072L);
            this.refreshAllViews();
            return;
        }
        if (this.snapToClipBounds(targetUs)) {
            return;
        }
        this.trackManager.clearSelection();
        VolumeClip selected = (VolumeClip) this.trackManager.getClipEditor().selectClipAt(targetUs);
        if (selected != null) {
            this.refreshAllViews();
            this.trackManager.invalidateLayers(67108864L);
            this.refreshTracksByFlags();
            this.stateMachine.setState(9);
        }
    }

    /**
     * Hides the track menu unless the operator view is hidden.
     */
    @Override
    public void onRightDrag(float progressPercent) {
        if (!operatorViewHidden) {
            stateMachine.hideTrackMenu();
        }
    }

    /**
     * The zoom, clamped to 0.25–4, becomes the fps of the main lane and of the picture-in-picture
     * lanes, and bit 2 forces a full rebuild. The next flag depends on the current track:
     * 0x2000000 for type 2, 0x8000000 otherwise, and type-128 clips are also updated in place.
     * Finally the view scrolls back to the cursor.
     */
    @Override
    public void onTrackScroll(float ratio) {
        float ratioIndex = ZoomRatioHelper.indexToRatio(ratio);
        trackManager.getClipEditor().setFps(ratioIndex);
        trackManager.setPipFps(ratioIndex);
        trackManager.invalidateLayers(2L);
        refreshAllViews();
        if (currentTrackType() == 2) {
            trackManager.invalidateLayers(33554432L);
            stateMachine.onDataChanged();
        } else {
            trackManager.invalidateLayers(134217728L);
            stateMachine.onDataChanged();
            if (currentTrackType() == 128) {
                refreshWordViews();
            }
        }
        scrollToTime(trackManager.getCursorTimeUs());
    }

    /**
     * Moves the play progress and the view's zoom to fraction and clears a selection the cursor
     * has left; a selected ClipEditable also gets onRefresh.
     */
    public void seekByFraction(float fraction) {
        this.trackManager.setPlayProgress(fraction);
        this.editorView.setZoom(fraction);
        this.snapToClipBounds(this.trackManager.getCursorTimeUs());
        if (this.trackManager.getSelectedClip() instanceof ClipEditable) {
            this.stateMachine.onRefresh();
        }
    }

    public void seekAndPlay(float fraction) {
        seekByFraction(fraction);
        long seekTimeUs = (long) (this.trackManager.getTimelineScaleUs() * fraction);
        this.stateMachine.seekTo(seekTimeUs);
        this.stateMachine.setPlaybackEnabled(false);
        if (MusicHelper.copyrightAccepted) {
            this.editorView.updateData(this.trackManager.getDataModel(), fraction);
        }
    }

    /**
     * With a refrain (end > 0), the clip length is the refrain span in µs, the whole song length
     * is passed as the duration and the refrain start as the start time. A refrain at
     * 10,000–40,000 ms in a 180,000 ms song gives 30,000,000, 180,000,000 and 10,000,000. Without
     * a refrain, the whole song is used.
     */
    @Override
    public void onMusicReady(MusicItemBean bean) {
        if (bean.refrainEndTime > 0) {
            long duration = (bean.refrainEndTime * 1000) - (bean.refrainStartTime * 1000);
            addMusicClip(bean.id, bean.filePath, bean.name,
                    0,
                    duration,
                    (bean.duration * 1000),
                    bean.refrainStartTime * 1000,
                    MusicClip.SOURCE_TYPE_7);
        } else {
            addMusicClip(bean.id, bean.filePath, bean.name,
                    0,
                    bean.duration * 1000,
                    MusicClip.SOURCE_TYPE_7);
        }
    }

    /**
     * Does nothing unless the selected track supports replacing clips; a picture-in-picture track
     * also sends its selected clip to updateText with 2.
     */
    public void replaceMainClip(String clipId, long sTime, long eTime) {
        ClipOperation trackOperator = this.trackManager.getSelectedTrack();
        if (trackOperator instanceof ReplaceableOperation) {
            ((ReplaceableOperation) trackOperator).replaceMainClip(clipId, sTime, eTime);
            if ((trackOperator instanceof PipTrackOperator) && trackOperator.getSelectedClip() != null) {
                this.stateMachine.updateText(trackOperator.getSelectedClip().getClipId(), 2);
            }
        }
    }

    /**
     * Turns a time into a fraction of the timeline scale: 3,000,000 of 12,000,000 gives 0.25.
     */
    public void scrollToTime(long timeUs) {
        this.editorView.setZoom(timeUs * 1f / this.trackManager.getTimelineScaleUs());
    }

    /**
     * The waveform arrives asynchronously, so applyMusicVolumes looks the clip up again by id.
     */
    public void applyMusicClip(String clipId, String path) {
        extraInfoApplier.requestWaveform(path, volumes -> applyMusicVolumes(clipId, volumes));
    }

    /**
     * Skipped unless the clip belongs to a StickerOperation.
     */
    public void applyStickerClip(String clipId, String from) {
        ClipOperation operation = this.trackManager.getOperatorOf(clipId);
        if (!(operation instanceof StickerOperation)) {
            return;
        }
        StickerDataHelper.Companion.applyStickerText(this.marvelEngine, clipId, from);
    }

    /**
     * Export goes on to completeEditing only when the shoot-cut config check runs the callback.
     */
    public void export() {
        Runnable callback = this::completeEditing;
        ShootCutEditConfigHelper.checkConfigThenRun(this.mContext, this.marvelEngine, callback);
    }

    /**
     * Maps a track type to its idle state, the reverse of stateTrackTypes except for type 2, which
     * changes no state here. A positive startPos then toggles the selection of that type's clip at
     * startPos × timeline scale through onClipDeleted.
     */
    @Override
    public void onTrackTouch(int trackType, float startPos) {
        if (trackType == 4) {
            stateMachine.setState(17);
            EditTracker.reportAddAudioClick();
        } else if (trackType == 8) {
            stateMachine.setState(25);
        } else if (trackType == 16) {
            stateMachine.setState(41);
        } else if (trackType == 32) {
            stateMachine.setState(33);
        } else if (trackType == 128) {
            stateMachine.setState(57);
        } else if (trackType == 64) {
            stateMachine.setState(73);
        } else if (trackType == 256) {
            stateMachine.setState(89);
        }
        if (startPos > 0) {
            long seekUs = (long) (startPos * trackManager.getTimelineScaleUs());
            Clip clip = trackManager.findClipOfTypeAt(trackType, seekUs);
            if (clip != null) {
                onClipDeleted(clip.getClipId());
            }
        }
    }

    public int getCurrentState() {
        return stateMachine.getCurrentState();
    }

    @Override
    public View getView() {
        return editorView;
    }

    /**
     * Bit 0x4000 forces the full rebuild. muted goes to commitClipDrag as its forward flag, which
     * decides whether the seek lands at the clip's start or its end.
     */
    @Override
    public void onSoundToggled(boolean muted) {
        this.trackManager.invalidateLayers(16384L);
        refreshAllViews();
        commitClipDrag(muted);
    }

    /**
     * Also turns off edge dragging in isDragEndAllowed and the track menu in onRightDrag.
     */
    public void setOperatorViewHidden(boolean hidden) {
        this.operatorViewHidden = hidden;
        this.editorView.setOperatorViewShow(!hidden);
    }

    /**
     * Type 1 returns 0 at once. Otherwise one step of 100,000 / fps µs is turned into thumbnail
     * units: fps 1, 600 units and a scale of 10,000,000 give 6. Types 2 and 3 negate it, and only
     * type 2 trims the start side. If the trim is accepted, type 2 gives +6 to setTextSize and
     * returns −6; a refused trim returns 0.
     */
    @Override
    public int getFrameIndex(int adjustType) {
        int frameDeltaUs = 0;
        if (adjustType == 1) {
            return 0;
        }
        int videoFrameCount = (int) ((long) (100000f / getFps()) * computeThumbCount() / this.trackManager.getTimelineScaleUs());

        int videoFrameCount2 = 0;
        if (adjustType == 3 || adjustType == 2) {
            videoFrameCount2 = -videoFrameCount;
        } else {
            videoFrameCount2 = videoFrameCount;
        }

        boolean isDragAllowed = isDragEndAllowed(adjustType == 1 || adjustType == 2, videoFrameCount2);
        if (isDragAllowed) {
            stateMachine.setTextSize((adjustType == 1 || adjustType == 2) ? -videoFrameCount2 : videoFrameCount2);
        }
        return isDragAllowed ? videoFrameCount2 : frameDeltaUs;
    }

    /**
     * Moves one edge of the selected clip by one step of 100,000 / fps µs. Types 1 and 2 move the
     * start, 3 and 4 the end; 1 and 3 move earlier, 2 and 4 later. Returns 0 with no selection,
     * with a clip of 100,000 µs or less, or when the edge is already at 0 or at the timeline
     * scale.
     */
    @Override
    public int resolveIndex(int adjustType) {
        Clip selectedClip = trackManager.getSelectedClip();
        if (selectedClip == null || (selectedClip.getEndTimeUs() - selectedClip.getStartTimeUs()) <= 100000) {
            return 0;
        }
        if ((adjustType == 1 || adjustType == 2) && selectedClip.getStartTimeUs() <= 0) {
            return 0;
        }
        if ((adjustType == 3 || adjustType == 4) && selectedClip.getEndTimeUs() >= trackManager.getTimelineScaleUs()) {
            return 0;
        }
        // Half the screen width minus the track padding, converted to µs; the playhead is placed
        // this far from the moved edge.
        long baseOffset = ((ThemeConstants.screenWidth / 2 - ViewDimens.trackPadding) * this.trackManager.getTimelineScaleUs()) / computeThumbCount();
        long baseTime = (adjustType == 1 || adjustType == 2) ? selectedClip.getStartTimeUs() : selectedClip.getEndTimeUs();
        long frameDelta = (long) (100000f / getFps());
        long locationUs = baseTime;
        // Moved positions are clamped to 0 and the timeline scale. With fps 1 and type 1, a start
        // of 2,000,000 becomes 1,900,000, a fraction of 0.19 on a 10,000,000 scale.
        if (adjustType == 1 || adjustType == 3) {
            baseTime -= frameDelta;
            locationUs = baseTime;
            if (baseTime < 0) {
                locationUs = 0;
            }
            this.trackManager.setPlayhead(locationUs + baseOffset);
        } else {
            baseTime += frameDelta;
            locationUs = baseTime;

            if (baseTime > this.trackManager.getTimelineScaleUs()) {
                locationUs = this.trackManager.getTimelineScaleUs();
            }
            this.trackManager.setPlayhead(locationUs - baseOffset);
        }
        boolean isEnd = adjustType == 1 || adjustType == 2;

        float start = (adjustType == 1 || adjustType == 2)
                ? (locationUs * 1f / this.trackManager.getTimelineScaleUs())
                : (selectedClip.getStartTimeUs() * 1f / this.trackManager.getTimelineScaleUs());
        float end = (adjustType == 1 || adjustType == 2)
                ? (selectedClip.getEndTimeUs() * 1f / this.trackManager.getTimelineScaleUs())
                : (locationUs * 1f / this.trackManager.getTimelineScaleUs());
        // The finished flag is true for start-edge moves.
        boolean draged = onClipRangeChanged(selectedClip.getClipId(), start, end, isEnd);
        int index = 0;
        if (draged) {
            // The step in thumbnail units, negative when the edge moved earlier; fps 1, 600 units
            // and a scale of 10,000,000 give 6, and the absolute value is returned.
            index = (int) (frameDelta * computeThumbCount() / trackManager.getTimelineScaleUs());
            int targetIndex = (adjustType == 1 || adjustType == 3) ? -index : index;
            stateMachine.seekTo(locationUs);
            stateMachine.setTextSize(targetIndex);
            return Math.abs(targetIndex);
        }
        return 0;
    }

    public void scrollViewBy(int targetIndex) {
        editorView.scrollTrackTo(targetIndex);
    }

    /**
     * Trims the selected main clip by frameDiff thumbnail units. frameDiff × 1,000,000 /
     * (thumbSize × fps) gives µs, so 30 units with thumbSize 60 and fps 1 are 500,000. Returns
     * false when the view is hidden, when nothing is selected, or when the change rounds to 0.
     */
    @Override
    public boolean isDragEndAllowed(boolean toStart, int frameDiff) {
        if (operatorViewHidden) {
            return false;
        }
        // Playback is disabled even when the trim is refused afterwards.
        this.stateMachine.setPlaybackEnabled(false);
        VideoClip clip = (VideoClip) this.trackManager.getClipEditor().getSelectedClip();
        if (clip == null) {
            return false;
        }
        long micSec = (long) (frameDiff * 1000000L / (ThumbView.thumbSize * getFps()));
        if (micSec == 0) {
            return false;
        }
        // End trim: for video, the source start plus the new length must stay within getOffsetUs,
        // and the clip must keep at least 100,000 µs.
        if (!toStart) {
            if (VideoUtils.isVideo(clip.getPath()) && (clip.getSourceStartTimeUs() + clip.getEndTimeUs() + micSec - clip.getStartTimeUs()) > clip.getOffsetUs()) {
                return false;
            }
            if ((clip.getEndTimeUs() + micSec) - clip.getStartTimeUs() < 100000) {
                return false;
            }
            clip.setEndTimeUs(clip.getEndTimeUs() + micSec);
        } else if (clip.getSourceStartTimeUs() - micSec < 0 || (clip.getDurationUs() + micSec) < 100000) {
            return false;
        } else {
            clip.setSourceStartTimeUs(clip.getSourceStartTimeUs() - micSec);
            clip.setStartTimeUs(clip.getStartTimeUs() - micSec);

            marvelEngine.editor
                    .setSourceStartTimeUs(clip.getClipId(), clip.getSourceStartTimeUs());
            // Same rebuild as refreshClipViews, run here right after the new source start is sent
            // to the engine.
            List<VolumeClip> clips = this.trackManager.getClipEditor().getClips();
            List<TimelineClip> clipList = new ArrayList<>();
            for (VolumeClip volumeClip : clips) {
                List<ThumbFrame> frames = this.trackManager.getClipEditor().buildThumbnails(volumeClip);
                if (frames != null && !frames.isEmpty()) {
                    TimelineClip timelineClip = buildTimelineSegment(volumeClip.getStartTimeUs(), volumeClip.getEndTimeUs(), frames);
                    timelineClip.selected = volumeClip.isSelected();
                    timelineClip.offset = volumeClip.getTransfer() != null ? volumeClip.getTransfer().mDurationUs : 0;
                    clipList.add(timelineClip);
                }
            }
            this.editorView.setClips(clipList, this.trackManager.getTimelineScaleUs(), getFps());
        }
        // The source end is the source start plus the duration times the speed: a source start of
        // 1,000,000, a duration of 2,000,000 and a speed of 1.5 give 4,000,000.
        marvelEngine.editor.setSourceEndTimeUs(clip.getClipId(), clip.getSourceStartTimeUs() + (long) (clip.getDurationUs() * clip.getSpeed()));

        // Reads every main clip's times back from the engine so the model matches it.
        for (VideoClip videoClip : (List<VideoClip>) trackManager.getClipEditor().getClips()) {
            videoClip.setStartTimeUs(marvelEngine.editor.getClipStartTimeUs(videoClip.getClipId()));
            videoClip.setEndTimeUs(marvelEngine.editor.getClipEndTimeUs(videoClip.getClipId()));
            videoClip.setSourceStartTimeUs(marvelEngine.editor.getClipSourceStartTimeUs(videoClip.getClipId()));
        }

        // Seeks to the moved edge; start trims set 0x10000 and end trims 0x4000 before the redraw.
        marvelEngine.player.seekTo(toStart ? clip.getStartTimeUs() : clip.getEndTimeUs(), Const.SeekFlag.SeekGoing);
        this.trackManager.invalidateLayers(toStart ? 65536L : 16384L);
        refreshAllViews();

        return true;
    }

    /**
     * Uses the same unit conversion as isDragEndAllowed but moves progress markers instead of a
     * clip; the tracker decides whether the move is accepted.
     */
    @Override
    public boolean isDragStartAllowed(boolean leftEdge, int frameDiff) {
        // The range view's left edge is the selected progress marker, its right edge the next one.
        long micSec = (long) (frameDiff * 1000000L / (ThumbView.thumbSize * getFps()));
        if (leftEdge) {
            return trackManager.getProgressTracker().adjustSelectedTime(micSec);
        } else {
            return trackManager.getProgressTracker().adjustNextTime(micSec);
        }
    }

    /**
     * Loading runs before the recommendation panel is created.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initFromSource(this.clipPaths);
        initRecommendPresenter();
    }

    /**
     * Destroys the recommend presenter when it exists, then releases the timeline view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recommendPresenter != null) {
            recommendPresenter.performDestroy();
        }
        trackManager.getTimelineView().release();
    }

    /**
     * Prepares the views for the new state. State 0 redraws the timeline and the type-128 lane and
     * collapses the divider; 9 refreshes the main track; 33 selects the main clip at the cursor.
     * Idle lane states clear the selection and bind the type found in stateTrackTypes, or −1; 57
     * also rebuilds type-128 clips and their callbacks, and 89 toggles its first progress marker.
     * Each sub-state one above an idle state binds its type directly.
     */
    public void onStateChanged(int state) {
        switch (state) {
            case 0:
                this.editorView.updateTimeline(trackManager.getDataModel());
                this.refreshCommonTracks();
                this.editorView.scrollToEnd();
                this.editorView.setDividerExpanded(false);
                this.editorView.updateSelectionLayout(trackManager.getDataModel());
                this.editorView.setData(trackManager.getDataModel());
                this.refreshTransitions();
                break;
            case 9:
                this.editorView.refreshTrack();
                this.editorView.setDividerExpanded(true);
                this.editorView.updateSelectionLayout(trackManager.getDataModel());
                this.editorView.setData(trackManager.getDataModel());
                this.refreshTransitions();
                break;
            case 33:
                this.trackManager.getClipEditor().selectClipAt(this.trackManager.getCursorTimeUs());
                refreshTimeline();
                break;
            case 17:
            case 25:
            case 41:
            case 57:
            case 73:
            case 89:
                this.trackManager.clearSelection();
                this.editorView.updateSelectionLayout(trackManager.getDataModel());
                this.editorView.scrollToStart();
                Integer trackType = stateTrackTypes.get(state);
                trackType = trackType == null ? -1 : trackType;
                this.editorView.bindItemAt(trackType, trackManager.getDataModel());
                if (state == 57) {
                    refreshWordViews();
                    bindClipListeners();
                } else if (state == 89) {
                    List<ProgressDataModel> markers = this.trackManager.getProgressTracker().getClips();
                    if (!markers.isEmpty()) {
                        onClipDeleted(markers.get(0).getClipId());
                    }
                }
                this.editorView.setDividerExpanded(true);
                break;
            case 18:
                this.editorView.bindItemAt(4, trackManager.getDataModel());
                break;
            case 26:
                this.editorView.bindItemAt(8, trackManager.getDataModel());
                break;
            case 42:
                this.editorView.bindItemAt(16, trackManager.getDataModel());
                break;
            case 58:
                this.editorView.bindItemAt(128, trackManager.getDataModel());
                break;
            case 74:
                this.editorView.bindItemAt(64, trackManager.getDataModel());
                break;
            case 90:
                this.editorView.bindItemAt(256, trackManager.getDataModel());
                break;
            default:
                break;
        }
        // Touch interception is on only in state 49, and the flags are reset for every state.
        this.editorView.setInterceptTouch(state == 49);
        flushTrackState();
    }

    /**
     * Returns the updated clip's id, or an empty string when the selection is not a type-8 clip on
     * a WordOperation.
     */
    public String updateWordText(String text) {
        Clip clip = this.trackManager.getSelectedClip();
        if (clip == null || clip.getType() != 8) {
            return "";
        }
        ClipOperation trackOperator = this.trackManager.getOperatorOf(clip.getClipId());
        if (!(trackOperator instanceof WordOperation)) {
            return "";
        }
        ((WordOperation) trackOperator).setClipText((WordItem) clip, text);
        this.trackManager.invalidateLayers(67108864L);
        this.stateMachine.onDataChanged();
        return clip.getClipId();
    }

    /**
     * Selects the clip's project and writes the text straight to the engine under the clip's
     * speaker; no change flag is set.
     */
    public void setWordText(String text) {
        Clip clip = this.trackManager.getSelectedClip();
        if (clip instanceof WordItem) {
            this.marvelEngine.editor.selectProjectByClip(clip.getClipId());
            this.marvelEngine.editor.setText(((WordItem) clip).getSpeaker(), text);
        }
    }

    /**
     * Ignored while playing. When the clip allows a transition, its current transition is removed
     * and the state machine gets the stored qinpai_transition_id as an integer, or 0 when it is
     * empty. Otherwise a toast refuses the request.
     */
    @Override
    public void onLabelUpdated(String clipId) {
        if (this.stateMachine.isPlaying()) {
            return;
        }
        VolumeClip clip = (VolumeClip) this.trackManager.getClipEditor().getClipById(clipId);
        if (clip != null) {
            if (this.trackManager.getClipEditor().canAddTransition(clip)) {
                this.trackManager.getClipEditor().clearSelection();
                this.trackManager.getClipEditor().removeTransition(clipId);
                String qinpaiTransitionId = this.marvelEngine.editor.getClipExtra(clip.getClipId(), "qinpai_transition_id");
                this.stateMachine.setTextAlpha(!TextUtils.isEmpty(qinpaiTransitionId) ? Integer.valueOf(qinpaiTransitionId) : 0);
                EditTracker.reportTransitionClick();
                refreshAllViews();
                return;
            }
            ToastUtils.toastShow(this.mContext, R.string.not_allow_set_transition);
        }
    }

    @Override
    public List<Double> getClipValues(String clipId) {
        return this.trackManager.computeKeyPoints(clipId);
    }

    /**
     * Toggles the clip's selection. A selected clip is deselected and seekToEnd is called; an
     * unselected clip, or any type-256 clip, is selected and seekToStart is called. In state 9 the
     * clip type's lane state is entered first. Types 8, 16, 128 and 256 also get onStyleChanged
     * and onRefresh.
     */
    @Override
    public void onClipDeleted(String clipId) {
        Clip clip = this.trackManager.findClipById(clipId);
        if (clip != null) {
            if (getCurrentState() == 9) {
                // Passing 0f as position keeps onTrackTouch from calling back into onClipDeleted.
                onTrackTouch(clip.getType(), 0f);
            }
            this.trackManager.invalidateLayers(67108864L);
            if (clip.isSelected() && clip.getType() != 256) {
                this.trackManager.deselectClip(clipId);
                this.stateMachine.seekToEnd();
            } else {
                this.trackManager.selectClip(clipId);
                this.stateMachine.seekToStart();
            }
            if (clip.getType() == 8 || clip.getType() == 16 || clip.getType() == 128
                    || clip.getType() == 256) {
                this.stateMachine.onStyleChanged(clipId);
                this.stateMachine.onRefresh();
            }
        }
    }

    /**
     * Only type-8 clips react: an unselected one is selected and its lane refreshed, and 200 ms
     * later the id is sent to onColorChangedFromView.
     */
    @Override
    public void onClipSelected(String clipId) {
        Clip clip = this.trackManager.findClipById(clipId);
        if (clip.getType() == 8) {
            if (!clip.isSelected()) {
                clip.setSelected(true);
                trackManager.invalidateLayers(256L);
                refreshTracksByFlags();
            }
            ThreadUtils.postDelayed(2, () -> onColorChangedFromView(clipId), 200L);
        }
    }

    /**
     * Return point of the cover flow started in onCoverClicked; the main project is selected again
     * and cover_edit is disabled in every case. An existing file is copied to the draft's cover
     * file and then deleted, added as a 300,000 µs image clip in the cover_first_frame
     * sub-project, and the canvas is resized from the current ratio. Success commits
     * CreateSubProject; a missing file or an IOException cancels it.
     */
    public void applyCoverImage(String path) {
        // The cursor position stored by onCoverClicked is restored before switching back to the main project.
        if (QPSession.contains("main_project_pos")) {
            long timeUs = QPSession.getLong("main_project_pos", 0L);
            this.marvelEngine.player.seekTo(timeUs, Const.SeekFlag.SeekEnd);
        }
        this.marvelEngine.editor.selectMainProject();
        //移除cover事件
        CoverProjectUtils.Companion.disableSubProject(this.marvelEngine, "cover_edit");

        boolean isSucc = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                File bitmapFile = DraftManager.getInstance().getCoverFile(this.draftId);
                try {
                    FileUtils2.copy(file, bitmapFile);
                    file.delete();
                    QPSession.putExtra("cover_path", bitmapFile.getAbsolutePath()); // 封面图
                    CoverProjectUtils.Companion.ensureSubProject(this.marvelEngine, "cover_first_frame", 300000L);
                    this.marvelEngine.editor.addMainImageClip(bitmapFile.getAbsolutePath(), 300000L);
                    VideoConfiguration config = ExportHelper.createVideoConfig(AspectRatioHelper.indexToRatio(ProjectParams.getRatioType()));
                    this.marvelEngine.editor.setCanvasSize(config.width, config.height);
                    this.marvelEngine.editor.selectMainProject();
                    CoverProjectUtils.Companion.disableSubProject(this.marvelEngine, "cover_first_frame");

                    isSucc = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (isSucc) {
            stateMachine.getEditorModel().commit("CreateSubProject", ResourceUtils.getString(R.string.change_cover));
        } else {
            stateMachine.getEditorModel().cancelAction("CreateSubProject");
        }
    }

    /**
     * With no type-8 clips the text is added at once; otherwise a dialog lets the user keep or
     * replace the existing subtitles.
     */
    public void confirmAiText(String text) {
        if (this.trackManager.getClipsOfType(8).size() == 0) {
            addAIText(text, false);
        } else {
            Dialog dialog = CommonDialogs.createCommonDialog(this.mContext);
            CommonDialogs.applyParams(dialog,
                    DialogButtons.createFullDialog(dialog,
                            ResourceUtils.getString(R.string.edit_ai_text_ask_title),
                            ResourceUtils.getString(R.string.clear_existing_subtitles_ask),
                            ResourceUtils.getString(R.string.no),
                            ResourceUtils.getString(R.string.yes),
                            v -> addAiTextKeepExisting(text, v),
                            v -> addAiTextReplacing(text, v)));
            dialog.show();
        }
    }

    /**
     * init false cancels the pending ClipDrag. Otherwise a selected word (type 8) or type-16 clip
     * has its animation data adjusted by the helper and is refreshed if anything changed, and then
     * the drag is committed.
     */
    @Override
    public void onEditStateChanged(boolean init, boolean complete) {
        if (!init) {
            this.stateMachine.getEditorModel().cancelAction("ClipDrag");
            return;
        }
        if (currentTrackType() == 8) {
            Clip clip = this.trackManager.getSelectedClip();
            if ((clip instanceof WordItem) && WordAnimationHelper.Companion.adjustWordAnimationData(marvelEngine, (WordItem) clip)) {
                this.trackManager.invalidateLayers(67108864L);
                refreshTracksByFlags();
            }
        } else if (currentTrackType() == 16) {// 动画
            Clip clip = this.trackManager.getSelectedClip();
            if ((clip instanceof StickerTextData) && StickerAnimationHelper.INSTANCE.adjustAnimationDurations(this.marvelEngine, (StickerTextData) clip)) {
                this.trackManager.invalidateLayers(67108864L);
                refreshTracksByFlags();
            }
        }
        this.commitClipDrag(complete);
    }
}

/**
 * Turns the timeline zoom reported by the track view into thumbnails per second: 1 at the
 * default zoom, kept between 0.25 (zoomed out) and 4 (zoomed in).
 */
final class ZoomRatioHelper {
    private ZoomRatioHelper() {
    }

    /**
     * Only clamps the value: 5 gives 4, 0.1 gives 0.25, and 1.5 stays 1.5.
     */
    static float indexToRatio(float zoom) {
        return Math.max(0.25f, Math.min(4f, zoom));
    }
}
