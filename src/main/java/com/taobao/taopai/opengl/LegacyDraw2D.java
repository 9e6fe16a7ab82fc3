/*
 * Adapts the Draw2D interface onto Draw2DContext. It creates contexts bound to an AssetManager and
 * forwards each parameter-set setter to the matching static Draw2DContext helper, which writes
 * into a ByteBuffer from createParameterSet.
 */
package com.taobao.taopai.opengl;

import android.content.res.AssetManager;

import com.taobao.tixel.graphics.color.ColorInfo;
import com.taobao.tixel.graphics.opengl.Draw2D;

import java.nio.ByteBuffer;

public class LegacyDraw2D implements Draw2D {

  /**
   * Shared by every context that createContext returns.
   */
  private final AssetManager assets;

  public LegacyDraw2D(AssetManager assets) {
    this.assets = assets;
  }

  @Override
  public Draw2DContext createContext() {
    return new Draw2DContext(assets);
  }

  @Override
  public ByteBuffer createParameterSet() {
    return Draw2DContext.createParameterSet();
  }

  @Override
  public void setDstRect(ByteBuffer parameterSet, float left, float top, float right, float bottom) {
    Draw2DContext.setDstRect(parameterSet, left, top, right, bottom);
  }

  @Override
  public void setImageLayout(ByteBuffer parameterSet, int index, int stride, int size, int type, ColorInfo colorInfo) {
    // Only stride, size and type reach the parameter set; index and colorInfo are not forwarded,
    // so calls for different indices are not told apart here.
    Draw2DContext.setImage(parameterSet, stride, size, type);
  }

  @Override
  public void setImageTexture(ByteBuffer parameterSet, int unit, int target, float[] matrix) {
    Draw2DContext.setImageTexture(parameterSet, unit, target, matrix);
  }

  /**
   * Leaves the parameter set unchanged; output layout is not recorded.
   */
  @Override
  public void setOutputLayout(ByteBuffer parameterSet, int stride, int size, int type, ColorInfo colorInfo) {

  }

  @Override
  public void setSrcRect(ByteBuffer parameterSet, float left, float top, float right, float bottom) {
    Draw2DContext.setSrcRect(parameterSet, left, top, right, bottom);
  }

}
