package com.taobao.taopai.mediafw;

import com.taobao.tixel.api.function.TixelSupplier;

import java.io.Closeable;

public interface MediaPipeline extends Closeable {

  @Override
  public void close();

  /**
   *
   * @param supplier the supplier
   * @return the id associated with the supplier
   */
  public int getNodeID(TixelSupplier<?> supplier);

  public boolean isStopped();

  /**
   * Forwards a MediaNode command code and its two arguments to the node with this id, and returns
   * a result code.
   */
  public int sendCommand(int nodeId, int what, int arg1, int arg2);

  public void start();

  public void stop();
}
