/*
 * Seek callback with an empty body, so a seek to any position has no effect here.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate;

import com.alibaba.marvel.java.OnSeekListener;

import kotlin.Metadata;

@Metadata
final class SeekListener implements OnSeekListener {
  /**
   * The listener holds no state, so one shared INSTANCE can be reused.
   */
  public static final SeekListener INSTANCE = new SeekListener();

  SeekListener() {
  }

  @Override
  public final void onSeek(long position) {
  }
}
