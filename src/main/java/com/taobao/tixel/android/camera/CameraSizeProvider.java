/*
 * Supplies size tables, each an int[][], per camera id or per capture API class; preview and video
 * lookups may return null.
 */
package com.taobao.tixel.android.camera;

import androidx.annotation.Nullable;

public abstract class CameraSizeProvider
{
  @Nullable
  public abstract int[][] getPreviewSizes(int cameraId);
  
  public abstract int[][] getSizesForCamera(Class<?> cameraKlass);
  
  @Nullable
  public abstract int[][] getVideoSizes(int cameraId);
}
