/*
 * Read-only lookup of camera properties by integer key, typed as boolean, int or object.
 */
package com.taobao.tixel.android.camera;

public abstract interface CameraCharacteristicSet
{
  public abstract boolean getBoolean(int key);
  
  public abstract int getInteger(int key);
  
  public abstract <T> T getObject(int key);
}
