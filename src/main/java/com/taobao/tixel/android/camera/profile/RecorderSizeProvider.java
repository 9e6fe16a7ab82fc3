/*
 * Answers size queries from fixed tables given at construction. MediaRecorder requests get the
 * recorder table and any other class gets the primary table. Preview lookups pick a table by which
 * id list holds the camera id.
 */
package com.taobao.tixel.android.camera.profile;

import android.media.MediaRecorder;

import com.taobao.taopai.util.ArrayUtil;
import com.taobao.tixel.android.camera.CameraSizeProvider;

public class RecorderSizeProvider
  extends CameraSizeProvider
{
  private final int[][] defaultSizes;
  private final int[] primaryIds;
  private final int[][] recorderSizes;
  private final int[] secondaryIds;
  private final int[][] secondarySizes;
  
  public RecorderSizeProvider(int[][] primarySizes, int[] primaryIds, int[][] extraSizes, int[] extraIds, int[][] extraSizes2, int[] extraIds2, int[][] extraSizes3)
  {
    this.defaultSizes = primarySizes;
    this.primaryIds = primaryIds;
    this.secondarySizes = extraSizes;
    this.secondaryIds = extraIds;
    this.recorderSizes = extraSizes2;
  }
  
  @Override
  public int[][] getSizesForCamera(Class<?> cameraKlass)
  {
    // Returns the stored arrays themselves, while getPreviewSizes hands out clones.
    return MediaRecorder.class == cameraKlass ? this.recorderSizes : this.defaultSizes;
  }
  
  @Override
  public int[][] getPreviewSizes(int cameraId)
  {
    // An id in both lists gets the primary table; an id in neither gives null. clone() is shallow,
    // so the inner size arrays stay shared.
    return ArrayUtil.contains(this.primaryIds, cameraId) ? this.defaultSizes.clone() : ArrayUtil.contains(this.secondaryIds, cameraId) ? this.secondarySizes.clone() : null;
  }
  
  @Override
  public int[][] getVideoSizes(int cameraId)
  {
    // No video sizes are kept, so this always returns null.
    return null;
  }
}
