package com.taobao.taopai.media.ff.lavfi;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * The end of an audio filter graph, where the filtered audio is taken out.
 */
@JSONType(typeName = AudioBufferSink.NAME)
public class AudioBufferSink extends NodeCreateInfo {

  public static final String NAME = "abuffersink";

  public AudioBufferSink() {
    super(NAME);
  }
}
