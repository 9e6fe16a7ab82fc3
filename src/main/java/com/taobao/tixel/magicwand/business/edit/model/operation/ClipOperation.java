/*
 * Edits one track for the UI and keeps three things in step: the track's clip list (whose changes
 * reach the track's ClipListener), the MarvelBox engine, and the shared OperationEnvironment that
 * gives the timeline length and playhead and redraws layers. removeClipFromTrack, applyClipRange
 * and splitSelectedClip call the engine first and change the model only when it reports 0 or a new
 * id. Selection lives in each clip's selected flag. Deferred edits pass through the
 * EditBusinessState singleton: recordAction stores one, and applyPendingAction runs applyAction
 * and records before and after copies in the UndoManager.
 */
package com.taobao.tixel.magicwand.business.edit.model.operation;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.marvel.Const;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.TimelineOffsetProvider;
import com.taobao.tixel.magicwand.business.edit.editor.business.ActionState;
import com.taobao.tixel.magicwand.business.edit.editor.business.EditBusinessState;
import com.taobao.tixel.magicwand.business.edit.history.ClipModifyAction;
import com.taobao.tixel.magicwand.business.edit.history.UndoManager;
import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrack;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.data.VideoClip;
import com.taobao.tixel.magicwand.business.edit.model.strategy.EditStrategy;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

import java.util.Collections;
import java.util.List;

/**
 * 片段操作
 */
public abstract class ClipOperation<T extends BaseTrack<C>, C extends Clip> implements ClipEventListener {

    /**
     * Supplies the timeline length, the playhead time, layer redraws and the UndoManager used
     * below.
     */
    protected OperationEnvironment timeline;
    /**
     * May be null; the four ClipEventListener callbacks then do nothing.
     */
    protected EditStrategy strategy;
    protected MarvelBox engine;
    protected T track;

    private String trackId;

    public ClipOperation(MarvelBox engine, T track, EditStrategy strategy, OperationEnvironment timeline) {

        this.engine = engine;
        this.track = track;
        this.strategy = strategy;
        this.timeline = timeline;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    /**
     * 将记录的动作应用到片段上。
     *
     * @param clip 片段内容
     */
    protected abstract void applyAction(C clip, ActionState action);

    protected void trimClip(Clip clip, long startUs, long duration) {
        // The end is clamped to the timeline length, but the start is not checked. Example: start
        // 8 s, duration 5 s and a 10 s timeline give 8 s to 10 s.
        long endTimeUs = startUs + duration;
        long durationUs = timeline.getTimelineDurationUs();
        if (endTimeUs > durationUs) {
            endTimeUs = durationUs;
        }
        clip.setStartTimeUs(startUs);
        clip.setEndTimeUs(endTimeUs);
    }

    protected void trimClipToPlayhead(Clip clip, long duration) {
        long startUs = timeline.getCursorTimeUs();
        trimClip(clip, startUs, duration);
    }

    @Override
    public void onClipResized(VideoClip clip) {
        if (strategy != null) {
            strategy.onDeleteRange(track, clip);
        }
    }

    @Override
    public void onClipSplit(VideoClip clip, long timestamp) {
        if (strategy != null) {
            strategy.onExtendHeadBy(track, clip, timestamp);
        }
    }

    @Override
    public void onClipRemoved(VideoClip clip) {
        if (strategy != null) {
            strategy.onShrinkHead(track, clip);
        }
    }

    @Override
    public void onClipChanged(VideoClip clip) {
        if (strategy != null) {
            strategy.onExtendHead(track, clip);
        }
    }

    /**
     * 新增片段。
     *
     * @param clip 片段对象
     */
    public boolean addClip(C clip) {
        // Appends with no space check, then sorts by start time again. The add notifies the
        // track's listener; the sort does not.
        List<C> clips = track.getClipList();
        clips.add(clip);
        Collections.sort(clips, (o1, o2) -> compareByStart(o1, o2));
        return true;
    }

    /**
     * 根据时间戳对clip进行升序排列。
     */
    private static int compareByStart(Clip o1, Clip o2) {
        if (o1.getStartTimeUs() == o2.getStartTimeUs()) {
            return 0;
        } else if (o1.getStartTimeUs() > o2.getStartTimeUs()) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * start and end are fractions of the timeline length, so a 10 s timeline with 0.2 and 0.5
     * gives a 3 s clip from 2 s to 5 s. The checks run in order (range free apart from this clip,
     * at least 100 ms, clip exists, offset cap), and a failure returns false before the engine is
     * touched.
     */
    protected boolean applyClipRange(String clipId, double start, double end, boolean left) {
        long durationUs = timeline.getTimelineDurationUs();
        long startTimeUs = (long) (durationUs * start);
        long endTimeUs = (long) (durationUs * end);

        if (!isRangeAvailable(startTimeUs, endTimeUs, clipId)) {
            return false;
        }

        long myDuration = endTimeUs - startTimeUs;
        // 时长小于100ms不允许裁剪。
        if (myDuration < 100 * 1000) {
            return false;
        }

        Clip clip = getClipById(clipId);
        if (clip == null) {
            return false;
        }

        // A positive timeline offset caps the new length; an offset of 0 or less sets no cap.
        if (clip instanceof TimelineOffsetProvider) {
            TimelineOffsetProvider provider = (TimelineOffsetProvider) clip;
            long maxOffsetUs = provider.getTimelineOffsetUs();
            if (maxOffsetUs > 0 && myDuration > maxOffsetUs) {
                return false;
            }
        }

        // 裁剪引擎数据
        if (left) {
            engine.player.seekTo(startTimeUs, Const.SeekFlag.SeekGoing);
        } else {
            engine.player.seekTo(endTimeUs, Const.SeekFlag.SeekGoing);
        }

        // The source window is reset to start at 0 with the new length, then the clip is placed at
        // startTimeUs. From here on the local boolean named timeline hides the field.
        boolean sourceE = engine.editor.setSourceStartTimeUs(clipId, 0) == 0;
        boolean sourceS = engine.editor.setSourceEndTimeUs(clipId, myDuration) == 0;

        boolean timeline = engine.editor.setClipStartTimeUs(clipId, startTimeUs) == 0;

        boolean success = sourceE && sourceS && timeline;

        // 更新片段时间
        if (success) {
            clip.setStartTimeUs(startTimeUs);
            clip.setEndTimeUs(endTimeUs);
        }

        return success;
    }

    /**
     * Removes the clip from the model only, without telling the engine. Returns true for any
     * non-null clip, even one not on the track.
     */
    public boolean removeClip(C clip) {
        if (clip == null) {
            return false;
        }

        track.getClipList().remove(clip);

        this.timeline.isLooping();

        return true;
    }

    public void cancel() {
        EditBusinessState.getInstance().reset();
    }

    public boolean removeClipById(String clipId) {
        List<C> clips = track.getClipList();
        for (int i = 0; i < clips.size(); i++) {
            C clip = clips.get(i);
            if (clip.getClipId().equals(clipId)) {
                clips.remove(i);
                return true;
            }
        }
        return false;
    }

    protected String getTrackId() {
        return trackId;
    }

    protected String getTrackIdOrEmpty() {
        if (track.getClipCount() <= 0) {
            return "";
        }
        return trackId;
    }

    public C getClipById(String clipId) {
        for (C clip : track.getClipList()) {
            if (TextUtils.equals(clip.getClipId(), clipId)) {
                return clip;
            }
        }
        return null;
    }


    public int deleteClip(final String clipId) {
        final C clip = getClipById(clipId);
        return removeClipFromTrack(clip);
    }

    /**
     * Returns null when the split is not allowed, the string fail when the engine gives no new id,
     * and the new id otherwise.
     */
    public String splitSelectedClip() {
        if (!canSplitSelected()) {
            return null;
        }
        final long splitTimeUs = timeline.getCursorTimeUs();
        final C clip = getSelectedClip();

        String newClipId = engine.editor.splitClip(clip.getClipId(), splitTimeUs);
        if (TextUtils.isEmpty(newClipId)) {
            return "fail";
        }
        // 分割起始的Clip
        C clip1 = (C) clip.copy();
        clip1.setClipId(clip.getClipId());
        clip1.setStartTimeUs(clip.getStartTimeUs());
        clip1.setEndTimeUs(splitTimeUs);
        clip1.setSelected(false);

        // 分割的Clip
        C clip2 = (C) clip.copy();
        clip2.setClipId(newClipId);
        clip2.setStartTimeUs(splitTimeUs);
        clip2.setEndTimeUs(clip.getEndTimeUs());
        clip2.setSelected(true);

        List<C> clips = track.getClipList();
        for (int i = 0; i < clips.size(); i++) {
            C item = clips.get(i);
            // The match is by identity. The original comes out first because insertClip's space
            // check would otherwise see it overlap both halves. Halves that only touch at the
            // split point do not count as overlapping.
            if (item == clip) {
                // 把Clip1和Clip2插入
                clips.remove(clip);
                insertClip(i, clip1);
                insertClip(i + 1, clip2);
                break;
            }
        }

        return newClipId;
    }

    public int deleteSelectedClip() {
        C clip = getSelectedClip();
        return removeClipFromTrack(clip);
    }

    /**
     * Return codes: 0 on success, -4 for a null clip, and -1 when the engine delete does not
     * return 0, which leaves the model unchanged.
     */
    public int removeClipFromTrack(C clip) {
        if (clip == null) {
            return -4;
        }

        // 删除clip
        if (!isSuccess(engine.editor.deleteClip(clip.getClipId()))) {
            return -1;
        }

        track.getClipList().remove(clip);

        this.timeline.isLooping();

        return 0;
    }

    protected boolean isSuccess(int result) {
        return result == 0;
    }

    public void deleteAllClips() {
        List<C> clips = track.getClipList();

        // Walks backwards so removals do not shift clips not yet visited. Clips whose engine
        // delete fails stay on the track.
        for (int i = clips.size() - 1; i >= 0; i--) {
            C c = clips.get(i);
            removeClipFromTrack(c);
        }
    }

    protected boolean canSplitSelected() {
        // 第一步，判断选中的片段能否被切割。前后都应该不小于100ms。
        C clip = getSelectedClip();
        if (clip == null) {
            return false;
        }
        long cursorTimeUs = timeline.getCursorTimeUs();

        // Both pieces must be at least 100,000 µs. Example: a clip from 0 to 1 s with the playhead
        // at 0.05 s leaves a 50,000 µs head, so the split is refused.
        long duration1us = clip.getEndTimeUs() - cursorTimeUs;
        long duration2us = cursorTimeUs - clip.getStartTimeUs();
        return duration1us >= 100000L && duration2us >= 100000L;
    }

    public C getSelectedClip() {
        for (C clip : track.getClipList()) {
            if (clip.isSelected()) {
                return clip;
            }
        }
        return null;
    }

    public List<C> getClips() {
        return track.getClipList();
    }

    private boolean overlapsRange(C clip, long startTimeUs, long endTimeUs) {

        // 判断与区域是否有交集
        if (clip.getStartTimeUs() < endTimeUs && clip.getEndTimeUs() > startTimeUs) {
            return true;
        }

        // 判断尾在区域内
        if (clip.getEndTimeUs() < endTimeUs && clip.getEndTimeUs() > startTimeUs) {
            return true;
        }
        return false;
    }

    public void selectClipById(String clipId) {

        // Selection becomes exclusive: a clip stays selected only if its id matches, and all
        // others are cleared.
        for (C clip : track.getClipList()) {
            clip.setSelected(TextUtils.equals(clip.getClipId(), clipId));
        }

        // 刷新下状态
        timeline.invalidateLayers(256L);
    }

    public boolean deselectClipById(String clipId) {
        for (C clip : track.getClipList()) {
            // Returns true only when a clip with this id was selected; a match that was not
            // selected gives false.
            if (clip.getClipId().equals(clipId) && clip.isSelected()) {
                clip.setSelected(false);
                return true;
            }
        }
        return false;
    }

    public C findClipAt(long timeUs) {
        C selected = null;
        for (C clip : track.getClipList()) {
            // A closed interval where the last match in list order wins, so at a shared boundary
            // the later clip is returned. Nothing is selected.
            final boolean isSelected = timeUs >= clip.getStartTimeUs() && timeUs <= clip.getEndTimeUs();
            if (isSelected) {
                selected = clip;
            }
        }

        return selected;
    }

    public C selectClipAt(long timeUs) {
        C selected = null;
        for (C clip : track.getClipList()) {
            // A half-open interval, so at a boundary shared by two clips the one starting there is
            // selected. Every clip's flag is rewritten, and with overlapping clips the last match
            // is returned.
            final boolean isSelected = timeUs >= clip.getStartTimeUs() && timeUs < clip.getEndTimeUs();
            clip.setSelected(isSelected);
            if (isSelected) {
                selected = clip;
            }
        }

        List<C> clips = track.getClipList();
        // The half-open test misses the exact end of the last clip in the list, so that time
        // selects it here. Example: with clips 0–2 s and 2–4 s, time 4 s selects the second.
        if (selected == null && !clips.isEmpty()) {
            C last = clips.get(clips.size() - 1);
            if (timeUs == last.getEndTimeUs()) {
                last.setSelected(true);
                selected = last;
            }
        }

        if (selected != null) {
            timeline.invalidateLayers(256L);
        }

        return selected;
    }

    public final boolean clearSelection() {
        boolean dirty = false;
        for (C clip : track.getClipList()) {
            // Returns true if any clip was selected before clearing.
            dirty |= clip.isSelected();
            clip.setSelected(false);
        }
        return dirty;
    }

    public final int getType() {
        return track.getType();
    }

    public boolean isRangeAvailable(long startTimeUs, long endTimeUs, String clipId) {
        // The range must lie between 0 and the timeline length and must not overlap any clip
        // except one whose id equals clipId.
        if (startTimeUs < 0 || endTimeUs > timeline.getTimelineDurationUs()) {
            return false;
        }

        // 判断范围是否有重叠
        for (C item : track.getClipList()) {
            if (TextUtils.equals(item.getClipId(), clipId)) {
                continue;
            }
            if (overlapsRange(item, startTimeUs, endTimeUs)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 判断区域内是否没有任何片段。
     */
    public boolean isRangeFree(long startTimeUs, long endTimeUs) {

        return isRangeAvailable(startTimeUs, endTimeUs, "");
    }

    /**
     * 把一个片段插入到指定位置。
     *
     * @param index 如果index == 当前轨道clip数目，则相当于在末尾添加。
     */
    public boolean insertClip(int index, C clip) {
        List<C> clips = track.getClipList();
        // index may equal the size, which appends. An index outside 0..size returns false with no
        // change.
        if (index < 0 || index > clips.size()) {
            return false;
        }

        if (!isSpaceAvailable(clip)) {
            return false;
        }

        clips.add(index, clip);

        return true;
    }

    private boolean isSpaceAvailable(C clip) {
        // Clips of type 2 skip the overlap check; any other clip needs a free range.
        if (clip.getType() == 2) {
            return true;
        }

        return isRangeFree(clip.getStartTimeUs(), clip.getEndTimeUs());
    }

    public void recordAction(int type, @NonNull String cid) {
        EditBusinessState.getInstance().setAction(type, cid);
    }

    public boolean hasPendingAction() {
        ActionState action = EditBusinessState.getInstance().getState();
        // True only when the shared state has a value, an action type other than -1, and a clip id
        // found on this track.
        return EditBusinessState.getInstance().isValueSet() && action.mActionType != -1
                && getClipById(action.mClipId) != null;
    }

    public void applyPendingAction() {
        UndoManager undoManager = timeline.getEditRecorder();
        ActionState state = EditBusinessState.getInstance().getState();
        C target = getClipById(state.mClipId);
        // With pending set, the action goes to every clip on the track; otherwise only to the
        // stored clip, which is skipped if missing. The shared state is reset afterwards either
        // way.
        if (state.pending) {
            List<C> clips = getClips();
            for (C clip : clips) {
                applyActionToClip(undoManager, clip, state);
            }
        } else {
            applyActionToClip(undoManager, target, state);
        }
        EditBusinessState.getInstance().reset();
    }

    private void applyActionToClip(UndoManager editRecorder, C clip, ActionState action) {
        if (clip == null) {
            return;
        }

        // The before copy must come ahead of applyAction and the after copy behind it, so the undo
        // record holds both states. Each clip changed adds its own record.
        final ClipModifyAction messenger = editRecorder.createTransactionOperation(clip.copy());
        applyAction(clip, action);
        messenger.setNewClip(clip.copy());
        String actionName = getActionName(action.mActionType);

        messenger.setActionName(actionName);
        editRecorder.addOperation(messenger);
    }

    private String getActionName(final int actionType) {
        int strId;
        // Action types 1, 2 and 5 get a localized name; any other type gets an empty name.
        switch (actionType) {
        case 1:
            strId = R.string.filter;
            break;
        case 2:
            strId = R.string.change_volume;
            break;
        case 5:
            strId = R.string.sticker;
            break;
        default:
            return "";
        }
        return ResourceUtils.getString(strId);
    }

    public void mirrorClip(String cid) {
        float scaleX = engine.editor.getScale(cid);
        engine.editor.setScaleX(cid, -scaleX);
    }

    public String getClipSource(final String cid) {
        // The engine copy is made at the clip's own start time, and the engine's returned string
        // is passed back unchanged.
        long startTimeUs = engine.editor.getClipStartTimeUs(cid);
        return engine.editor.copyClip(cid, "", startTimeUs);
    }


}
