/*
 * Feeds frames from the thumbnail loader back into an AbstractTrackOperator. Each frame inside its
 * clip's source range joins a shared list set on the TimelineClip, and every result is added to
 * the operator's track. It reads the operator's listener, engine, timeline and track fields
 * directly.
 */
package com.taobao.tixel.magicwand.business.edit.model.operation;

import com.taobao.tixel.magicwand.business.edit.editor.business.ThumbFrame;
import com.taobao.tixel.magicwand.business.edit.editor.business.TimelineClip;
import com.taobao.tixel.magicwand.business.edit.model.data.EffectTrack2;
import com.taobao.tixel.magicwand.business.edit.model.data.VideoClip;
import com.taobao.tixel.magicwand.business.edit.thumb.ThumbListener;
import com.taobao.tixel.magicwand.business.edit.thumb.ThumbResult;

import java.util.List;

/**
 * Collects the thumbnails of a clip and forwards them to the operator's listener.
 */
class ThumbnailCallback implements ThumbListener {
  final AbstractTrackOperator                   operator;
  final           float      frameRate;
  final           VideoClip  clip;
  final           List       thumbnails;
  final           TimelineClip trackResult;

    ThumbnailCallback(AbstractTrackOperator operator, float frameRate, VideoClip clip, List thumbnails, TimelineClip trackResult) {
      this.operator = operator;
      this.frameRate = frameRate;
      this.clip = clip;
      this.thumbnails = thumbnails;
      this.trackResult = trackResult;
    }

    @Override
    public void onThumbReady(ThumbResult result, ThumbFrame frame, int position) {
      // The position is a frame index at frameRate, so position 45 at 30 fps is 1,500,000 us.
      // Frames are kept from source start to source start plus duration, both ends included.
      long timestamp = (long) (position * 1000000L / frameRate);
      if (timestamp >= clip.getSourceStartTimeUs() && timestamp <= clip.getSourceStartTimeUs() + clip.getDurationUs()) {
        thumbnails.add(frame);
        trackResult.setSegments(thumbnails);
      }
      // Called for every frame, including ones outside the range.
      if (operator.listener != null) {
        operator.listener.onTrackChanged(trackResult);
      }
      ((EffectTrack2)operator.track).addEffect(result);
    }

    @Override
    public void onThumbCached(ThumbResult result) {
      // Once the engine is destroyed, cached results are dropped.
      if (operator.engine.isDestroy()) {
        return;
      }
      ((EffectTrack2)operator.track).addEffect(result);
      // Layer 4096 is repainted only when there is a listener to notify.
      if (operator.listener != null) {
        operator.timeline.invalidateLayers(4096L);
        operator.listener.onSourceChanged(result);
      }
    }
  }
