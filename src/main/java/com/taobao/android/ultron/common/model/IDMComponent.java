/*
 * Serializable read-only view of a data-model component. It exposes JSON data and extra data, id,
 * key, tag, type and style strings, position and status, a local ArrayMap store, and lists of
 * events keyed by string.
 */
package com.taobao.android.ultron.common.model;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface IDMComponent extends Serializable {
    JSONObject getData();

    JSONObject getExtraData();

    String getId();

    String getKey();

    ArrayMap<String, Object> getLocalData();

    Map<String, List<ComponentEvent>> getEventMap();

    int getPosition();

    int getStatus();

    String getTag();

    String getType();

    String getStyle();
}
