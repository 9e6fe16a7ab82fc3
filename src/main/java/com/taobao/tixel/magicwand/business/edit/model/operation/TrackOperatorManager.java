/*
 * Maintains the editing timeline as a Timeline2 data model plus one ClipOperation per track, and
 * keeps both in step with the MarvelBox editor by clip and track id. Tracks are identified by
 * integer type codes (2 main video, 4 music, 8 word, 16 sticker, 32 filter, 64 effect, 128 pip,
 * 256 progress). createTrack builds the data track, createOperator wraps it with an edit strategy,
 * and addOperator registers both. Events from the main track arrive through the ClipEventListener
 * callbacks and are relayed to every other operator. Moves and range resets record before and
 * after clip copies in the UndoManager from setCallback, which must be set before those calls.
 */
package com.taobao.tixel.magicwand.business.edit.model.operation;

import android.text.TextUtils;
import android.util.Pair;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.aspectj.annotation.PointCutUndoRedo;
import com.taobao.tixel.magicwand.business.edit.history.ClipModifyAction;
import com.taobao.tixel.magicwand.business.edit.history.UndoManager;
import com.taobao.tixel.magicwand.business.edit.thumb.ThumbCache;
import com.taobao.tixel.magicwand.business.edit.thumb.ThumbResult;
import com.taobao.tixel.magicwand.business.edit.thumb.ThumbnailCache;
import com.taobao.tixel.magicwand.business.edit.editor.business.ClipEditor;
import com.taobao.tixel.magicwand.business.edit.editor.business.ClipTrack;
import com.taobao.tixel.magicwand.business.edit.editor.business.VolumeClip;
import com.taobao.tixel.magicwand.business.edit.effect.EffectClipData;
import com.taobao.tixel.magicwand.business.edit.effect.EffectOperation;
import com.taobao.tixel.magicwand.business.edit.filter.FilterDataItem;
import com.taobao.tixel.magicwand.business.edit.filter.FilterOperation;
import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrack;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.data.Timeline2;
import com.taobao.tixel.magicwand.business.edit.model.data.VideoClip;
import com.taobao.tixel.magicwand.business.edit.model.strategy.ClipSegmentAdjustStrategy;
import com.taobao.tixel.magicwand.business.edit.model.strategy.EditStrategy;
import com.taobao.tixel.magicwand.business.edit.model.strategy.RippleEditStrategy;
import com.taobao.tixel.magicwand.business.edit.model.strategy.TrimToEndStrategy;
import com.taobao.tixel.magicwand.business.edit.music.MusicClip;
import com.taobao.tixel.magicwand.business.edit.music.MusicOperator;
import com.taobao.tixel.magicwand.business.edit.music.MusicTrack;
import com.taobao.tixel.magicwand.business.edit.pip.PipClipTrack;
import com.taobao.tixel.magicwand.business.edit.pip.PipTrackOperator;
import com.taobao.tixel.magicwand.business.edit.progress.ProgressDataHolder;
import com.taobao.tixel.magicwand.business.edit.progress.ProgressOperation;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerModel;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerOperation;
import com.taobao.tixel.magicwand.business.edit.word.WordItem;
import com.taobao.tixel.magicwand.business.edit.word.WordOperation;
import com.taobao.tixel.magicwand.business.edit.word.WordTrackData;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.util.VideoUtils;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes itself to every operator as the shared OperationEnvironment (cursor, editor, thumbnail
 * caches, undo recorder). It also receives the main track's clip events as a ClipEventListener,
 * because init registers it on the ClipEditor.
 */
public class TrackOperatorManager implements ClipEventListener, OperationEnvironment {

    /**
     * Its inner editor holds the engine-side clips and tracks; every structural change made here
     * is mirrored there by clip id.
     */
    private MarvelBox editor;
    private Timeline2 dataModel;

    /**
     * Microseconds on the timeline. It is the cursor reported to operators, the prefetch position,
     * the start used by getOrCreateTrackAhead and one of the computed key points.
     */
    private long playhead = 0;

    /**
     * Stays null until setCallback is called; moveClipTo and resetClipRange dereference it.
     */
    private UndoManager callback;
    private ThumbCache sequence;

    /**
     * Kept in insertion order, and the first entry is the main operator added by init. A track's
     * position among operators of the same type is the track index used by moveClipTo and
     * getTrackIndex.
     */
    private List<ClipOperation> trackOperators = new ArrayList<>();

    /**
     * One strategy instance is shared by all operators of a kind: music tracks use this one,
     * progress tracks use subtitleStrategy, and the remaining non-main tracks use defaultStrategy.
     * The main ClipEditor is built with no strategy.
     */
    private EditStrategy musicStrategy = new TrimToEndStrategy(this);

    private EditStrategy defaultStrategy = new RippleEditStrategy(this);

    private EditStrategy subtitleStrategy = new ClipSegmentAdjustStrategy(this);

    /**
     * Bitmask accumulated by invalidateLayers and cleared only by resetChangeFlags.
     */
    protected long changeFlags = 0;

    /**
     * Reused by computeKeyPoints, which clears and refills it and returns this same instance, so a
     * list returned earlier changes on the next call.
     */
    private List<Double> keyPoints = new ArrayList<>();

    private ThumbnailCache timeline = new ThumbnailCache();

    /**
     * Held as a single instance so setPlayProgress can cancel a pending prefetch before posting a
     * new one.
     */
    private Runnable runnable = () -> prefetchThumbs();

    public TrackOperatorManager(MarvelBox editor) {
        this.editor = editor;

        dataModel = new Timeline2();
        init();
    }

    /**
     * Looks up the engine source id for the clip in an operator of the clip's type whose range is
     * free, or in a new one, and fails when there is none. On success the operator takes the
     * source's track id and receives a copy that carries the source id, and the original is
     * deselected.
     */
    private boolean relinkClip(Clip clip) {
        ClipOperation operator = getOrCreateTrack(clip.getType(), clip.getStartTimeUs(), clip.getEndTimeUs());
        String source = operator.getClipSource(clip.getClipId());
        if (TextUtils.isEmpty(source)) {
            return false;
        }

        operator.setTrackId(editor.editor.getTrackIdOfClip(source));
        Clip instance = clip.copy();
        instance.setClipId(source);
        operator.addClip(instance);
        clip.setSelected(false);
        return true;
    }

    /**
     * Creates a short placeholder engine clip of the same kind, with empty ids and a length of
     * 1000 from 0, so the engine opens a new track. It returns the pair (track id, placeholder
     * clip id). Only types 128, 16, 8 and 4 create a clip.
     */
    private Pair<String, String> createEditorClip(Clip clip) {
        String clipId = null;
        switch (clip.getType()) {
            case 128:
                clipId = editor.editor.addPipClip("", clip.getPath(), 0, 0, 1000);
                break;
            case 16:
                clipId = editor.editor.addStickerClip("", clip.getPath(), 0, 1000);
                break;
            case 8:
                clipId = editor.editor.addTextClip("", "", 0, 1000);
                break;
            case 4:
                clipId = editor.editor.addMusicClip("", clip.getPath(), 0, 1000);
                break;
        }
        String trackId = editor.editor.getTrackIdOfClip(clipId);
        return new Pair<>(trackId, clipId);
    }

    /**
     * Only pip clips carry material. The first effect in the source track whose path equals the
     * clip's path is added to the destination track, so the moved clip keeps its thumbnail data.
     */
    private void copyPipMaterial(ClipOperation src, ClipOperation dst, Clip clip) {
        if (clip.getType() != 128) {
            return;
        }

        PipClipTrack data = (PipClipTrack) src.track;
        PipClipTrack track = (PipClipTrack) dst.track;

        String resPath = clip.getPath();

        List<ThumbResult> effects = data.getEffects();
        for (ThumbResult effect : effects) {
            if (resPath.equals(effect.mPath)) {
                track.addEffect(effect);
                break;
            }
        }
    }

    private void prefetchThumbs() {
        timeline.prefetchAt(playhead);
    }

    /**
     * Maps a track's type code to its operator class; an unknown code yields null.
     */
    private ClipOperation createOperator(BaseTrack track) {
        ClipOperation result = null;
        switch (track.getType()) {
            case 2:
                result = new ClipEditor(editor, (ClipTrack) track, null, this);
                break;
            case 4:
                result = new MusicOperator(editor, (MusicTrack) track, musicStrategy, this);
                break;
            case 128:
                result = new PipTrackOperator(editor, (PipClipTrack) track, defaultStrategy, this);
                break;
            case 8:
                result = new WordOperation(editor, (WordTrackData) track, defaultStrategy, this);
                break;
            case 16:
                result = new StickerOperation(editor, (StickerModel) track, defaultStrategy, this);
                break;
            case 64:
                result = new EffectOperation(editor, (EffectClipData) track, defaultStrategy, this);
                break;
            case 32:
                result = new FilterOperation(editor, (FilterDataItem) track, defaultStrategy, this);
                break;
            case 256:
                result = new ProgressOperation(editor, (ProgressDataHolder) track, subtitleStrategy, this);
                break;
        }
        return result;
    }

    /**
     * Runs once from the constructor, so the main track is always the first data track and the
     * first operator.
     */
    private void init() {
        BaseTrack track = createTrack(2);
        dataModel.addTrack(track);

        ClipOperation operator = createOperator(track);
        ((ClipEditor) operator).setClipListener(this);
        trackOperators.add(operator);

        sequence = new ThumbCache();
    }

    /**
     * Returns null for a type code not listed.
     */
    private BaseTrack createTrack(int trackType) {
        BaseTrack result = null;
        switch (trackType) {
            case 2:
                result = new ClipTrack(dataModel);
                break;
            case 4:
                result = new MusicTrack(dataModel);
                break;
            case 8:
                result = new WordTrackData(dataModel);
                break;
            case 256:
                result = new ProgressDataHolder(dataModel);
                break;
            case 16:
                result = new StickerModel(dataModel);
                break;
            case 64:
                result = new EffectClipData(dataModel);
                break;
            case 32:
                result = new FilterDataItem(dataModel);
                break;
            case 128:
                result = new PipClipTrack(dataModel);
                break;
        }
        return result;
    }

    /**
     * clipType is tested as a bitmask, so -1 matches every operator. Clips match when their engine
     * extra "qinpai_refer_id" equals referId, and an empty referId removes nothing.
     */
    public void removeClipsByReferId(int clipType, String referId) {
        if (TextUtils.isEmpty(referId)) {
            return;
        }
        for (ClipOperation operator : trackOperators) {
            if (clipType != -1 && (operator.getType() & clipType) == 0) {
                continue;
            }
            List<Clip> clips = operator.track.getClipList();
            List<Clip> targets = new ArrayList<>();
            for (Clip clip : clips) {
                String refer = editor.editor.getClipExtra(clip.getClipId(), "qinpai_refer_id");
                if (!TextUtils.equals(refer, referId)) {
                    continue;
                }
                targets.add(clip);
            }

            // Removal happens after the scan so the track's list is not changed while it is being
            // iterated.
            for (Clip target : targets) {
                operator.removeClipFromTrack(target);
            }
        }
    }

    /**
     * Removes the clip from the operator that holds its id and reports 0 on success, or -1 when no
     * operator holds it or removal fails.
     */
    @Override
    public int indexOfClip(Clip clip) {
        int result = -1;

        ClipOperation operator = getOperatorOf(clip.getClipId());
        if (operator != null && operator.removeClip(clip)) {
            result = 0;
        }

        return result;
    }

    /**
     * Adds the clip to the first operator of its type whose range is free, creating one if needed,
     * and reports 0 on success or -1 otherwise.
     */
    @Override
    public int indexOfTrack(Clip clip) {
        int result = -1;

        ClipOperation operator = getOrCreateTrack(clip.getType(), clip.getStartTimeUs(), clip.getEndTimeUs());
        if (operator != null && operator.addClip(clip)) {
            result = 0;
        }

        return result;
    }

    /**
     * Main clips go straight to the ClipEditor as VolumeClip. Other clips take the first same-type
     * track with a free range, or a new track when every existing one is occupied.
     */
    public boolean addClipByType(Clip clip) {
        if (clip.getType() == 2) {
            return getClipEditor().addClip((VolumeClip) clip);
        } else {
            ClipOperation operator = getOrCreateTrack(clip.getType(), clip.getStartTimeUs(), clip.getEndTimeUs());
            return operator.addClip(clip);
        }
    }

    public void setCallback(UndoManager callback) {
        this.callback = callback;
    }

    /**
     * Relays to every non-main operator. It iterates over a snapshot so that a track added to
     * trackOperators during handling does not disturb the loop; the main operator is skipped
     * because it raised the event.
     */
    @Override
    public void onClipSplit(VideoClip clip, long splitTimeUs) {
        List<ClipOperation> operations = new ArrayList<>();
        operations.addAll(trackOperators);

        for (ClipOperation operator : operations) {
            if (operator.getType() != 2 && operator instanceof ClipEventListener) {
                operator.onClipSplit(clip, splitTimeUs);
            }
        }
    }

    /**
     * clipId must name an existing clip. On a busy range it returns false with nothing changed or
     * recorded. Otherwise it records an undo step named drag from copies taken before and after
     * the move.
     */
    public boolean moveClipTo(String clipId, int sourceTrack, int targetTrack, long startTimeUs, long endTimeUs) {
        ClipOperation targetLane;
        Clip clip = findClipById(clipId);
        ClipModifyAction action = callback.createTransactionOperation(clip.copy());

        // Same track: the range test excludes the clip itself, and the engine move keeps the
        // current track id.
        if (targetTrack == sourceTrack) {
            targetLane = getOperatorOf(clipId);
            if (targetLane.isRangeAvailable(startTimeUs, endTimeUs, clipId)) {
                clip.setStartTimeUs(startTimeUs);
                clip.setEndTimeUs(endTimeUs);

                editor.editor.moveClip(clip.getClipId(), clip.getStartTimeUs(), targetLane.getTrackId());
            } else {
                return false;
            }
        } else {
            // targetTrack indexes the same-type operators in insertion order. For example, with
            // two music tracks, index 2 is past the end and takes the new-track branch.
            List<ClipOperation> operations = getOperatorsOfType(clip.getType());
            if (targetTrack >= operations.size()) {
                // A placeholder clip creates the new editor track, then is removed once the clip has moved there
                Pair<String, String> pair = createEditorClip(clip);
                // An empty track id means the engine made no new track, so the method aborts
                // before the model is touched.
                if (TextUtils.isEmpty(pair.first)) {
                    return false;
                }
                ClipOperation removeLane = getOperatorOf(clipId);
                removeLane.removeClipById(clipId);
                targetLane = addOperator(clip.getType());
                clip.setStartTimeUs(startTimeUs);
                clip.setEndTimeUs(endTimeUs);
                targetLane.addClip(clip);
                copyPipMaterial(removeLane, targetLane, clip);

                // The clip is moved into the placeholder's track, that track id is read back, and
                // only then is the placeholder deleted, leaving the moved clip alone there.
                editor.editor.moveClip(clip.getClipId(), clip.getStartTimeUs(), pair.first);
                targetLane.setTrackId(editor.editor.getTrackIdOfClip(clip.getClipId()));
                editor.editor.deleteClip(pair.second);
            } else {
                targetLane = operations.get(targetTrack);
                if (targetLane.isRangeAvailable(startTimeUs, endTimeUs, clipId)) {
                    ClipOperation removeLaneSource = getOperatorOf(clipId);
                    removeLaneSource.removeClipById(clipId);

                    clip.setStartTimeUs(startTimeUs);
                    clip.setEndTimeUs(endTimeUs);
                    targetLane.addClip(clip);
                    copyPipMaterial(removeLaneSource, targetLane, clip);

                    editor.editor.moveClip(clip.getClipId(), clip.getStartTimeUs(), targetLane.getTrackId());
                } else {
                    return false;
                }
            }
        }

        // Both copies are taken only on success, so failed drags leave no undo entry.
        action.setNewClip(clip.copy());
        action.setActionName(ResourceUtils.getString(R.string.drag));
        callback.addOperation(action);
        return true;
    }

    @Override
    public UndoManager getEditRecorder() {
        return callback;
    }

    public void resetChangeFlags() {
        changeFlags = 0;
    }

    @Override
    public long getCursorTimeUs() {
        return playhead;
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public MarvelBox getMarvelEditor() {
        return editor;
    }

    @Override
    public ThumbCache getThumbnailLoader() {
        return sequence;
    }

    @Override
    public ThumbnailCache getTimelineView() {
        return timeline;
    }

    /**
     * Returns the first progress operator, and creates and registers one on first use.
     */
    @Override
    public ProgressOperation getProgressTracker() {
        for (ClipOperation operation : trackOperators) {
            if (operation.getType() == 256) {
                return (ProgressOperation) operation;
            }
        }

        return (ProgressOperation) addOperator(256);
    }

    public Timeline2 getDataModel() {
        return dataModel;
    }

    /**
     * Gathers clips in data-model track order, so main clips come first.
     */
    public List<Clip> getAllClips() {
        List<Clip> result = new ArrayList<>();
        List<BaseTrack> tracks = dataModel.getTracks();
        for (BaseTrack track : tracks) {
            result.addAll(track.getClipList());
        }

        return result;
    }

    /**
     * Returns -1 when nothing is selected or the selected clip is neither a VideoClip nor a
     * MusicClip.
     */
    public int getSelectedVolume() {
        Clip clip = getSelectedClip();
        if (clip instanceof VideoClip) {
            return ((VideoClip) clip).getVolume();
        } else if (clip instanceof MusicClip) {
            return ((MusicClip) clip).getVolume();
        } else {
            return -1;
        }
    }


    /**
     * True only for a selected VideoClip whose engine resource path, resolved through its resource
     * id, is not a video according to VideoUtils.
     */
    public boolean isSelectedImage() {
        boolean result = false;
        Clip clip = getSelectedClip();
        if (clip != null && clip instanceof VideoClip) {
            result = !VideoUtils.isVideo(editor.editor.getResPath(editor.editor.getClipResId(clip.getClipId())));
        }
        return result;
    }

    /**
     * init guarantees a type-2 operator, so this returns null only if that operator has been
     * removed from the list.
     */
    public ClipEditor getClipEditor() {
        for (ClipOperation operator : trackOperators) {
            if (operator.getType() == 2) {
                return (ClipEditor) operator;
            }
        }

        return null;
    }

    /**
     * Returns the first operator, in list order, that holds a selected clip.
     */
    public ClipOperation getSelectedTrack() {
        for (ClipOperation operator : trackOperators) {
            for (Clip clip : (List<Clip>) operator.track.getClipList()) {
                if (clip.isSelected()) {
                    return operator;
                }
            }
        }

        return null;
    }

    public void sortAllTracks() {
        List<BaseTrack> tracks = dataModel.getTracks();
        for (BaseTrack track : tracks) {
            track.sortClips();
        }
    }

    public long getChangeFlags() {
        return changeFlags;
    }

    @Override
    public long getTimelineDurationUs() {
        // Length of the main track, while getTimelineScaleUs gives the total duration used as the
        // denominator for every ratio in this class.
        return dataModel.getMainTrackDurationUs();
    }

    @Override
    public long getTimelineScaleUs() {
        return dataModel.getTotalDurationUs();
    }

    /**
     * Uses |= rather than ||, so every operator is cleared even after one reports a selection. The
     * result is true if any did.
     */
    public boolean clearSelection() {
        boolean hasSelection = false;
        for (ClipOperation operator : trackOperators) {
            hasSelection |= operator.clearSelection();
        }
        return hasSelection;
    }

    /**
     * Returns the first selected clip in track order, so a selection on the main track wins.
     */
    public Clip getSelectedClip() {
        List<BaseTrack> tracks = dataModel.getTracks();
        for (BaseTrack track : tracks) {
            for (Clip clip : (List<Clip>) track.getClipList()) {
                if (clip.isSelected()) {
                    return clip;
                }
            }
        }

        return null;
    }

    @Override
    public void onClipChanged(VideoClip clip) {
        List<ClipOperation> operations = new ArrayList<>();
        operations.addAll(trackOperators);

        for (ClipOperation operator : operations) {
            if (operator.getType() != 2 && operator instanceof ClipEventListener) {
                operator.onClipChanged(clip);
            }
        }
    }

    /**
     * Delegates to the operator that owns the clip, which interprets the ratios; an unknown id
     * returns false.
     */
    public boolean applyClipRange(String clipId, double startRatio, double endRatio, boolean checkAvailable) {
        ClipOperation operator = getOperatorOf(clipId);
        if (operator != null) {
            return operator.applyClipRange(clipId, startRatio, endRatio, checkAvailable);
        }
        return false;
    }

    /**
     * Converts a ratio of the total duration to microseconds; for example, 0.25 of 20,000,000
     * gives 5,000,000. Any pending prefetch is cancelled and re-posted, so thumbnails are
     * prefetched only after progress stops changing for the delay.
     */
    public void setPlayProgress(float progressRatio) {
        playhead = (long) (progressRatio * getTimelineScaleUs());

        ThreadUtils.removeTask(runnable);
        ThreadUtils.postDelayed(2, runnable, 400);
    }

    /**
     * Applies the rate to every pip operator.
     */
    public void setPipFps(float pipFps) {
        for (ClipOperation operator : trackOperators) {
            if (operator.getType() == 128) {
                ((PipTrackOperator) operator).setFps(pipFps);
            }
        }
    }

    /**
     * The cast to T is unchecked, so the caller must request the class that matches trackType. A
     * new operator is appended only when no same-type operator reports the range free.
     */
    public <T extends ClipOperation> T getOrCreateTrack(int trackType, long startTimeUs, long durationUs) {
        ClipOperation result = null;
        for (ClipOperation candidate : trackOperators) {
            if (candidate.getType() == trackType && candidate.isRangeFree(startTimeUs, durationUs)) {
                result = candidate;
                break;
            }
        }

        if (result == null) {
            result = addOperator(trackType);
        }

        return (T) result;
    }

    @Override
    public void onClipRemoved(VideoClip clip) {
        List<ClipOperation> operations = new ArrayList<>();
        operations.addAll(trackOperators);

        for (ClipOperation operator : operations) {
            if (operator.getType() != 2 && operator instanceof ClipEventListener) {
                operator.onClipRemoved(clip);
            }
        }
    }

    /**
     * Flags accumulate until reset; for example, 4 and then 8 leave 12.
     */
    @Override
    public void invalidateLayers(long layers) {
        changeFlags |= layers;
    }

    public void setPlayhead(long playhead) {
        this.playhead = playhead;
    }

    @Override
    public void onClipResized(VideoClip clip) {
        List<ClipOperation> operations = new ArrayList<>();
        operations.addAll(trackOperators);

        for (ClipOperation operator : operations) {
            if (operator.getType() != 2 && operator instanceof ClipEventListener) {
                operator.onClipResized(clip);
            }
        }
    }

    /**
     * An id held by no operator is ignored.
     */
    @PointCutUndoRedo(action = "DeleteChildClip", actionResId = 2131820944)
    public void deleteClip(String clipId) {
        ClipOperation operation = getOperatorOfClip(clipId);
        if (operation != null) {
            operation.deleteClip(clipId);
        }
    }

    /**
     * The word clip is optional, but the main-track range is always removed afterwards.
     */
    @PointCutUndoRedo(action = "DeleteWordAndVideo", actionResId = 2131820944)
    public void deleteWordAndVideo(String clipId, long startUs, long durationUs) {
        if (!TextUtils.isEmpty(clipId)) {
            deleteClip(clipId);
        }

        getClipEditor().removeRange(startUs, durationUs);
    }

    /**
     * Counts the same-type operators listed before the one that holds the clip; for example, a
     * clip on the third music track gives 2. clipId must exist, because the clip's type is read
     * first.
     */
    public int getTrackIndex(String clipId) {
        Clip clip = findClipById(clipId);
        int offset = 0;
        for (ClipOperation operation : trackOperators) {
            if (operation.getType() != clip.getType()) {
                continue;
            }
            if (operation.getClipById(clipId) != null) {
                break;
            } else {
                offset++;
            }
        }

        return offset;
    }

    /**
     * For main clips it only reports whether an engine source exists and changes nothing; other
     * types are re-added under the source id by relinkClip. A clip of a different type is refused.
     */
    public boolean relinkSelectedClip(int trackType) {
        boolean result = false;
        Clip clip = getSelectedClip();
        if (clip != null) {
            if (clip.getType() != trackType) {
                return false;
            }

            if (clip.getType() == 2) {
                String source = getClipEditor().getClipSource(clip.getClipId());
                result = !TextUtils.isEmpty(source);
            } else {
                result = relinkClip(clip);
            }
        }

        return result;
    }

    /**
     * Counts operators whose type code equals trackType exactly, not as a mask.
     */
    public int countTracks(int trackType) {
        int count = 0;
        for (ClipOperation operator : trackOperators) {
            if (operator.getType() == trackType) {
                count++;
            }
        }
        return count;
    }

    /**
     * Reads the data model's tracks rather than the operators, and matches the type code exactly.
     */
    public List<Clip> getClipsOfType(int trackType) {
        List<Clip> result = new ArrayList<>();
        for (BaseTrack track : dataModel.getTracks()) {
            if (track.getType() == trackType) {
                result.addAll(track.getClipList());
            }
        }
        return result;
    }

    /**
     * A selection on the main editor takes precedence. Otherwise only a selected pip or music clip
     * can be changed, and any other case returns false.
     */
    public boolean setSelectedClipVolume(int volume) {
        if (getClipEditor().hasSelectedClip()) {
            VolumeClip clip = (VolumeClip) getClipEditor().getSelectedClip();
            return getClipEditor().setClipVolume(clip.getClipId(), volume);

        } else {
            ClipOperation operation = getSelectedTrack();
            if (operation != null && operation.getSelectedClip() != null) {
                if (operation instanceof PipTrackOperator) {
                    return ((VolumeControllable) operation).setClipVolume(operation.getSelectedClip().getClipId(), volume);
                } else if (operation instanceof MusicOperator) {
                    return ((MusicOperator) operation).setClipVolume(operation.getSelectedClip().getClipId(), volume);
                }
            }
        }

        return false;
    }

    /**
     * The new track is appended to both the data model and trackOperators, so it becomes the last
     * track of its type and its index equals the previous count.
     */
    public ClipOperation addOperator(int trackType) {
        BaseTrack track = createTrack(trackType);
        dataModel.addTrack(track);

        ClipOperation operator = createOperator(track);

        trackOperators.add(operator);
        return operator;
    }

    public List<ClipOperation> getOperatorsOfType(int trackType) {
        List<ClipOperation> operations = new ArrayList<>();
        for (ClipOperation operator : trackOperators) {
            if (operator.getType() == trackType) {
                operations.add(operator);
            }
        }

        return operations;
    }

    /**
     * Searches from the last operator back, so later-added tracks win. The start is inclusive and
     * the end exclusive, so a clip spanning 0 to 1000 does not match at 1000.
     */
    public Clip findClipOfTypeAt(int trackType, long timeUs) {
        for (int i = trackOperators.size() - 1; i >= 0; i--) {
            ClipOperation operator = trackOperators.get(i);
            if (operator.getType() == trackType) {
                for (Clip clip : (List<Clip>) operator.getClips()) {
                    if (timeUs >= clip.getStartTimeUs() && timeUs < clip.getEndTimeUs()) {
                        return clip;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The end is clamped to the total duration; for example, a playhead at 8s, 5s requested and
     * 10s total gives the range 8s to 10s.
     */
    public <T extends ClipOperation> T getOrCreateTrackAhead(int trackType, long durationUs) {
        long endTimeUs = Math.min(playhead + durationUs, getTimelineScaleUs());
        return getOrCreateTrack(trackType, playhead, endTimeUs);
    }

    /**
     * Works in three phases: it records anchors for non-main clips, lays the main clips back to
     * back in the given order, then re-anchors the other clips and pushes every start time to the
     * engine.
     */
    @PointCutUndoRedo(action = "Sort", actionResId = 2131821559)
    public void sortMainClip(List<String> clipIdList) {
        if (clipIdList == null) {
            return;
        }

        // Remember, for each overlay clip, the main clip under its start and the offset into it
        Map<String, Pair<String, Long>> siblingRecords = new HashMap<>();
        List<Clip> clips = getAllClips();
        ClipEditor editor = getClipEditor();
        for (Clip clip : clips) {
            if (clip == null || clip.getType() == 2) {
                continue;
            }

            // A clip starting where no main clip lies keeps its own times in the later phases.
            Clip underneath = editor.findClipAt(clip.getStartTimeUs());
            if (underneath == null) {
                continue;
            }

            Pair<String, Long> record = new Pair<>(underneath.getClipId(), clip.getStartTimeUs() - underneath.getStartTimeUs());
            siblingRecords.put(clip.getClipId(), record);
        }

        // Main clips are chained in list order, and a clip after an overlay clip starts earlier by
        // that clip's transition length. For example, A of 3s with a 0.5s overlay transition
        // followed by B of 2s gives A 0 to 3s and B 2.5s to 4.5s. Ids that are not VolumeClip are
        // skipped.
        long accumulateTimeUs = 0;
        VolumeClip lastClip = null;
        for (String clipId : clipIdList) {
            Clip clip = findClipById(clipId);
            if (!(clip instanceof VolumeClip)) {
                continue;
            }

            clip.copy();
            long clipDuration = clip.getEndTimeUs() - clip.getStartTimeUs();
            long transitionOffset = lastClip != null && lastClip.isOverlay() ? lastClip.getTransfer().mDurationUs : 0;
            long startTimeUs = accumulateTimeUs - transitionOffset;
            clip.setStartTimeUs(startTimeUs);
            clip.setEndTimeUs(startTimeUs + clipDuration);

            lastClip = (VolumeClip) clip;
            accumulateTimeUs = clip.getEndTimeUs();
        }

        // Each recorded clip keeps its offset into its main clip and its duration, with the end
        // capped at the total duration. For example, a sticker 1s into B, now starting at 2.5s,
        // moves to 3.5s.
        for (Map.Entry<String, Pair<String, Long>> entry : siblingRecords.entrySet()) {
            Clip sourceClip = findClipById(entry.getKey());
            if (sourceClip == null) {
                continue;
            }

            sourceClip.copy();
            long clipDuration = sourceClip.getEndTimeUs() - sourceClip.getStartTimeUs();
            Pair<String, Long> pair = entry.getValue();
            Clip clip = findClipById(pair.first);
            if (clip == null) {
                continue;
            }

            sourceClip.setStartTimeUs(clip.getStartTimeUs() + pair.second);
            long endTime = sourceClip.getStartTimeUs() + clipDuration;
            if (endTime > getTimelineScaleUs()) {
                endTime = getTimelineScaleUs();
            }
            sourceClip.setEndTimeUs(endTime);
        }

        // Puts each track's list into the new time order before pushing start times.
        sortAllTracks();

        // Engine notifications are suppressed while every clip's start is written, then
        // re-enabled.
        getMarvelEditor().editor.forbidNotify(true);
        for (Clip clip : getAllClips()) {
            if (clip == null) {
                continue;
            }
            getMarvelEditor().editor.setClipStartTimeUs(clip.getClipId(), clip.getStartTimeUs());
        }
        getMarvelEditor().editor.forbidNotify(false);

    }

    /**
     * Every operator receives the call, so it is up to the operator holding the id to select it.
     */
    public void selectClip(String clipId) {
        for (ClipOperation operator : trackOperators) {
            operator.selectClipById(clipId);
        }
    }

    /**
     * Stops at the first operator that reports a deselection.
     */
    public boolean deselectClip(String clipId) {
        for (ClipOperation operator : trackOperators) {
            if (operator.deselectClipById(clipId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Searches data-model tracks in order and skips null clips; TextUtils.equals also matches a
     * null id.
     */
    public Clip findClipById(String clipId) {
        List<BaseTrack> tracks = dataModel.getTracks();
        for (BaseTrack track : tracks) {
            for (Clip clip : (List<Clip>) track.getClipList()) {
                if (clip != null && TextUtils.equals(clip.getClipId(), clipId)) {
                    return clip;
                }
            }
        }

        return null;
    }

    /**
     * Stretches the clip to start at 0 and span the main track's length, with an undo step built
     * from copies taken before and after. It requires a selected track, because the overlap check
     * reads getSelectedTrack.
     */
    public boolean resetClipRange(String clipId) {
        Clip clip = findClipById(clipId);
        if (clip == null) {
            return false;
        }

        ClipModifyAction action = callback.createTransactionOperation(clip.copy());
        clip.setStartTimeUs(0);
        clip.setEndTimeUs(getTimelineDurationUs());

        // When the selected track holds other clips, the stretched clip goes to a new track: the
        // empty track id lets the engine choose, and the resulting id is read back.
        if (getSelectedTrack().getClips().size() > 1) {
            getOperatorOf(clipId).removeClipById(clipId);
            ClipOperation createOperator = addOperator(clip.getType());
            createOperator.addClip(clip);
            editor.editor.moveClip(clip.getClipId(), clip.getStartTimeUs(), "");
            createOperator.setTrackId(editor.editor.getTrackIdOfClip(clip.getClipId()));
        }
        // The engine's source range and timeline start are set to match the model.
        editor.editor.setSourceStartTimeUs(clipId, 0);
        editor.editor.setSourceEndTimeUs(clipId, getTimelineDurationUs());
        editor.editor.setClipStartTimeUs(clipId, 0);

        action.setNewClip(clip.copy());
        callback.addOperation(action);

        return true;
    }

    /**
     * Asks each operator by id, whereas getOperatorOfClip scans track lists directly and skips
     * clips with empty ids.
     */
    public ClipOperation getOperatorOf(String clipId) {
        for (ClipOperation operator : trackOperators) {
            if (operator.getClipById(clipId) != null) {
                return operator;
            }
        }

        return null;
    }

    /**
     * trackId must not be null, since equals is called on it.
     */
    public ClipOperation getOperatorByTrackId(String trackId) {
        for (ClipOperation operator : trackOperators) {
            if (trackId.equals(operator.getTrackId())) {
                return operator;
            }
        }

        return null;
    }

    public ClipOperation getOperatorOfClip(String clipId) {
        for (ClipOperation operator : trackOperators) {
            for (Clip clip : (List<Clip>) operator.track.getClipList()) {
                if (TextUtils.isEmpty(clip.getClipId())) {
                    continue;
                }
                if (clip.getClipId().equals(clipId)) {
                    return operator;
                }
            }
        }

        return null;
    }

    /**
     * Searches word tracks only and returns an empty string when no clip matches.
     */
    public String getWordText(String clipId) {
        for (ClipOperation operator : trackOperators) {
            if (operator.getType() != 8) {
                continue;
            }
            for (Clip clip : (List<Clip>) operator.track.getClipList()) {
                if (clip.getClipId().equals(clipId)) {
                    return ((WordItem) clip).getText();
                }
            }
        }
        return "";
    }

    /**
     * Builds ratios of the total duration for snapping: 0, 1, the playhead, each main clip's
     * start, and the start and end of every other clip of the selected clip's type. For example, a
     * 2.5s playhead on a 10s timeline gives 0.25. The list is neither sorted nor deduplicated, and
     * an unknown id returns null.
     */
    public List<Double> computeKeyPoints(String clipId) {
        Clip selectedClip = dataModel.getClip(clipId);
        if (selectedClip == null) {
            return null;
        }

        keyPoints.clear();
        keyPoints.add(0.0);
        keyPoints.add(1.0);
        keyPoints.add(playhead * 1.0 / getTimelineScaleUs());

        for (Clip clip : getClipsOfType(2)) {
            keyPoints.add(clip.getStartTimeUs() * 1.0 / getTimelineScaleUs());
        }

        List<Clip> clips = getClipsOfType(selectedClip.getType());
        for (Clip clip : clips) {
            if (clip == selectedClip) {
                continue;
            }
            keyPoints.add(clip.getStartTimeUs() * 1.0 / getTimelineScaleUs());
            keyPoints.add(clip.getEndTimeUs() * 1.0 / getTimelineScaleUs());
        }

        return keyPoints;
    }

}
