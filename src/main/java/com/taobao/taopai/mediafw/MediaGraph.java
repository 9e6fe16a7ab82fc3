/*
 * Declares a graph in which nodes are created by id through factories, linked port to port, and
 * looked up later.
 */
package com.taobao.taopai.mediafw;

import com.taobao.tixel.api.function.TixelSupplier;

import java.io.IOException;

public interface MediaGraph {

  static final int NO_ID = -1;

  <N extends MediaNode> TixelSupplier<N> addNode(int id, String name, MediaNodeFactory<N> factory) throws IOException;

  /**
   * Both nodes are named by the suppliers that addNode or findNode returned.
   */
  void connect(TixelSupplier<?>upstreamSupplier, int upstreamPort, TixelSupplier<?>downstreamSupplier, int downstreamPort);

  <N extends MediaNode> TixelSupplier<N> findNode(int id);

  <N extends MediaNode> boolean isSourceConnected(TixelSupplier<N>supplier, int sourcePortIndex);

}
