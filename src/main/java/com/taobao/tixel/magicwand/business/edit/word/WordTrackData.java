/*
 * Track that holds WordItem clips. It passes its clip listener to BaseTrack and reports 8 as its
 * track type.
 */
package com.taobao.tixel.magicwand.business.edit.word;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrack;

public class WordTrackData extends BaseTrack<WordItem> {
  public WordTrackData(@NonNull BaseTrack.ClipListener clipListener) {
    super(clipListener);
  }
  
  @Override
  public int getType() {
    return 8;
  }
}
