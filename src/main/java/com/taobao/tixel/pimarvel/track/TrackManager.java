/*
 * Keeps two parallel collections in step: the ModelManager timeline of track models, and the list
 * of track editors built over those models, with each pair created together by createTrackModel
 * and createTrack. Edits first change the clip models and then push matching calls to the engine
 * editor, keyed by clip id and parent track id. The constructor always sets up one type-2 main
 * track through init, and the clearing methods keep it. Selection, progress and delete callbacks
 * are passed on to every other track that is a TrackListener. seekToRatio sets the shared position
 * and queues a delayed frame prepare.
 */
package com.taobao.tixel.pimarvel.track;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.taobao.tixel.pifoundation.util.thread.ThreadManager;
import com.taobao.tixel.pimarvel.clip.ClipEditStrategy;
import com.taobao.tixel.pimarvel.clip.ShiftClipEditor;
import com.taobao.tixel.pimarvel.clip.TailClipTrimmer;
import com.taobao.tixel.pimarvel.draft.DraftManager;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.pimarvel.model.audio.AudioClip;
import com.taobao.tixel.pimarvel.model.audio.AudioTrack2;
import com.taobao.tixel.pimarvel.model.audio.AudioTrackEditor;
import com.taobao.tixel.pimarvel.model.audio2.AudioClipCreator;
import com.taobao.tixel.pimarvel.model.audio2.AudioClipList;
import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.pimarvel.model.base.BaseTrackInfo;
import com.taobao.tixel.pimarvel.model.base.ClipModel;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.pimarvel.model.base.ModelManager;
import com.taobao.tixel.pimarvel.model.base.TimelineClipLoader;
import com.taobao.tixel.pimarvel.model.effect.EffectTrack;
import com.taobao.tixel.pimarvel.model.effect.EffectTrackEditor;
import com.taobao.tixel.pimarvel.model.goodsticker.StickerDataList;
import com.taobao.tixel.pimarvel.model.goodsticker.StickerManager;
import com.taobao.tixel.pimarvel.model.word.WordItem;
import com.taobao.tixel.pimarvel.model.word.WordModel;
import com.taobao.tixel.pimarvel.thumbnail.MediaInfo;
import com.taobao.tixel.pimarvel.thumbnail.ThumbnailLoader;
import com.taobao.tixel.pimarvel.callback.PlayerControl;
import com.taobao.tixel.pimarvel.callback.TrackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackManager implements TrackListener, PlayerControl {
    /**
     * Source of the engine, the clip collection and the timeline-mode flag; it is also handed to
     * every track editor and strategy.
     */
    private EditorModelHolder project;
    private ThumbnailLoader playback;
    /**
     * Playhead time in microseconds, set by seekToRatio or setPosition, and read by applySeek,
     * findTrackAtPlayhead and getSnapPoints.
     */
    private long position = 0;

    private MarvelBox engine;

    protected long changeMask = 0;

    /**
     * Editors in creation order; index-based lookups such as getTrackIndex and the toTrackIndex of
     * moveClip count positions within this order.
     */
    private List<BaseClipTrack> tracks = new ArrayList<>();

    /**
     * One fixed instance, so that ThreadManager.remove in seekToRatio can cancel a frame prepare
     * that is still pending.
     */
    private Runnable runnable = () -> applySeek();

    private boolean suspended = false;

    /**
     * Given to type 8, 16, 64 and 128 editors; subtitleSource is given only to type-4 editors, and
     * the type-2 editor gets none.
     */
    private ClipEditStrategy mediaSource;
    private ClipEditStrategy subtitleSource;

    /**
     * Reused by every getSnapPoints call, so a list returned earlier is overwritten by the next
     * call and emptied by clearTimeline.
     */
    private List<Double> snapPoints = new ArrayList<>();

    private ModelManager timeline;

    /**
     * The strategies take this manager, so they exist before init builds the main track.
     */
    public TrackManager(EditorModelHolder project) {
        this.project = project;
        this.engine = project.getMarvel();
        this.playback = project.getClipCollection();
        subtitleSource = new TailClipTrimmer(project, this);
        mediaSource = new ShiftClipEditor(project, this);
        timeline = new ModelManager();
        init();
    }

    /**
     * Only pip clips (type 128) carry media infos. Both tracks must hold AudioClipList, and the
     * clip path must be non-null. Only the first media info with the same path is copied.
     */
    private void linkPipResource(BaseClipTrack fromTrack, BaseClipTrack toTrack, BaseClip clip) {
        // Only type 128 is handled; for every other type nothing is linked.
        if (clip.getClipType() != 128) {
            return;
        }

        // These casts hold because moveClip only links between tracks whose type matches the clip,
        // and type 128 builds an AudioClipList model.
        AudioClipList model1 = (AudioClipList) fromTrack.data;
        AudioClipList model2 = (AudioClipList) toTrack.data;

        String p = clip.getPath();
        for (MediaInfo mediaInfo : model1.getMediaInfos()) {
            if (p.equals(mediaInfo.mPath)) {
                model2.addMediaInfo(mediaInfo);
                break;
            }
        }

    }

    /**
     * Runs through the delayed post in seekToRatio and reads position at run time, so it uses the
     * latest seek.
     */
    private void applySeek() {
        playback.prepareFrames(position);
    }

    /**
     * Wraps a model in the editor for its type. An unknown type returns null and setController is
     * not called.
     */
    private BaseClipTrack createTrack(BaseTrackInfo model) {

        BaseClipTrack track = null;

        switch (model.getType()) {
            case 2:
                track = new AudioTrackEditor(project, (AudioTrack2) model, null);
                break;
            case 4:
                track = new com.taobao.tixel.pimarvel.model.audiotrack.AudioTrackEditor(project, (com.taobao.tixel.pimarvel.model.audiotrack.AudioTrack2) model, subtitleSource);
                break;
            case 8:
                track = new WordModel(project, (WordItem) model, mediaSource);
                break;
            case 16:
                track = new StickerManager(project, (StickerDataList) model, mediaSource);
                break;
            case 64:
                track = new EffectTrackEditor(project, (EffectTrack) model, mediaSource);
                break;
            case 128:
                track = new AudioClipCreator(project, (AudioClipList) model, mediaSource);
                break;
            default:
                break;
        }

        if (track != null) {
            track.setController(this);
        }


        return track;
    }

    /**
     * Builds the type-2 model and editor, and registers this manager as that editor's listener;
     * getMainTrack and setMainTrackClips rely on this track existing.
     */
    private void init() {
        BaseTrackInfo model1 = createTrackModel(2);
        timeline.addTrack(model1);
        BaseClipTrack track = createTrack(model1);
        ((AudioTrackEditor) track).setListener(this);
        tracks.add(track);
    }

    /**
     * Returns null for any type outside 2, 4, 8, 16, 64 and 128.
     */
    private BaseTrackInfo createTrackModel(int type) {
        BaseTrackInfo model = null;
        switch (type) {
            case 2:
                model = new AudioTrack2(timeline);
                break;
            case 128:
                model = new AudioClipList(timeline);
                break;
            case 64:
                model = new EffectTrack(timeline);
                break;
            case 16:
                model = new StickerDataList(timeline);
                break;
            case 8:
                model = new WordItem(timeline);
                break;
            case 4:
                model = new com.taobao.tixel.pimarvel.model.audiotrack.AudioTrack2(timeline);
                break;
        }
        return model;
    }

    // 复制
    private boolean duplicateClip(@NonNull BaseClip clip) {
        // The copy keeps the source clip's time range, so the first track of that type free over
        // the range is used, or a new one is added.
        BaseClipTrack track = findOrCreateTrack(clip.getClipType(), clip.getStartTimeUs(), clip.getEndTimeUs());
        // Gives the id of the copy; an empty result stops the copy before any model changes.
        String clipId = track.resolveSourcePath(clip.getClipId());
        if (TextUtils.isEmpty(clipId)) {
            return false;
        }
        // The track takes the engine's parent id of the new clip, so later moveClip calls for this
        // track point at the right engine track.
        track.setTrackId(engine.editor.getParentId(clipId));
        BaseClip newClip = clip.cloneClip();
        newClip.setClipId(clipId);
        track.addClip(newClip);
        // Clearing the source selection leaves the copy as the clip that getSelectedClip can find.
        clip.setSelected(false);
        return true;
    }

    /**
     * Creates a placeholder clip in the engine for types 4, 8, 16 and 128, so that the engine
     * makes a new track. It returns the pair (engine track id, placeholder clip id).
     */
    private Pair<String, String> addClipToEditor(BaseClip clip) {
        String clipId = null;
        switch (clip.getClipType()) {
            case 4:
                clipId = engine.editor.addMusicClip("", clip.getPath(), 0, 1000);
                break;
            case 8:
                clipId = engine.editor.addTextClip("", "", 0, 1000);
                break;
            case 16:
                clipId = engine.editor.addStickerClip("", clip.getPath(), 0, 1000);
                break;
            case 128:
                clipId = engine.editor.addPipClip("", clip.getPath(), 0, 0, 1000);
                break;
        }

        String trackId = engine.editor.getParentId(clipId);


        return new Pair<>(trackId, clipId);
    }

    /**
     * trackMask -1 checks every track; any other value keeps only tracks whose type shares a bit
     * with it. For example, a mask of 24 keeps types 8 and 16 and skips 2, 4, 64 and 128.
     */
    public void removeClipsByReferId(int trackMask, String clipReferId) {
        if (TextUtils.isEmpty(clipReferId))
            return;

        // A clip matches when its engine extra under this key equals clipReferId exactly.
        String key = "qinpai_qn_refer_id";

        for (BaseClipTrack track : tracks) {

            if (trackMask != -1) {
                if ((track.getType() & trackMask) == 0) {
                    continue;
                }
            }

            List<BaseClip> clips = track.data.getClipList();
            // Matches are gathered first and removed after the scan, so the clip list is not
            // changed while it is being iterated.
            List<BaseClip> removeList = new ArrayList<>();


            for (BaseClip clip : clips) {
                String jsonData = this.engine.editor.getClipExtra(clip.getClipId(), key);
                if (!TextUtils.equals(jsonData, clipReferId)) {
                    continue;
                }
                removeList.add(clip);
            }

            for (BaseClip clip : removeList) {
                track.removeClip(clip);
            }
        }
    }

    /**
     * Returns false only when the file is missing. Otherwise the engine loads the JSON, and the
     * models are rebuilt from it with no clip selected.
     */
    public boolean loadFromFile(String jsonPath) {
        File jsonFile = new File(jsonPath);
        if (!jsonFile.exists()) {
            return false;
        }

        // FileLoadInspector answers Pass for every resource, so the load filters nothing out.
        engine.load(jsonPath, new FileLoadInspector(this));

        TimelineClipLoader.Companion.refresh(project, null);


        return true;
    }

    /**
     * Always returns true; the draft JSON path is not checked for existence before loading.
     */
    public boolean loadFromDraft(String projectDir) {
        String jsonPath = DraftManager.getInstance().getMarvelJsonPath(projectDir);
        engine.load(jsonPath, new DraftLoadInspector(this));

        TimelineClipLoader.Companion.refresh(project, null);


        return true;
    }


    @SuppressWarnings("unchecked")
    public <T extends BaseClip> T findClip(String clipId) {
        // Searches the timeline models, not the editors, and skips null entries; a null or
        // unmatched id returns null.
        for (BaseTrackInfo<?> model : timeline.getTracks()) {
            for (BaseClip clip : model.getClipList()) {
                if (clip == null) {
                    continue;
                }
                if (TextUtils.equals(clip.getClipId(), clipId)) {
                    return (T) clip;
                }
            }
        }
        return null;
    }

    /**
     * Asks each editor through findClipById and returns the first owner in list order, or null.
     */
    public BaseClipTrack findTrack(String clipId) {
        for (BaseClipTrack<?, ?> track : tracks) {
            BaseClip clip = track.findClipById(clipId);
            if (clip != null) {
                return track;
            }
        }
        return null;
    }

    /**
     * Like findTrack, but it scans each editor's model list directly and skips clips with an empty
     * id.
     */
    public <T extends BaseClipTrack> T findClipTrack(String clipId) {
        for (BaseClipTrack<?, ?> track : tracks) {
            for (BaseClip clip : track.data.getClipList()) {
                if (TextUtils.isEmpty(clip.getClipId())) {
                    continue;
                }
                if (clip.getClipId().equals(clipId)) {
                    return (T) track;
                }
            }
        }
        return null;
    }

    @Override
    public void onItemProgress(ClipModel data, long timeUs) {
        // Iterating over a copy means a listener that adds or removes tracks does not break the
        // loop. The type-2 main track is left out because it reports to this manager.
        List<BaseClipTrack> localTracks = new ArrayList<>();
        localTracks.addAll(tracks);
        for (BaseClipTrack<?, ?> track : localTracks) {
            if (track.getType() == 2) {
                continue;
            }
            if (!(track instanceof TrackListener)) {
                continue;
            }
            track.onItemProgress(data, timeUs);
        }
    }


    // 移动到特定轨道，或者新增轨道

    public boolean moveClip(String clipId, int fromTrackIndex, int toTrackIndex, long targetStartTimeUs, long targetEndTimeUs) {

        // toTrackIndex and fromTrackIndex are positions among tracks of the clip's own type, not
        // positions in tracks.
        BaseClip clip = findClip(clipId);

        BaseClipTrack toTrack;

        if (toTrackIndex != fromTrackIndex) {
            List<BaseClipTrack> targetTracks = getTracksOfType(clip.getClipType());


            // An index past the last track of this type means a new track. For example, with two
            // type-8 tracks, index 2 or more creates a third.
            if (toTrackIndex >= targetTracks.size()) { // 新轨道
                // The placeholder exists only to get an engine track id; if the engine gives none,
                // the move is refused before the model changes.
                Pair<String, String> ret = addClipToEditor(clip);
                if (TextUtils.isEmpty(ret.first)) {
                    return false;
                }

                BaseClipTrack fromTrack = findTrack(clipId);
                fromTrack.removeClipById(clipId);

                toTrack = addTrack(clip.getClipType());
                clip.setStartTimeUs(targetStartTimeUs);
                clip.setEndTimeUs(targetEndTimeUs);
                toTrack.addClip(clip);
                // Copies the pip media info of a type-128 clip into the target model, so the new
                // track can still resolve its path.
                linkPipResource(fromTrack, toTrack, clip);

                // The real clip is moved onto the placeholder's engine track before the
                // placeholder is deleted. This branch returns early, so the shared engine move at
                // the end runs only once.
                engine.editor.moveClip(clip.getClipId(), clip.getStartTimeUs(), ret.first);
                toTrack.setTrackId(engine.editor.getParentId(clip.getClipId()));
                //deleteClipId 从编辑器中删除(只是为了获得轨道)
                engine.editor.deleteClip(ret.second);

                return true;
            } else {
                toTrack = targetTracks.get(toTrackIndex);
                // Passing clipId lets the check ignore the clip itself, which matters when it is
                // already in the target range.
                if (!toTrack.isRangeAvailable(targetStartTimeUs, targetEndTimeUs, clipId)) {
                    return false;
                }
                BaseClipTrack fromTrack = findTrack(clipId);
                fromTrack.removeClipById(clipId);
                clip.setStartTimeUs(targetStartTimeUs);
                clip.setEndTimeUs(targetEndTimeUs);
                toTrack.addClip(clip);
                linkPipResource(fromTrack, toTrack, clip);
            }
        } else {
            // With the same index only the times change, so the clip stays on its current track.
            toTrack = findTrack(clipId);
            if (!toTrack.isRangeAvailable(targetStartTimeUs, targetEndTimeUs, clipId)) {
                return false;
            }
            clip.setStartTimeUs(targetStartTimeUs);
            clip.setEndTimeUs(targetEndTimeUs);
        }

        // The engine gets the new start time and the id of the track the clip ended on.
        engine.editor.moveClip(clip.getClipId(), clip.getStartTimeUs(), toTrack.getTrackId());
        return true;
    }

    public void clearChangeMask() {
        changeMask = 0;
    }

    @Override
    public long getDuration() {
        return position;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    public MarvelBox getEngine() {
        return engine;
    }

    /**
     * Collects the clips of every model in timeline order, null entries included.
     */
    public List<BaseClip> getAllClips() {
        List<BaseClip> list = new ArrayList<>();
        for (BaseTrackInfo<?> model : timeline.getTracks()) {
            list.addAll(model.getClipList());
        }
        return list;
    }

    /**
     * Sorts the clips inside each model after start times have changed, as sortMainClip does.
     */
    public void resetTracks() {
        for (BaseTrackInfo<?> model : timeline.getTracks()) {
            model.sortClips();
        }
    }

    public long getChangeMask() {
        return changeMask;
    }

    @Override
    public long getStartTime() {
        return timeline.getAudioTrackDuration();
    }

    @Override
    public long getEndTime() {
        return timeline.getDurationUs();
    }

    public boolean hasChanges() {

        boolean sign = false;

        for (BaseClipTrack<?, ?> track : tracks) {
            sign = sign | track.clearSelection();
        }
        return sign;
    }

    public boolean updateClipCrop(final String clipId,
                                  final double start,
                                  final double end,
                                  boolean reset) {
        // Passes the crop to the owning track's trimClip; an id that no track owns returns false.
        BaseClipTrack track = findTrack(clipId);
        if (track != null) {
            return track.trimClip(clipId, start, end, reset);
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseClip> T getSelectedClip() {
        for (BaseTrackInfo<?> track : timeline.getTracks()) {
            for (BaseClip clip : track.getClipList()) {
                if (clip.isSelected()) {
                    return (T) clip;
                }
            }
        }
        return null;
    }

    /**
     * Keeps only models of the imported AudioTrack2 class, emptied of clips, and only editors of
     * the imported AudioTrackEditor class. Type-4 models and editors are removed as well, because
     * they use the audiotrack package classes.
     */
    public void clearTimeline() {

        String clipId = null;

        // The selected id is taken before clearing, so the refresh can restore the selection.
        if (getSelectedClip() != null) {
            clipId = getSelectedClip().getClipId();
        }

        List<BaseTrackInfo> timelines = timeline.getTracks();

        // Looping backwards keeps the remaining indices valid while items are removed.
        for (int i = timelines.size() - 1; i >= 0; i--) {
            if (!(timelines.get(i) instanceof AudioTrack2)) {
                timelines.remove(i);
            } else {
                timelines.get(i).clear();
            }
        }

        for (int i = tracks.size() - 1; i >= 0; i--) {
            if (!(tracks.get(i) instanceof AudioTrackEditor)) {
                tracks.remove(i);
            }
        }

        snapPoints.clear();

        // Rebuilds the models from the engine and selects clipId again if it is still there.
        TimelineClipLoader.Companion.refresh(project, clipId);
    }

    public ModelManager getTimeline() {
        return timeline;
    }

    /**
     * Drops every editor except the main audio editors, then lets the timeline prune its models to
     * match.
     */
    public void clearExtraTracks() {
        for (int i = tracks.size() - 1; i >= 0; i--) {
            if (!(tracks.get(i) instanceof AudioTrackEditor)) {
                tracks.remove(i);
            }
        }
        timeline.pruneModels();
    }

    /**
     * Returns the first type-2 editor, which init created; null only if no type-2 track is left.
     */
    public AudioTrackEditor getMainTrack() {
        for (BaseClipTrack<?, ?> track : tracks) {
            if (track.getType() == 2) {
                return ((AudioTrackEditor) track);
            }
        }
        return null;
    }


    @SuppressWarnings("unchecked")
    public <T extends BaseClipTrack> T getSelectedTrack() {
        for (BaseClipTrack<?, ?> track : tracks) {
            for (BaseClip data : track.data.getClipList()) {
                if (data.isSelected()) {
                    return (T) track;
                }
            }
        }

        return null;
    }

    @Override
    public void pause() {
        suspended = true;
    }

    public void resume() {
        suspended = false;
    }

    public boolean isSuspended() {
        return suspended;
    }

    /**
     * Converts a fraction of the full duration to microseconds. For example, 0.25 of 8,000,000 µs
     * sets position to 2,000,000.
     */
    public void seekToRatio(float ratio) {
        position = (long) (ratio * getEndTime());
        // Cancelling before posting again means quick repeated seeks lead to one frame prepare, at
        // the latest position.
        ThreadManager.remove(runnable);
        // A frame prepare is queued only in timeline mode; otherwise only position changes.
        if (project.getTimeline().isTimelineMode()) {
            ThreadManager.postDelayed(2, runnable, 400);
        }
    }

    @Override
    public void onItemSelected(ClipModel data) {
        List<BaseClipTrack> localTracks = new ArrayList<>();
        localTracks.addAll(tracks);
        for (BaseClipTrack<?, ?> track : localTracks) {
            if (track.getType() == 2) {
                continue;
            }
            if (!(track instanceof TrackListener)) {
                continue;
            }
            track.onItemSelected(data);
        }
    }

    /**
     * Adds the files through the main editor; this fails if no type-2 track is left.
     */
    public boolean setMainTrackClips(List<String> filePathList) {
        AudioTrackEditor track = getMainTrack();
        return track.addAudioFiles(filePathList);
    }

    @Override
    public void seekTo(long timeUs) {
        this.changeMask |= timeUs;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    /**
     * Returns the first track of the type, in list order, that is free over begin to end; if there
     * is none, a new track is appended and returned.
     */
    public <T extends BaseClipTrack> T findOrCreateTrack(int type, long begin, long end) {
        BaseClipTrack track = null;
        for (BaseClipTrack<?, ?> item : tracks) {
            if (item.getType() == type && item.isRangeFree(begin, end)) {
                track = item;
                break;
            }
        }

        if (track == null) {
            track = addTrack(type);
        }

        return (T) track;
    }

    @Override
    public void onItemDeleted(ClipModel data) {
        List<BaseClipTrack> localTracks = new ArrayList<>();
        localTracks.addAll(tracks);
        for (BaseClipTrack<?, ?> track : localTracks) {
            if (track.getType() == 2) {
                continue;
            }
            if (!(track instanceof TrackListener)) {
                continue;
            }
            track.onItemDeleted(data);
        }
    }

    public void deleteClip(String clipId) {
        BaseClipTrack track = findClipTrack(clipId);
        if (track != null) {
            track.deleteClip(clipId);
        }
    }

    /**
     * Counts tracks of the clip's type that come before the one holding it. For example, with
     * type-8 tracks A, B and C and the clip in B, the result is 1.
     */
    public int getTrackIndex(String id) {
        int index = 0;

        BaseClip clip = findClip(id);

        for (BaseClipTrack<?, ?> track : tracks) {
            if (track.getType() != clip.getClipType()) {
                continue;
            }
            if (track.findClipById(id) != null) {
                break;
            }
            index++;
        }
        return index;
    }

    /**
     * For type 2 this only checks that the main track resolves a source path. For any other
     * matching type it performs the copy through duplicateClip and returns whether the copy
     * succeeded.
     */
    public boolean canDuplicateSelected(int clipType) {
        BaseClip clip = getSelectedClip();
        if (clip == null) {
            return false;
        }

        if (clip.getClipType() != clipType) {
            return false;
        }

        if (clip.getClipType() == 2) {
            return !TextUtils.isEmpty(getMainTrack().resolveSourcePath(clip.getClipId()));
        } else {
            return duplicateClip(clip);
        }
    }

    /**
     * Track models and clips share one type numbering, so a model's type is compared with the clip
     * type.
     */
    public <T extends BaseClip> List<T> getClipsOfType(int clipType) {
        List<T> clips = new ArrayList<>();
        List<BaseTrackInfo> timeTracks = timeline.getTracks();
        for (BaseTrackInfo<?> model : timeTracks) {
            if (model.getType() != clipType) {
                continue;
            }
            clips.addAll((List<T>) model.getClipList());
        }
        return clips;
    }

    public <T extends BaseClipTrack> List<T> getTracksOfType(int clipType) {
        List<T> tracksInType = new ArrayList<>();
        for (BaseClipTrack<?, ?> track : tracks) {
            if (track.getType() != clipType) {
                continue;
            }
            tracksInType.add((T) track);
        }
        return tracksInType;
    }

    /**
     * Type-2 clips are appended to the main track; other types go into the first free track of
     * their type, or a new one.
     */
    public boolean insertClip(BaseClip clip) {
        if (clip.getClipType() == 2) {
            return getMainTrack().appendClip((AudioClip) clip);
        } else {
            BaseClipTrack track = findOrCreateTrack(clip.getClipType(), clip.getStartTimeUs(), clip.getEndTimeUs());
            return track.addClip(clip);
        }
    }

    @Override
    public int indexOfClip(BaseClip clip) {
        int index = -1;
        BaseClipTrack track = findTrack(clip.getClipId());
        if (track != null && track.detachClip(clip)) {
            index = 0;
        }
        return index;
    }

    /**
     * Tracks are scanned from last to first, so a later-added track wins over an earlier one. The
     * range includes the start and excludes the end: a clip from 1 s to 3 s matches 1 s but not 3
     * s.
     */
    public BaseClip findClipAt(int clipType, long timeUs) {
        for (int i = tracks.size() - 1; i >= 0; i--) {
            BaseClipTrack<?, ?> track = tracks.get(i);
            if (track.getType() != clipType) {
                continue;
            }
            for (BaseClip item : track.getClips()) {
                if (timeUs >= item.getStartTimeUs() && timeUs < item.getEndTimeUs()) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Returns 0 when the clip was added, and -1 otherwise.
     */
    public int insertIntoTrack(BaseClip clip) {
        int index = -1;
        BaseClipTrack track = findOrCreateTrack(clip.getClipType(), clip.getStartTimeUs(), clip.getEndTimeUs());
        if (track != null && track.addClip(clip)) {
            index = 0;
        }
        return index;
    }

    public <T extends BaseClipTrack> T findTrackAtPlayhead(int clipType, long defaultUs) {
        // The range runs from the playhead, capped at the total duration. For example, position 7
        // s, defaultUs 3 s and an 8 s end give 7 s to 8 s.
        long endTime = Math.min(position + defaultUs, getEndTime());
        BaseClipTrack track = findOrCreateTrack(clipType, position, endTime);
        return (T) track;
    }

    /**
     * Finds a track of the type that is free over the whole timeline, or adds one.
     */
    public <T extends BaseClipTrack> T findTrackForWholeRange(int clipType) {
        BaseClipTrack track = findOrCreateTrack(clipType, 0, getEndTime());
        return (T) track;
    }

    /**
     * The model is registered in the timeline before its editor is created, and the editor is
     * appended last.
     */
    public BaseClipTrack addTrack(int clipType) {
        BaseTrackInfo model = createTrackModel(clipType);
        timeline.addTrack(model);
        BaseClipTrack track = createTrack(model);
        tracks.add(track);
        return track;
    }


    // 同步轨道的顺序

    public void sortMainClip(List<String> clipIds) {
        if (clipIds == null) {
            return;
        }


        // Maps the id of each non-main clip to the pair (id of the main clip under its start,
        // offset from that clip's start).
        Map<String, Pair<String, Long>> clips = new HashMap<>();

        List<BaseClip> clipList = getAllClips();

        AudioTrackEditor mainTrack = getMainTrack();

        for (BaseClip clip : clipList) {

            if (clip == null) {
                continue;
            }

            if (clip.getClipType() == 2) {
                continue;
            }

            // Clips whose start falls on no main clip are not recorded, so they keep their times.
            BaseClip parent = mainTrack.findClipAt(clip.getStartTimeUs());

            if (parent == null) {
                continue;
            }

            // For example, a clip at 4.5 s over a main clip starting at 4 s is stored with an
            // offset of 500,000 µs.
            Pair<String, Long> pair = new Pair<>(parent.getClipId(), clip.getStartTimeUs() - parent.getStartTimeUs());
            clips.put(clip.getClipId(), pair);
        }


        // Main clips are laid end to end in the given order. After an overlay clip, the next start
        // is pulled back by that clip's material duration. Example: clips of 3 s and 2 s, where
        // the first is an overlay with 1 s of material, give 0–3 s and 2–4 s. Ids that are not
        // AudioClip are skipped.
        AudioClip last = null;
        long duration = 0;

        for (String item : clipIds) {
            BaseClip clip = findClip(item);
            if (!(clip instanceof AudioClip)) {
                continue;
            }
            long campDuration = clip.getEndTimeUs() - clip.getStartTimeUs();
            final long overlayOffset = last != null && last.isOverlay() ? last.getMaterial().mDurationUs : 0;
            final long startTimeUs = duration - overlayOffset;
            clip.setStartTimeUs(startTimeUs);
            clip.setEndTimeUs(startTimeUs + campDuration);
            duration = clip.getEndTimeUs();
            last = (AudioClip) clip;
        }

        // Each attached clip follows its parent to the parent's new start plus the stored offset.
        // If the parent moves from 4 s to 1 s, a 500,000 µs offset gives 1.5 s. Each entry is
        // handled on its own, so HashMap order does not matter.
        for (Map.Entry<String, Pair<String, Long>> item : clips.entrySet()) {
            BaseClip clip = findClip(item.getKey());

            if (clip == null) {
                continue;
            }

            long campDuration = clip.getEndTimeUs() - clip.getStartTimeUs();

            Pair<String, Long> pair = item.getValue();

            BaseClip parent = findClip(pair.first);
            if (parent == null) {
                continue;
            }
            long startTimeUs = parent.getStartTimeUs() + pair.second;

            clip.setStartTimeUs(startTimeUs);

            long endTimeUs = clip.getStartTimeUs() + campDuration;

            // The end is capped at the total duration, so a moved clip can come out shorter than
            // before.
            if (endTimeUs > getEndTime()) {
                endTimeUs = getEndTime();
            }
            clip.setEndTimeUs(endTimeUs);
        }

        // Model lists are sorted again before the start times are pushed to the engine.
        resetTracks();


        // Engine notifications are off for the batch of start-time updates and turned back on
        // after the loop.
        engine.editor.forbidNotify(true);

        for (BaseClip clip : getAllClips()) {
            if (clip == null) {
                continue;
            }
            engine.editor.setClipStartTimeUs(clip.getClipId(), clip.getStartTimeUs());

        }

        engine.editor.forbidNotify(false);
    }

    public void unlinkClip(String clipId) {

        for (BaseClipTrack<?, ?> track : tracks) {
            track.selectClipById(clipId);
        }

    }

    public boolean containsClip(String clipId) {
        boolean ret = false;

        for (BaseClipTrack<?, ?> track : tracks) {
            ret = track.deselectClipById(clipId);
            if (ret) {
                break;
            }
        }

        return ret;
    }

    /**
     * Returns fractions of the total duration, or null for an unknown clip id. The points are 0,
     * 1, the playhead, the start of each type-2 clip, and the start and end of each other clip of
     * the same type. For example, a playhead at 2 s of 8 s gives 0.25.
     */
    public List<Double> getSnapPoints(String clipId) {
        BaseClip clip = timeline.getClip(clipId);

        if (clip == null) {
            return null;
        }

        snapPoints.clear();
        snapPoints.add(0.0);
        snapPoints.add(1.0);
        snapPoints.add(position * 1. / getEndTime());

        List<BaseClip> clipList = getClipsOfType(2);

        for (BaseClip item : clipList) {
            snapPoints.add(item.getStartTimeUs() * 1.0 / getEndTime());
        }

        clipList = getClipsOfType(clip.getClipType());

        for (BaseClip item : clipList) {
            // The clip itself is skipped here only, so a type-2 clip's own start still comes in
            // from the earlier loop.
            if (item == clip) {
                continue;
            }
            snapPoints.add(item.getStartTimeUs() * 1.0 / getEndTime());
            snapPoints.add(item.getEndTimeUs() * 1.0 / getEndTime());
        }

        return snapPoints;

    }

}
