/*
 * Plain holder for a list of text segments and a list of audio segments, each segment having only
 * public string fields; the getters return the lists as stored.
 */
package com.taobao.ugcvision.liteeffect.layer;

import java.util.List;

public class SegmentData {
  private List<TextSegment> mSegments;
  private List<AudioSegment> audioSegments;

  public List<AudioSegment> getAudioSegments() {
    return audioSegments;
  }

  public List<TextSegment> getSegments() {
    return mSegments;
  }

  public static class TextSegment {
    public String text;
  }

  public static class AudioSegment {
    public String name;
    public String audioId;
  }
}
