/*
 * Node description for a silence source; getArguments lists key and value pairs for the sample
 * rate and the channel layout.
 */
package com.taobao.taopai.media.ff.lavfi;

import java.util.ArrayList;

/**
 * A source of silence at the given rate and channel layout.
 */
public class AudioNullSource extends NodeCreateInfo {

  public static final String NAME = "anullsrc";

  public int sampleRate;
  public long channelLayout;

  public AudioNullSource() {
    super(NAME);
  }

  @Override
  Object[] getArguments() {
    ArrayList<Object> arguments = new ArrayList<>();
    // 0 counts as unset and leaves the key out: sampleRate 44100 with channelLayout 0 gives
    // [KEY_SAMPLE_RATE, 44100].
    if (0 != sampleRate) {
      arguments.add(KEY_SAMPLE_RATE);
      arguments.add(sampleRate);
    }
    if (0 != channelLayout) {
      arguments.add(KEY_CHANNEL_LAYOUT);
      arguments.add(channelLayout);
    }
    return arguments.toArray();
  }
}
