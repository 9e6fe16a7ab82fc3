/*
 * Callback given a pipeline and its graph to alter, returning an int status.
 */
package com.taobao.taopai.mediafw;

import java.io.IOException;

public interface MediaGraphClient {

  int mutate(MediaPipeline pipeline, MediaGraph graph) throws IOException;

}
