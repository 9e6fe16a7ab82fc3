/*
 * Timeline context for track operators: undo recorder, duration and scale, cursor, looping,
 * progress, thumbnail loader and cache, the engine, and clip and track indexes.
 */
package com.taobao.tixel.magicwand.business.edit.model.operation;

import com.taobao.tixel.magicwand.business.edit.history.UndoManager;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.progress.ProgressOperation;
import com.taobao.tixel.magicwand.business.edit.thumb.ThumbCache;
import com.taobao.tixel.magicwand.business.edit.thumb.ThumbnailCache;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

public interface OperationEnvironment {
  UndoManager getEditRecorder();

  long getTimelineDurationUs();

  long getTimelineScaleUs();

  /**
   * Takes a mask value; this package passes 4096 and 32768 to repaint chosen layers.
   */
  void invalidateLayers(long layerMask);

  ThumbnailCache getTimelineView();

  ThumbCache getThumbnailLoader();

  MarvelBox getMarvelEditor();

  long getCursorTimeUs();

  boolean isLooping();

  ProgressOperation getProgressTracker();

  public int indexOfClip(Clip clip);

  public int indexOfTrack(Clip targetClip);
}
