/*
 * Fastjson type token for parsing runtime click parameters into an ordered String map.
 */
package com.taobao.tao.flexbox.layoutmanager.tracking;

import com.alibaba.fastjson.TypeReference;

import java.util.LinkedHashMap;

final class ExtraMapParamsRef extends TypeReference<LinkedHashMap<String, String>> {
}
