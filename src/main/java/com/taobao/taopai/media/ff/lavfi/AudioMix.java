/*
 * Node description for the mix filter. getArguments turns the fields into a flat list of
 * alternating keys and values: the input count comes from inList, and duration and weights are
 * added only when they are not null.
 */
package com.taobao.taopai.media.ff.lavfi;

import java.util.ArrayList;

/**
 * Mixes its inputs into one stream; duration tells how long the mix lasts ("longest",
 * "shortest" or "first").
 */
public class AudioMix extends NodeCreateInfo {

  public static final String NAME = "amix";

  public static final String DURATION_LONGEST = "longest";
  public static final String DURATION_SHORTEST = "shortest";
  public static final String DURATION_FIRST = "first";

  public String duration;
  public float[] weights;

  public AudioMix() {
    super(NAME);
  }

  @Override
  Object[] getArguments() {
    ArrayList<Object> arguments = new ArrayList<>();
    arguments.add(KEY_INPUTS);
    // For example, two inputs with duration "longest" give [KEY_INPUTS, 2, KEY_DURATION,
    // "longest"].
    arguments.add(inList.size());
    if (null != duration) {
      arguments.add(KEY_DURATION);
      arguments.add(duration);
    }
    if (null != weights) {
      arguments.add(KEY_WEIGHTS);
      arguments.add(weights);
    }
    return arguments.toArray();
  }
}
