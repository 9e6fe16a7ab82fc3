/*
 * Fastjson type token for an ordered String map of runtime event parameters; task keeps the
 * TrackingTask that created it.
 */
package com.taobao.tao.flexbox.layoutmanager.tracking;

import com.alibaba.fastjson.TypeReference;

import java.util.LinkedHashMap;

class ExtraTaskRef extends TypeReference<LinkedHashMap<String, String>> {
    final TrackingTask task;

    ExtraTaskRef(TrackingTask task) {
        this.task = task;
    }
}
