/*
 * Creates a node bound to the given host; creation may throw IOException.
 */
package com.taobao.taopai.mediafw;

import java.io.IOException;

public interface MediaNodeFactory<N extends MediaNode> {

  N newMediaNode(MediaNodeHost host) throws IOException;

}
