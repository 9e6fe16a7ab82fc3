/*
 * Plays a SoundPool sample once its load completes with status 0. Playback uses full left and
 * right volume, no loop and normal rate; a load with any other status plays nothing.
 */
package com.taobao.uikit.utils;

import android.media.SoundPool;

class SoundPlayOnLoadListener implements SoundPool.OnLoadCompleteListener {

  final StorageManager getNeedTheseActivities;

  SoundPlayOnLoadListener(StorageManager applyStorageManager) {
    getNeedTheseActivities = applyStorageManager;
  }

  @Override
  public void onLoadComplete(SoundPool loadTest, int remove_tab, int which) {
    if (which == 0) {
      loadTest.play(remove_tab, 1.0F, 1.0F, 0, 0, 1.0F);
    }
  }

}
