// Stand-in for outside code: JSON library, written from its callers.
package com.alibaba.fastjson;

import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/** A JSON array: a list with typed getters. */
public class JSONArray extends JSON implements List<Object>, Cloneable, java.io.Serializable {
    private final List<Object> list;

    public JSONArray() {
        this.list = new ArrayList<>();
    }

    public JSONArray(int initialCapacity) {
        this.list = new ArrayList<>(initialCapacity);
    }

    /**
     * Without a null check in this stub, a null list is kept and fails only at the first call that
     * uses it, unlike fastjson, which throws IllegalArgumentException("list is null.") here as the
     * JSONObject map constructor in this stub does.
     */
    public JSONArray(List<Object> list) {
        this.list = list;
    }

    @Override public int size() { return list.size(); }
    @Override public boolean isEmpty() { return list.isEmpty(); }
    @Override public boolean contains(Object o) { return list.contains(o); }
    @Override public Iterator<Object> iterator() { return list.iterator(); }
    @Override public Object[] toArray() { return list.toArray(); }
    @Override public <T> T[] toArray(T[] a) { return list.toArray(a); }
    @Override public boolean add(Object o) { return list.add(o); }
    @Override public boolean remove(Object o) { return list.remove(o); }
    @Override public boolean containsAll(Collection<?> c) { return list.containsAll(c); }
    @Override public boolean addAll(Collection<?> c) { return list.addAll(c); }
    @Override public boolean addAll(int index, Collection<?> c) { return list.addAll(index, c); }
    @Override public boolean removeAll(Collection<?> c) { return list.removeAll(c); }
    @Override public boolean retainAll(Collection<?> c) { return list.retainAll(c); }
    @Override public void clear() { list.clear(); }
    @Override public Object get(int index) { return list.get(index); }
    @Override public Object set(int index, Object element) { return list.set(index, element); }
    @Override public void add(int index, Object element) { list.add(index, element); }
    @Override public Object remove(int index) { return list.remove(index); }
    @Override public int indexOf(Object o) { return list.indexOf(o); }
    @Override public int lastIndexOf(Object o) { return list.lastIndexOf(o); }
    @Override public ListIterator<Object> listIterator() { return list.listIterator(); }
    @Override public ListIterator<Object> listIterator(int index) { return list.listIterator(index); }
    @Override public List<Object> subList(int fromIndex, int toIndex) { return list.subList(fromIndex, toIndex); }
    @Override public boolean equals(Object o) { return list.equals(o instanceof JSONArray ? ((JSONArray) o).list : o); }
    @Override public int hashCode() { return list.hashCode(); }

    @Override
    public Object clone() {
        return new JSONArray(new ArrayList<Object>(list));
    }

    public JSONArray fluentAdd(Object e) {
        list.add(e);
        return this;
    }

    @SuppressWarnings("unchecked")
    public JSONObject getJSONObject(int index) {
        Object v = list.get(index);
        if (v instanceof JSONObject) return (JSONObject) v;
        if (v instanceof Map) return new JSONObject((Map<String, Object>) v);
        if (v instanceof String) return JSON.parseObject((String) v);
        return (JSONObject) JSON.toJSON(v);
    }

    @SuppressWarnings("unchecked")
    public JSONArray getJSONArray(int index) {
        Object v = list.get(index);
        if (v instanceof JSONArray) return (JSONArray) v;
        if (v instanceof List) return new JSONArray((List<Object>) v);
        if (v instanceof String) return JSON.parseArray((String) v);
        return (JSONArray) JSON.toJSON(v);
    }

    public <T> T getObject(int index, Class<T> clazz) {
        return TypeUtils.cast(list.get(index), clazz, null, DEFAULT_PARSER_FEATURE, false);
    }

    public <T> T getObject(int index, Type type) {
        return TypeUtils.cast(list.get(index), type, null, DEFAULT_PARSER_FEATURE, false);
    }

    public <T> List<T> toJavaList(Class<T> clazz) {
        List<T> out = new ArrayList<>(list.size());
        for (Object e : list) out.add(TypeUtils.cast(e, clazz, null, DEFAULT_PARSER_FEATURE, false));
        return out;
    }

    public String getString(int index) {
        Object v = list.get(index);
        if (v == null) return null;
        return v instanceof JSON ? ((JSON) v).toJSONString() : v.toString();
    }

    public Boolean getBoolean(int index) {
        return TypeUtils.cast(list.get(index), Boolean.class, null, 0, false);
    }

    public boolean getBooleanValue(int index) {
        Boolean b = getBoolean(index);
        return b != null && b;
    }

    public Integer getInteger(int index) {
        return TypeUtils.cast(list.get(index), Integer.class, null, 0, false);
    }

    public int getIntValue(int index) {
        Integer v = getInteger(index);
        return v == null ? 0 : v;
    }

    public Long getLong(int index) {
        return TypeUtils.cast(list.get(index), Long.class, null, 0, false);
    }

    public long getLongValue(int index) {
        Long v = getLong(index);
        return v == null ? 0L : v;
    }

    public Float getFloat(int index) {
        return TypeUtils.cast(list.get(index), Float.class, null, 0, false);
    }

    public float getFloatValue(int index) {
        Float v = getFloat(index);
        return v == null ? 0f : v;
    }

    public Double getDouble(int index) {
        return TypeUtils.cast(list.get(index), Double.class, null, 0, false);
    }

    public double getDoubleValue(int index) {
        Double v = getDouble(index);
        return v == null ? 0d : v;
    }

    public BigDecimal getBigDecimal(int index) {
        return TypeUtils.cast(list.get(index), BigDecimal.class, null, 0, false);
    }
}
