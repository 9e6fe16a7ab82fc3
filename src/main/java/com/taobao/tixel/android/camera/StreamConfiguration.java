/*
 * Setters for preview size, picture size and recording hint, a getter for picture size, and a
 * commit method.
 */
package com.taobao.tixel.android.camera;

public abstract interface StreamConfiguration
{
  public abstract void commit();
  
  public abstract int[] getPictureSize();
  
  public abstract void setPictureSize(int[] size);
  
  public abstract void setPreviewSize(int[] size);
  
  public abstract void setRecordingHint(boolean hint);
}
