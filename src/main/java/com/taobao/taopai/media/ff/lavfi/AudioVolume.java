package com.taobao.taopai.media.ff.lavfi;

/**
 * Scales the loudness of its input (1 leaves it as it is).
 */
public class AudioVolume extends NodeCreateInfo {

  public static final String NAME = "volume";

  private float volume = 1f;

  public AudioVolume() {
    super(NAME);
  }

  public void setVolume(float volume) {
    this.volume = volume;
  }

  public float getVolume() {
    return volume;
  }

  @Override
  Object[] getArguments() {
    return new Object[]{KEY_VOLUME, volume};
  }
}
