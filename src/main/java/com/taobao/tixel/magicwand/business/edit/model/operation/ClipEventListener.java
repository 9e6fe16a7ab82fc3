/*
 * Callbacks for a clip that is changed, removed, resized, or split at a point given in
 * microseconds.
 */
package com.taobao.tixel.magicwand.business.edit.model.operation;

import com.taobao.tixel.magicwand.business.edit.model.data.VideoClip;

public interface ClipEventListener {
  void onClipChanged(VideoClip changedClip);

  void onClipRemoved(VideoClip clip);

  void onClipResized(VideoClip clip);

  void onClipSplit(VideoClip clip, long pointUs);
}
