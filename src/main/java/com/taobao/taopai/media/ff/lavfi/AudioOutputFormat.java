/*
 * Node description for the format conversion filter; getArguments pairs each list of allowed
 * values with its key in one flat list.
 */
package com.taobao.taopai.media.ff.lavfi;

import java.util.ArrayList;

/**
 * Converts its input to one of the listed sample rates, sample formats and channel layouts.
 */
public class AudioOutputFormat extends NodeCreateInfo {

  public static final String NAME = "aformat";

  public int[] sampleRateList;
  public int[] isampleFormatList;
  public long[] ichannelLayoutList;

  public AudioOutputFormat() {
    super(NAME);
  }

  @Override
  Object[] getArguments() {
    ArrayList<Object> arguments = new ArrayList<>();
    // A null list is left out, while an empty array is passed on as it is. The arrays themselves
    // are added, not copied, so later changes to them show up in the returned arguments.
    if (null != sampleRateList) {
      arguments.add(KEY_SAMPLE_RATE_LIST);
      arguments.add(sampleRateList);
    }
    if (null != isampleFormatList) {
      arguments.add(KEY_SAMPLE_FORMAT_LIST);
      arguments.add(isampleFormatList);
    }
    if (null != ichannelLayoutList) {
      arguments.add(KEY_CHANNEL_LAYOUT_LIST);
      arguments.add(ichannelLayoutList);
    }
    return arguments.toArray();
  }
}
