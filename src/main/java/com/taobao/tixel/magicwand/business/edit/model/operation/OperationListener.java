/*
 * Receives thumbnail events: ThumbnailCallback reports cached sources and a clip's growing
 * segment; onBitmapReady delivers a bitmap.
 */
package com.taobao.tixel.magicwand.business.edit.model.operation;

import android.graphics.Bitmap;

import com.taobao.tixel.magicwand.business.edit.editor.business.TimelineClip;
import com.taobao.tixel.magicwand.business.edit.thumb.ThumbResult;

public interface OperationListener {
  void onSourceChanged(ThumbResult result);

  void onTrackChanged(TimelineClip timelineSegment);

  void onBitmapReady(Bitmap bitmap);
}
