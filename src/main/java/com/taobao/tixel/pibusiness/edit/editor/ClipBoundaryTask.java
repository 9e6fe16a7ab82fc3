/*
 * Runnable that moves the edit-callback seeks and the operator-manager position to just inside one
 * edge of a clip; atStart, fixed at construction, picks the edge.
 */
package com.taobao.tixel.pibusiness.edit.editor;

import com.taobao.tixel.pimarvel.model.base.BaseClip;

import kotlin.Metadata;

@Metadata
final class ClipBoundaryTask implements Runnable {
  final BaseClip clip;
  final EditorPresenter2 presenter;
  final boolean atStart;

  ClipBoundaryTask(BaseClip clip, EditorPresenter2 presenter, boolean atStart) {
    this.clip = clip;
    this.presenter = presenter;
    this.atStart = atStart;
  }

  @Override
  public final void run() {
    long endTimeUs;
    // Stays 1000 µs inside the clip rather than on its edge: a clip spanning 2,000,000–5,000,000
    // µs gives 2,001,000 at the start or 4,999,000 at the end.
    if (this.atStart) {
      endTimeUs = this.clip.getStartTimeUs() + 1000;
    } else {
      endTimeUs = this.clip.getEndTimeUs() - 1000;
    }
    EditorPresenter2.getEditCallback(this.presenter).seekToStart(endTimeUs);
    EditorPresenter2.getEditCallback(this.presenter).seekToEnd(endTimeUs);
    EditorPresenter2.getOperatorManager(this.presenter).setPosition(endTimeUs);
  }
}
