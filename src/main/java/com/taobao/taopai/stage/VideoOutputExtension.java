/*
 * Lets a client send the stage's video frames to a texture output link, applying the change on the
 * host's command queue.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.mediafw.TextureOutputLink;
import com.taobao.tixel.api.input.InputTag;

public class VideoOutputExtension extends AbstractExtension {
  private ExtensionHost host;

  public VideoOutputExtension(ExtensionHost host) {
    this.host = host;
  }

  public void setImageConsumer(InputTag stream) {
    // The cast runs on the queue thread, so a stream that is not a TextureOutputLink fails there,
    // not in the caller.
    host.getCommandQueue().enqueue(() -> {
      this.host.setCaptureOutput((TextureOutputLink) stream);
    });
  }
}
