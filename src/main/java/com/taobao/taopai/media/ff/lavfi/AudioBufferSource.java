/*
 * Describes an abuffer node and turns its set fields into the name and value pairs that the graph
 * builder writes.
 */
package com.taobao.taopai.media.ff.lavfi;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

import java.util.ArrayList;

@JSONType(typeName = AudioBufferSource.NAME)
public class AudioBufferSource extends NodeCreateInfo {

  public static final String NAME = "abuffer";

  /**
   * Numeric layout and format; when they are set (nonzero, or not -1) they win over the string
   * forms below.
   */
  public long ichannelLayout;
  public int isampleFormat = -1;
  
  @JSONField(name = "channel_layout")
  public String channelLayout;
  
  @JSONField(name = "sample_fmt")
  public String sampleFormat;

  @JSONField(name = "sample_rate")
  public int sampleRate;

  @JSONField(name = "channels")
  public int channelCount;
  
  public AudioBufferSource() {
    super(NAME);
  }
  
  /**
   * Options are added in a fixed order: rate, format, channels, layout. Unset values are skipped,
   * so rate 48000 and format 1 alone give sample_rate, 48000, sample_fmt, 1.
   */
  @Override
  Object[] getArguments() {
    ArrayList<Object> arguments = new ArrayList<>();

    if (0 != sampleRate) {
      arguments.add(KEY_SAMPLE_RATE);
      arguments.add(sampleRate);
    }

    if (-1 != isampleFormat) {
      arguments.add(KEY_SAMPLE_FORMAT);
      arguments.add(isampleFormat);
    } else if (null != sampleFormat) {
      arguments.add(KEY_SAMPLE_FORMAT);
      arguments.add(sampleFormat);
    }

    if (0 != channelCount) {
      arguments.add(KEY_CHANNEL_COUNT);
      arguments.add(channelCount);
    }

    if (0 != ichannelLayout) {
      arguments.add(KEY_CHANNEL_LAYOUT);
      arguments.add(ichannelLayout);
    } else if (null != channelLayout) {
      arguments.add(KEY_CHANNEL_LAYOUT);
      arguments.add(channelLayout);
    }

    return arguments.toArray();
  }
}
