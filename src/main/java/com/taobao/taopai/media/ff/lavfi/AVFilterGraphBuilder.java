/*
 * Builds a filter graph string in libavfilter text syntax from nodes added to it. Each add method
 * creates a NodeCreateInfo subclass, fills its fields and passes it to addNode, which sets its
 * index to its list position. connect records an edge on both nodes. getString then walks the
 * nodes in insertion order and writes each one as input pad labels, name, options and output pad
 * labels, so all nodes must be added and connected before it is called.
 */
package com.taobao.taopai.media.ff.lavfi;

import android.media.MediaFormat;

import androidx.annotation.Nullable;

import com.taobao.taopai.media.ff.AVSupport;
import com.taobao.tixel.android.media.MediaFormatUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class AVFilterGraphBuilder {

  private final ArrayList<NodeCreateInfo> nodeList = new ArrayList<>();
  /**
   * When set, each filter name is written as name@id, or as name@index when id is null, for
   * example abuffer@0.
   */
  private boolean appendSuffix;

  public AudioMix addAudioMix(@Nullable String duration) {
    final AudioMix node = new AudioMix();
    node.duration = duration;
    return this.addNode(node);
  }

  public AudioNullSource addAudioNullSource(int sample_rate, int channel_layout) {
    final AudioNullSource node = new AudioNullSource();
    node.sampleRate = sample_rate;
    node.channelLayout = channel_layout;
    return this.addNode(node);
  }

  /**
   * A zero rate, a -1 format or a zero layout means no constraint, so the matching list stays
   * unset; each given value becomes a one-element list.
   */
  public AudioOutputFormat addAudioOutputFormat(int sample_rate, int sample_format, long channel_layout) {
    final AudioOutputFormat node = new AudioOutputFormat();
    if (0 != sample_rate) {
      node.sampleRateList = new int[] { sample_rate };
    }
    if (-1 != sample_format) {
      node.isampleFormatList = new int[] { sample_format };
    }
    if (0 != channel_layout) {
      node.ichannelLayoutList = new long[] { channel_layout };
    }
    return this.addNode(node);
  }

  public AudioBufferSink addAudioSink() {
    final AudioBufferSink node = new AudioBufferSink();

    return this.addNode(node);
  }

  public AudioBufferSource addAudioSource(int sampleRate, int isampleFormat, long ichannelLayout, int channelCount) {
    final AudioBufferSource node = new AudioBufferSource();

    node.sampleRate = sampleRate;
    node.isampleFormat = isampleFormat;
    node.ichannelLayout = ichannelLayout;
    node.channelCount = channelCount;

    return this.addNode(node);
  }

  /**
   * The channel layout is the default for the channel count and is not read from the format. The
   * sample format is converted from the Android encoding.
   */
  public AudioBufferSource addAudioSource(MediaFormat format) {
    int sampleEncoding = MediaFormatUtils.getAudioSampleEncoding(format);
    MediaFormatUtils.getAudioChannelMask(format);
    int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

    return this.addAudioSource(
      sampleRate,
      AVSupport.fromAndroidSampleFormat(sampleEncoding),
      AVSupport.getDefaultChannelLayout(channelCount),
      channelCount
    );
  }

  public AudioVolume addAudioVolume(float value) {
    final AudioVolume node = new AudioVolume();

    node.setVolume(value);

    return this.addNode(node);
  }

  /**
   * The index is taken before adding, so the first node gets 0 and the second gets 1; pad labels
   * depend on this.
   */
  public <T extends NodeCreateInfo> T addNode(T node) {
    node.index = this.nodeList.size();
    this.nodeList.add(node);

    return node;
  }

  /**
   * Both ends are updated so that the same label [Psrc_dst] is written after src and before dst.
   */
  public void connect(NodeCreateInfo src, NodeCreateInfo dst) {
    src.addOut(dst);
    dst.addIn(src);
  }

  /**
   * Example: if node 0 is an abuffer with sample rate 44100 linked to node 1, it is written as
   * abuffer=sample_rate=44100:[P0_1], and node 1 starts with [P0_1]. Nodes are joined by commas.
   */
  public String getString() {
    final ArrayList<NodeCreateInfo> nodeList = this.nodeList;

    StringBuilder builder = null;

    for (NodeCreateInfo curNode : nodeList) {
      if (null == builder) {
        builder = new StringBuilder();
      } else {
        builder.append(",");
      }

      for (NodeCreateInfo preNode : curNode.inList) {
        builder.append("[P" + preNode.index + "_" + curNode.index + "]");
      }

      builder.append(curNode.name);
      if (appendSuffix) {
        builder.append("@");
        if (null != curNode.id) {
          builder.append(curNode.id);
        } else {
          builder.append(curNode.index);
        }
      }
      builder.append("=");

      // Options come as a flat array of name and value pairs, so its length must be even; null
      // writes only name= with no options.
      Object[] arguments = curNode.getArguments();

      if (null != arguments) {
        for (int i = 0; i < arguments.length; i += 2) {
          final String name = (String) arguments[i];
          final Object value = arguments[i + 1];
          builder.append(name);
          builder.append("=");

          // Array values are written element by element, each followed by a space, so {44100,
          // 48000} becomes "44100 48000 ".
          if (value.getClass().isArray()) {
            int length = Array.getLength(value);
            for (int j = 0; j < length; ++j) {
              builder.append(Array.get(value, j));
              builder.append(" ");
            }
          } else {
            builder.append(value);
          }

          builder.append(":");
        }
      }

      for (NodeCreateInfo nextNode : curNode.outList) {
        builder.append("[P" + curNode.index + "_" + nextNode.index + "]");
      }
    }

    return builder.toString();
  }

  public void setAppendSuffix(boolean appendSuffix) {
    this.appendSuffix = appendSuffix;
  }
}
