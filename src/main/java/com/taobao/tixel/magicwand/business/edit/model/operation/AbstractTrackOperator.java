/*
 * Edits a video track through the engine's editor and keeps the clip model in step: volume, speed,
 * filters, transitions, splitting and replacing a clip's source. Most edits call engine.editor
 * first and change the model only when isSuccess accepts the result code. Speed and source changes
 * store before and after copies as ClipModifyAction records on the timeline's undo recorder.
 * Filter edits write to the shared EditBusinessState singleton, and applyAction later copies an
 * ActionState's value into a clip. Thumbnails arrive through ThumbnailCallback into the track, and
 * buildThumbnails lays them over a clip's span using fps.
 */
package com.taobao.tixel.magicwand.business.edit.model.operation;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.taobao.tao.log.TLog;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.editor.business.ActionState;
import com.taobao.tixel.magicwand.business.edit.editor.business.EditBusinessState;
import com.taobao.tixel.magicwand.business.edit.editor.business.ThumbFrame;
import com.taobao.tixel.magicwand.business.edit.editor.business.TimelineClip;
import com.taobao.tixel.magicwand.business.edit.editor.view.ThumbView;
import com.taobao.tixel.magicwand.business.edit.filter.FilterData;
import com.taobao.tixel.magicwand.business.edit.history.ClipModifyAction;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.data.EffectTrack2;
import com.taobao.tixel.magicwand.business.edit.model.data.VideoClip;
import com.taobao.tixel.magicwand.business.edit.model.strategy.EditStrategy;
import com.taobao.tixel.magicwand.business.edit.thumb.ThumbResult;
import com.taobao.tixel.magicwand.business.edit.transfer.TransferData;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the concrete clip type through createClip and the thumbnail type through
 * getThumbnailType.
 */
public abstract class AbstractTrackOperator<T extends EffectTrack2<C>, C extends VideoClip> extends ClipOperation implements ReplaceableOperation, VolumeControllable {
  protected OperationListener listener;
  /**
   * Thumbnails per second of source. The default of 1 means one thumb per second. Change it
   * through setFps so the layers repaint.
   */
  private float fps = 1f;

  public AbstractTrackOperator(MarvelBox engine, T track, EditStrategy strategy, OperationEnvironment timeline) {
    super(engine, track, strategy, timeline);
  }

  /**
   * Changes only the model. A null or non-Integer value leaves the clip as it is.
   */
  private void applyAction(C clip, ActionState actionState) {
    if (actionState.mValue == null||!(actionState.mValue instanceof Integer)) {
      return;
    }
    int actionValue = (int) actionState.mValue;
    clip.setVolume(actionValue);
  }

  /**
   * Keeps the engine's filter name and id extras matching the model. A null filter clears the name
   * and writes id 0.
   */
  private void applyFilter(@NonNull C clip, FilterData filterData) {
    //set clip filter
    clip.setFilter(filterData);
    //Set filter data to marvel
    if (filterData != null) {
      engine.editor.setClipExtra(clip.getClipId(), "qinpai_filter_name", filterData.mMaterialDetail.getName());
      engine.editor.setClipExtra(clip.getClipId(), "qinpai_filter_id",String.valueOf(filterData.mMaterialDetail.getTid()));
    } else {
      engine.editor.setClipExtra(clip.getClipId(), "qinpai_filter_name", "");
      engine.editor.setClipExtra(clip.getClipId(), "qinpai_filter_id","0");
    }
  }

  /**
   * Returns true whatever removeLookup reports, and marks the state as applying to all clips. The
   * clips' model follows when the pending action is applied.
   */
  private boolean clearAllFilters() {
    // Runs for every clip and ignores each removeLookup result.
    for (C clip : (List<C>) getClips()) {
      engine.editor.removeLookup(clip.getClipId());
    }
    EditBusinessState.getInstance().setPending(true);
    EditBusinessState.getInstance().setValue(null);
    return true;
  }

  /**
   * Returns false with no selection. The shared state is set only if the engine removed the lookup;
   * the model follows when the pending action is applied.
   */
  private boolean clearSingleFilter() {
    VideoClip selectedClip = (VideoClip) getSelectedClip();
    if (selectedClip == null) {
      return false;
    }
    int result = engine.editor.removeLookup(selectedClip.getClipId());
    if (isSuccess(result)) {
      EditBusinessState.getInstance().setPending(false);
      EditBusinessState.getInstance().setValue(null);
    }
    return isSuccess(result);
  }

  /**
   * Unlocks the clip and sets or clears its transition. It then reads the transition duration and
   * the clip's start and end back from the engine, so the model matches the engine's timing.
   */
  private void applyTransferData(C clip, ActionState actionState) {
    clip.setLocked(false);
    clip.setTransfer(actionState.mValue != null ? (TransferData) actionState.mValue : null);
    if (clip.getTransfer() != null) {
      clip.getTransfer().mDurationUs = engine.editor.getTransitionDurationUs(clip.getClipId());
    }
    long startTimeUs = engine.editor.getClipStartTimeUs(clip.getClipId());
    long endTimeUs = engine.editor.getClipEndTimeUs(clip.getClipId());
    clip.setStartTimeUs(startTimeUs);
    clip.setEndTimeUs(endTimeUs);
  }

  /**
   * Intensity is set to full either way. The shared state follows only a successful lookup; the
   * model follows when the pending action is applied, so its undo record starts from the clip as
   * it was.
   */
  private boolean setFilterForClip(FilterData filterData) {
    VideoClip selectedClip = (VideoClip) getSelectedClip();
    if (selectedClip == null) {
      return false;
    }
    int result = engine.editor.setLookupPath(selectedClip.getClipId(), filterData.mMaterialPath);
    engine.editor.setLookupIntensity(selectedClip.getClipId(), 1.0f);
    if (isSuccess(result)) {
      EditBusinessState.getInstance().setPending(false);
      EditBusinessState.getInstance().setValue(filterData);
    }
    return isSuccess(result);
  }

  /**
   * Sets the lookup on clips in list order and stops at the first failure. Clips handled before
   * that failure keep the new lookup in the engine. The shared state changes only if every clip
   * succeeded. An empty track returns true.
   */
  private boolean setFilterForAllClips(FilterData filterData) {
    boolean success = true;
    for (C clip : (List<C>) getClips()) {
      int result = engine.editor.setLookupPath(clip.getClipId(), filterData.mMaterialPath);
      engine.editor.setLookupIntensity(clip.getClipId(), 1.0f);
      success &= isSuccess(result);
      if (!success) {
        break;
      }
    }
    if (success) {
      EditBusinessState.getInstance().setPending(true);
      EditBusinessState.getInstance().setValue(filterData);
    }
    return success;
  }


  /**
   * Thumbnail type that replaceMainClip passes to the loader.
   */
  protected abstract int getThumbnailType();

  /**
   * Blanks the three extras that addTransition writes. This runs after a successful
   * removeTransition, and on the first half of a split, whose transition moves to the second half.
   */
  private void clearTransitionExtras(String clipId) {
    engine.editor.setClipExtra(clipId, "qinpai_transition_id", "");
    engine.editor.setClipExtra(clipId, "qinpai_transition_name", "");
    engine.editor.setClipExtra(clipId, "qinpai_transition_mode", "");
  }

  /**
   * Returns -2 with no clip, or -1 if either the effect call or the duration call fails. Otherwise
   * it returns the engine's success code. Extras are written only after both calls succeed, and
   * the model clip's transfer is not touched here.
   */
  public int addTransition(C selectedClip, TransferData transferData, long durationUs) {
    if (selectedClip == null) {
      return -2;
    }
    int result = engine.editor.setTransitionEffect(selectedClip.getClipId(), transferData.mMaterialPath, transferData.mMode);
    if (isSuccess(result)) {
      result = engine.editor.setTransitionDurationUs(selectedClip.getClipId(), durationUs);
      if (isSuccess(result)) {
        engine.editor.setClipExtra(selectedClip.getClipId(), "qinpai_transition_id", "" + transferData.mMaterialDetail.getTid());
        engine.editor.setClipExtra(selectedClip.getClipId(), "qinpai_transition_name", transferData.mMaterialDetail.getName());
        engine.editor.setClipExtra(selectedClip.getClipId(), "qinpai_transition_mode", transferData.mMode);
      }
    }
    if (!isSuccess(result)) {
      return -1;
    }
    return result;
  }


  @Override
  public void applyAction(Clip clip, ActionState actionState) {
    dispatchAction((C) clip, actionState);
  }

  protected void generateThumbnails(VideoClip newClip, int thumbSize, int type, float fps) {
    ArrayList<ThumbFrame> frames = new ArrayList<>();
    // Covers the clip's timeline start to end. ThumbnailCallback fills this segment and the frame
    // list as frames arrive.
    TimelineClip timelineSegment = new TimelineClip(newClip.getStartTimeUs(), newClip.getEndTimeUs());
    // The callback holds the clip itself, not a copy, so later edits to the clip change which
    // frames it keeps.
    timeline.getThumbnailLoader().requestThumbs(newClip.getPath(), newClip.getOffsetUs(), thumbSize, type, fps, new ThumbnailCallback(this, fps, newClip, frames, timelineSegment));
  }


  public void setListener(OperationListener listener) {
    this.listener = listener;
  }


  @Override
  public String splitSelectedClip() {
    if (!canSplitSelected()) {
      return null;
    }
    long splitPointUs = timeline.getCursorTimeUs();
    VideoClip selectedClip = (VideoClip) getSelectedClip();
    Pair<C, C> clipPair = splitClip((C) selectedClip, splitPointUs);
    if (clipPair == null) {
      TLog.loge("deepediting", "DefaultTrackOperator", "marvel splitClip fail, clipId = " + selectedClip.getClipId());
      return "fail";
    }
    return clipPair.second.getClipId();
  }

  public float getClipSpeed() {
    VideoClip selectedClip = (VideoClip) getSelectedClip();
    if (selectedClip == null) {
      return 0;
    }
    return selectedClip.getSpeed();
  }

  /**
   * Source time the selected clip covers: its duration times its speed. For example, 2,000,000 us
   * at speed 1.5 covers 3,000,000 us. Returns 0 with no selection.
   */
  public long getScaledDuration() {
    VideoClip selectedClip = (VideoClip) getSelectedClip();
    if (selectedClip == null) {
      return 0;
    }
    return (long) (selectedClip.getDurationUs() * selectedClip.getSpeed());
  }

  /**
   * Reads the selection from the locked flag and returns the first locked clip in track order, or
   * null.
   */
  public C findSelectedClip() {
    for (C clip : (List<C>) getClips()) {
      if (clip.isLocked()) {
        return clip;
      }
    }
    return null;
  }

  /**
   * Set some clip(specified by clipId) volume
   */
  public boolean setClipVolume(String clipId, int volume) {
    VideoClip selectedClip = (VideoClip) getClipById(clipId);
    if (selectedClip == null) {
      return false;
    }
    // The volume is a percentage turned into a factor, so 50 becomes 0.5. The shared state keeps
    // the percentage, and the model clip's volume is not changed here.
    final int result = engine.editor.setClipVolume(selectedClip.getClipId(), volume * 1.0f / 100.0f);
    if (isSuccess(result)) {
      EditBusinessState.getInstance().setValue(volume);
      return true;
    }
    TLog.loge("deepediting", "DefaultTrackOperator", "marvel changeVolume fail,code = " + result + " clipId = " + clipId);
    return false;
  }


  /**
   * Split one clip
   *
   * @param clip         the clip that be split
   * @param splitPointUs the spilt point of timeline
   * @return a pair of split clip
   */
  public Pair<C, C> splitClip(C clip, long splitPointUs) {
    // The engine splits first. An empty id means the split failed, and the model is left
    // untouched.
    String newClipId = engine.editor.splitClip(clip.getClipId(), splitPointUs);
    if (TextUtils.isEmpty(newClipId)) {
      return null;
    }
    // The first half keeps the original id and source start and now ends at the split point.
    C tempClip = createClip(clip.getClipId(), clip.getPath(), clip.getOffsetUs(), clip.getSourceStartTimeUs(), clip.getStartTimeUs(), splitPointUs, clip.getSpeed(), clip.getVolume());
    // The second half skips the source the first half uses at the clip's speed. For example,
    // source start 1,000,000 plus a 2,000,000 us first half at speed 2 gives 5,000,000.
    long sourceStartTimeUs = (long) (clip.getSourceStartTimeUs() + tempClip.getDurationUs() * clip.getSpeed());
    C splitClip = createClip(newClipId, clip.getPath(), clip.getOffsetUs(), sourceStartTimeUs, splitPointUs, clip.getEndTimeUs(), clip.getSpeed(), clip.getVolume());
    splitClip.setSelected(true);
    // A transition leads into the next clip, so it moves to the second half, and the first half's
    // engine extras are blanked.
    if (clip.getTransfer() != null) {
      //Set transfer effect for clip
      splitClip.setTransfer(clip.getTransfer());
      clearTransitionExtras(tempClip.getClipId());
    }
    if (clip.getFilter() != null) {
      //Set filter effect fo clip
      applyFilter(tempClip, clip.getFilter());
      applyFilter(splitClip, clip.getFilter());
    }
    //replace the original clip with its two parts
    List<C> clipList = ((EffectTrack2<C>) track).getClipList();
    // Matches by identity. If the clip is not in the list, the halves are built but not inserted.
    for (int i = 0; i < clipList.size(); i++) {
      if (clipList.get(i) == clip) {
        // Removing first lets index i take the first half and i + 1 the second, which keeps the
        // track order.
        clipList.remove(clip);
        insertClip(i, tempClip);
        insertClip(i + 1, splitClip);
        break;
      }
    }
    return new Pair(tempClip, splitClip);
  }

  protected abstract C createClip(String playSchemeId, String path, long importInPointUs, long originStartTime, long startTimeUs, long endTimeUs, float speed, int volume);

  /**
   * Action types 2, 6 and 1 map to the labelled cases. Any other type does nothing.
   */
  public void dispatchAction(C selectedClip, ActionState actionState) {
    switch (actionState.mActionType) {
      // volume
      case 2:
        applyAction(selectedClip, actionState);
        break;
      // transition
      case 6:
        applyTransferData(selectedClip, actionState);
        break;
      // filter
      case 1:
        applyFilter(selectedClip, actionState.mValue == null ? null : (FilterData) actionState.mValue);
        break;
    }
  }

  public void replaceMainClip(String path, long importInPointUs, long offsetUs) {
    VideoClip selectedClip = (VideoClip) getSelectedClip();
    if (selectedClip == null) {
      return;
    }
    // Everything below is recorded under the ReplaceMainClip transaction. It is committed on
    // success and cancelled on failure.
    timeline.getEditRecorder().transact("ReplaceMainClip");
    //change clip path in editor
    int result = engine.editor.changeClipRes(selectedClip.getClipId(), path, importInPointUs, importInPointUs + getScaledDuration());
    if (isSuccess(result)) {
      // The before copy is taken ahead of the setters, so undo restores the old source.
      ClipModifyAction action = timeline.getEditRecorder().createTransactionOperation(selectedClip.copy());
      selectedClip.setPath(path);
      selectedClip.setSourceStartTimeUs(importInPointUs);
      selectedClip.setOffsetUs(offsetUs);
      generateThumbnails(selectedClip, ThumbView.thumbSize, getThumbnailType(), 1.0f);
      action.setNewClip(selectedClip.copy());
      action.setActionName(ResourceUtils.getString(R.string.replace));
      timeline.getEditRecorder().addOperation(action);
      timeline.getEditRecorder().commit("ReplaceMainClip");
    } else {
      timeline.getEditRecorder().cancelAction("ReplaceMainClip");
    }
  }

  public boolean setFilter(FilterData filterData, boolean isPending) {
    // Written before the work. The helpers write the same value again on success, so on failure
    // the flag stays as passed.
    EditBusinessState.getInstance().setPending(isPending);
    if (isPending) {
      return setFilterForAllClips(filterData);
    } else {
      return setFilterForClip(filterData);
    }
  }

  /**
   * Re-packs each clip that starts after pointUs against its predecessor, keeping its length and
   * recording the move for undo. It walks in list order, so each clip reads a predecessor end that
   * has already been moved.
   */
  protected void shiftClipsAfter(long pointUs) {
    //set time
    for (int i = 0; i < ((EffectTrack2<C>) track).getClipList().size(); i++) {
      VideoClip selectedClip = ((EffectTrack2<C>) track).getClipList().get(i);
      if (selectedClip.getStartTimeUs() > pointUs) {
        ClipModifyAction action = timeline.getEditRecorder().createTransactionOperation(selectedClip.copy());
        long duration = selectedClip.getEndTimeUs() - selectedClip.getStartTimeUs();
        if (i == 0) {
          selectedClip.setStartTimeUs(0);
        } else {
          VideoClip pre = ((EffectTrack2<C>) track).getClipList().get(i - 1);
          // A transition overlaps the two clips. For example, a predecessor ending at 5,000,000
          // with a 500,000 transition moves a 2,000,000 us clip to 4,500,000 to 6,500,000.
          if (pre.getTransfer() != null) {
            selectedClip.setStartTimeUs(pre.getEndTimeUs() - pre.getTransfer().mDurationUs);
          } else {
            selectedClip.setStartTimeUs(pre.getEndTimeUs());
          }
        }
        selectedClip.setEndTimeUs(selectedClip.getStartTimeUs() + duration);
        action.setNewClip(selectedClip.copy());
        timeline.getEditRecorder().addOperation(action);
      }
    }
  }


  /**
   * A clip that already has a transition passes. Otherwise there must be a next clip, and both
   * clips must be longer than 200,000 us (0.2 s).
   */
  public boolean canAddTransition(C selectedClip) {
    TransferData transferData = selectedClip.getTransfer();
    if (transferData != null) {
      return true;
    }
    C nextClip = getNextClip(selectedClip);
    if (nextClip == null) {
      return false;
    }
    if (selectedClip.getDurationUs() <= 200000L || nextClip.getDurationUs() <= 200000L) {
      return false;
    }
    return true;
  }

  /**
   * Matches by identity. Returns null for the last clip or for a clip not on the track.
   */
  public C getNextClip(C selectedClip) {
    List<C> clipList = ((EffectTrack2<C>) track).getClipList();
    for (int i = 0; i < clipList.size(); i++) {
      if (clipList.get(i) == selectedClip && i < clipList.size() - 1) {
        return clipList.get(i + 1);
      }
    }
    return null;
  }

  public List<ThumbFrame> buildThumbnails(C clip) {
    // Uses the cached thumbnails for the clip's source path. It gives null if they are missing or
    // empty, or if either duration is not positive.
    ThumbResult result = ((EffectTrack2<C>) track).findEffectById(clip.getPath());
    if(result==null||result.frames.isEmpty()||result.mDurationUs<=0){
      return null;
    }
    long scale = timeline.getTimelineDurationUs();
    if (scale <= 0) {
      return null;
    }
    // Once the next scaling is applied, this holds a strip width rather than a time: thumbSize ×
    // fps × clip seconds. For example, thumbSize 100, fps 1, scale 10,000,000 gives 1000, and a
    // 3,500,000 us clip then gives 350.
    int timelineSegmentDurationUs = (int) (ThumbView.thumbSize * fps * scale / 1000000f);
    int step = ThumbView.thumbSize;
    int frameCount = result.frames.size();
    List<ThumbFrame> thumbFrames = new ArrayList<>();
    timelineSegmentDurationUs = (int) (timelineSegmentDurationUs * clip.getDurationUs() / scale);
    long segmentEndUs = (long) (clip.getSourceStartTimeUs() + clip.getDurationUs() * clip.getSpeed());
    // Maps source time to a frame index in proportion to the cached duration, clamped to the last
    // frame below.
    int thumbStartIndex = (int) (clip.getSourceStartTimeUs() * frameCount / result.mDurationUs);
    int thumbEndIndex = (int) (segmentEndUs * frameCount / result.mDurationUs);
    if (thumbStartIndex >= frameCount) {
      thumbStartIndex = frameCount - 1;
    }
    if (thumbEndIndex >= frameCount) {
      thumbEndIndex = frameCount - 1;
    }
    // Frames to advance per thumb. For example, fps 1 gives 30.
    int thumbIncrement = (int) (30.0f / fps);
    int begin = thumbStartIndex;
    long duration = timelineSegmentDurationUs;
    int sampleRate = (int) (1000000f / fps);
    // Source time past the last whole thumb boundary. If it is nonzero, the first thumb is
    // partial.
    long offsetUs = clip.getSourceStartTimeUs() % sampleRate;
    if (offsetUs > 0) {
      ThumbFrame firstFrame = ThumbFrame.copyOf(result.frames.get(begin));
      // For example, source start 1,250,000 at fps 1 gives offset 250,000, which is progress 25,
      // and the remaining width shrinks by 75 of a 100 step.
      firstFrame.progress = (int) ((offsetUs * 100L) / sampleRate);
      firstFrame.maxProgress = 100;
      thumbFrames.add(firstFrame);
      begin = begin + thumbIncrement;
      duration = (long) (duration - step * (1f - firstFrame.progress * 1.0f / 100));
    }
    // Adds at least one thumb. Each full step takes maxProgress 100, and the last shorter piece is
    // cut in proportion. For example, 350 with step 100 gives 100, 100, 100 and 50.
    do {
      if (begin > thumbEndIndex) {
        begin = thumbEndIndex;
      }
      ThumbFrame frame = ThumbFrame.copyOf(result.frames.get(begin));
      if (duration < step) {
        frame.progress = 0;
        frame.maxProgress = (int) ((duration * 100L) / step);
      } else {
        frame.progress = 0;
        frame.maxProgress = 100;
      }
      thumbFrames.add(frame);
      begin = begin + thumbIncrement;
      duration -= step;
    } while (duration > 0);
    if (thumbFrames.isEmpty()) {
      int segmentCount = timelineSegmentDurationUs / step;
      while (segmentCount >= 0) {
        segmentCount--;
        thumbFrames.add(result.frames.get(0));
      }
    }
    return thumbFrames;
  }

  public float getFps() {
    return fps;
  }

  /**
   * Like setFilter, isPending picks all clips rather than only the selected one.
   */
  public boolean clearFilter(boolean isPending) {
    if (isPending) {
      return clearAllFilters();
    } else {
      return clearSingleFilter();
    }
  }

  protected boolean setClipSpeed(String clipId, float speed) {
    VideoClip selectedClip = (VideoClip) getClipById(clipId);
    if (selectedClip == null) {
      return false;
    }
    final int result = engine.editor.setClipSpeed(clipId, speed);
    if (isSuccess(result)) {
      ClipModifyAction action = timeline.getEditRecorder().createTransactionOperation(selectedClip.copy());
      // The local holds the new timeline length, keeping the source covered unchanged. For
      // example, 4,000,000 us at speed 1 set to speed 2 becomes 2,000,000 us.
      long startTimeUs = (long) (selectedClip.getSpeed() * selectedClip.getDurationUs() / speed);
      selectedClip.setSpeed(speed);
      selectedClip.setEndTimeUs(selectedClip.getStartTimeUs() + startTimeUs);
      //save action data to model and push action to timeline's undo stack
      action.setNewClip(selectedClip.copy());
      action.setActionName(ResourceUtils.getString(R.string.changespeed));
      timeline.getEditRecorder().addOperation(action);
      // Clips after this one are moved onto its new end. Their records go to the same recorder
      // after this clip's record.
      shiftClipsAfter(selectedClip.getStartTimeUs());
      return true;
    }
    TLog.loge("deepediting", "DefaultTrackOperator", "marvel changeSpeed fail,code = " + result + " clipId = " + clipId);
    return false;
  }

  public void setFps(float fps) {
    // Layers are invalidated only on a real change, so setting the same value does not repaint.
    boolean changed = this.fps != fps;
    this.fps = fps;
    if (changed) {
      timeline.invalidateLayers(32768L);
    }
  }


  /**
   * Same return codes as addTransition: -2 with no clip and -1 on engine failure. Only the engine
   * extras are cleared, not the model clip's transfer.
   */
  public int removeTransition(String clipId) {
    VideoClip selectedClip = (VideoClip) getClipById(clipId);
    if (selectedClip == null) {
      return -2;
    }
    int result = engine.editor.removeTransition(selectedClip.getClipId());
    if (isSuccess(result)) {
      clearTransitionExtras(clipId);
    }
    if (!isSuccess(result)) {
      return -1;
    }
    return result;
  }
}
