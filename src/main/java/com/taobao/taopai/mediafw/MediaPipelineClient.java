/*
 * Receives pipeline events: errors, per-node completion results, progress fractions and state
 * transitions, each tagged with its pipeline.
 */
package com.taobao.taopai.mediafw;

import com.taobao.tixel.api.function.TixelSupplier;

public interface MediaPipelineClient {

  void onError(MediaPipeline pipeline, MediaPipelineException exception);

  void onNodeComplete(MediaPipeline pipeline, TixelSupplier<?>node, int result);

  void onNodeProgress(MediaPipeline pipeline, TixelSupplier<?>node, float progress);

  void onStateTransition(MediaPipeline pipeline);

}
