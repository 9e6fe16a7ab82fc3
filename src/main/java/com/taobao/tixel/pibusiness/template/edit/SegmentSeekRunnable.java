/*
 * Moves playback to the start of a chosen text segment. It seeks the presenter's editor player to
 * that segment's start time with SeekEnd, then refreshes the view with the segment index, start
 * time and total duration.
 */
package com.taobao.tixel.pibusiness.template.edit;

import com.alibaba.marvel.Const;
import com.taobao.tixel.pibusiness.template.edit.textsegment.SegmentData;

final class SegmentSeekRunnable implements Runnable {

  SegmentSeekRunnable(TemplateVideoEditPresenter presenter, Object segment) {
    this.this$0 = presenter;
    this.$segment = segment;
  }


  @Override
  public final void run() {
    // The segment is held as Object; a value that is not a SegmentData throws ClassCastException
    // here, before any seek.
    long startTimeUs = ((SegmentData) this.$segment).startTimeUs;
    TemplateVideoEditPresenter.getEditor(this.this$0).player.seekTo(startTimeUs, Const.SeekFlag.SeekEnd);
    TemplateVideoEditPresenter.getView(this.this$0).updateProgress(
        TemplateVideoEditPresenter.findSegmentIndex(this.this$0, startTimeUs), startTimeUs,
        TemplateVideoEditPresenter.getEditor(this.this$0).player.getDurationUs());
  }
  
  final TemplateVideoEditPresenter this$0;
  
  final Object $segment;
}
