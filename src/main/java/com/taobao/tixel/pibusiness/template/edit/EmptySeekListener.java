/*
 * Seek listener whose onSeek ignores every position, so it holds no state and one static INSTANCE
 * is reused.
 */
package com.taobao.tixel.pibusiness.template.edit;

import com.alibaba.marvel.java.OnSeekListener;

final class EmptySeekListener implements OnSeekListener {

  @Override
  public final void onSeek(long position) {}
  public static final EmptySeekListener INSTANCE;
  
  static {
    INSTANCE = new EmptySeekListener();
  }
}
