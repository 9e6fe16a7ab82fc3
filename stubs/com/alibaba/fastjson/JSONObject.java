// Stand-in for outside code: JSON library, written from its callers.
package com.alibaba.fastjson;

import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A JSON object: a String-keyed map with typed getters. */
public class JSONObject extends JSON implements Map<String, Object>, Cloneable, java.io.Serializable {
    private final Map<String, Object> map;

    /**
     * This stub's no-argument constructor makes an ordered LinkedHashMap, so keys keep their
     * insertion order, unlike fastjson, whose no-argument constructor passes false and gets an
     * unordered HashMap.
     */
    public JSONObject() {
        this(16, true);
    }

    public JSONObject(int initialCapacity) {
        this(initialCapacity, false);
    }

    public JSONObject(boolean ordered) {
        this(16, ordered);
    }

    public JSONObject(int initialCapacity, boolean ordered) {
        map = ordered ? new LinkedHashMap<String, Object>(initialCapacity) : new HashMap<String, Object>(initialCapacity);
    }

    @SuppressWarnings("unchecked")
    public JSONObject(Map<String, ?> map) {
        if (map == null) throw new IllegalArgumentException("map is null.");
        this.map = (Map<String, Object>) map;
    }

    public Map<String, Object> getInnerMap() {
        return map;
    }

    @Override public int size() { return map.size(); }
    @Override public boolean isEmpty() { return map.isEmpty(); }
    /**
     * containsKey and get look the key up only as given in this stub, unlike fastjson, which
     * retries a missed Number or Character key under its toString(), so get(1) there finds a value
     * stored under "1" while here it gives null.
     */
    @Override public boolean containsKey(Object key) { return map.containsKey(key); }
    @Override public boolean containsValue(Object value) { return map.containsValue(value); }
    @Override public Object get(Object key) { return map.get(key); }
    @Override public Object put(String key, Object value) { return map.put(key, value); }
    @Override public Object remove(Object key) { return map.remove(key); }
    @Override public void putAll(Map<? extends String, ?> m) { map.putAll(m); }
    @Override public void clear() { map.clear(); }
    @Override public Set<String> keySet() { return map.keySet(); }
    @Override public Collection<Object> values() { return map.values(); }
    @Override public Set<Map.Entry<String, Object>> entrySet() { return map.entrySet(); }
    @Override public boolean equals(Object o) { return map.equals(o instanceof JSONObject ? ((JSONObject) o).map : o); }
    @Override public int hashCode() { return map.hashCode(); }

    public JSONObject fluentPut(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public JSONObject fluentPutAll(Map<? extends String, ?> m) {
        map.putAll(m);
        return this;
    }

    public JSONObject fluentRemove(Object key) {
        map.remove(key);
        return this;
    }

    @Override
    public Object clone() {
        return new JSONObject(map instanceof LinkedHashMap ? new LinkedHashMap<String, Object>(map) : new HashMap<String, Object>(map));
    }

    public JSONObject getJSONObject(String key) {
        Object v = map.get(key);
        if (v instanceof JSONObject) return (JSONObject) v;
        if (v instanceof Map) return new JSONObject(castMap(v));
        if (v instanceof String) return JSON.parseObject((String) v);
        return (JSONObject) JSON.toJSON(v);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object v) {
        return (Map<String, Object>) v;
    }

    @SuppressWarnings("unchecked")
    public JSONArray getJSONArray(String key) {
        Object v = map.get(key);
        if (v instanceof JSONArray) return (JSONArray) v;
        if (v instanceof List) return new JSONArray((List<Object>) v);
        if (v instanceof String) return JSON.parseArray((String) v);
        return (JSONArray) JSON.toJSON(v);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return TypeUtils.cast(map.get(key), clazz, null, DEFAULT_PARSER_FEATURE, false);
    }

    public <T> T getObject(String key, Type type) {
        return TypeUtils.cast(map.get(key), type, null, DEFAULT_PARSER_FEATURE, false);
    }

    public <T> T getObject(String key, TypeReference<T> ref) {
        return TypeUtils.cast(map.get(key), ref.getType(), null, DEFAULT_PARSER_FEATURE, false);
    }

    public String getString(String key) {
        Object v = map.get(key);
        if (v == null) return null;
        return v instanceof JSON ? ((JSON) v).toJSONString() : v.toString();
    }

    public Boolean getBoolean(String key) {
        return TypeUtils.cast(map.get(key), Boolean.class, null, 0, false);
    }

    public boolean getBooleanValue(String key) {
        Boolean b = getBoolean(key);
        return b != null && b;
    }

    public Integer getInteger(String key) {
        return TypeUtils.cast(map.get(key), Integer.class, null, 0, false);
    }

    public int getIntValue(String key) {
        Integer v = getInteger(key);
        return v == null ? 0 : v;
    }

    public Long getLong(String key) {
        return TypeUtils.cast(map.get(key), Long.class, null, 0, false);
    }

    public long getLongValue(String key) {
        Long v = getLong(key);
        return v == null ? 0L : v;
    }

    public Float getFloat(String key) {
        return TypeUtils.cast(map.get(key), Float.class, null, 0, false);
    }

    public float getFloatValue(String key) {
        Float v = getFloat(key);
        return v == null ? 0f : v;
    }

    public Double getDouble(String key) {
        return TypeUtils.cast(map.get(key), Double.class, null, 0, false);
    }

    public double getDoubleValue(String key) {
        Double v = getDouble(key);
        return v == null ? 0d : v;
    }

    public Short getShort(String key) {
        return TypeUtils.cast(map.get(key), Short.class, null, 0, false);
    }

    public BigDecimal getBigDecimal(String key) {
        return TypeUtils.cast(map.get(key), BigDecimal.class, null, 0, false);
    }
}
