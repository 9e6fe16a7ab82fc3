/*
 * Base class for graph nodes. It holds the filter name, an optional id, the index set by the graph
 * builder, and the link lists that connect fills and getString reads. Subclasses override
 * getArguments to supply their options, and fastjson picks the subclass by matching the name key
 * to each subclass's typeName.
 */
package com.taobao.taopai.media.ff.lavfi;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

import java.util.ArrayList;

@JSONType(seeAlso = {AudioBufferSource.class, AudioBufferSink.class}, typeKey = "name")
public abstract class NodeCreateInfo {

  static final String KEY_CHANNEL_COUNT = "channels";
  static final String KEY_CHANNEL_COUNT_LIST = "channel_counts";
  static final String KEY_CHANNEL_LAYOUT = "channel_layout";
  static final String KEY_CHANNEL_LAYOUT_LIST = "channel_layouts";
  static final String KEY_DURATION = "duration";
  static final String KEY_INPUTS = "inputs";
  static final String KEY_SAMPLE_FORMAT = "sample_fmt";
  static final String KEY_SAMPLE_FORMAT_LIST = "sample_fmts";
  static final String KEY_SAMPLE_RATE = "sample_rate";
  static final String KEY_SAMPLE_RATE_LIST = "sample_rates";
  static final String KEY_VOLUME = "volume";
  static final String KEY_WEIGHTS = "weights";

  // Links are kept in connect order, which sets the order of the pad labels in the graph string.
  final ArrayList<NodeCreateInfo> outList = new ArrayList<>();
  final ArrayList<NodeCreateInfo> inList = new ArrayList<>();

  public String id;
  public int index;
  public final String name;

  public NodeCreateInfo(String name) {
    this.name = name;
  }

  public final void addIn(NodeCreateInfo node) {
    this.inList.add(node);
  }

  public final void addOut(NodeCreateInfo node) {
    this.outList.add(node);
  }

  // The name key is consumed from JSON without changing name, which only the subclass constructor
  // sets.
  @JSONField(name = "name")
  public void setNameJSON(String name) {
  }

  @Nullable
  Object[] getArguments() {
    return null;
  }
  
  public String getParsedName() {
    return String.format("Parsed_" + name + "_" + index);
  }
}
