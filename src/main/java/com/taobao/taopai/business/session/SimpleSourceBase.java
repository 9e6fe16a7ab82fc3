/*
 * Answers configuration lookups from a caller-given map, returning null for keys the map lacks.
 */
package com.taobao.taopai.business.session;

import com.taobao.tixel.resource.StringProvider;

import java.util.Map;

public class SimpleSourceBase implements StringProvider {

    private final Map<String, String> data;

    public SimpleSourceBase(Map<String, String> data) {
        this.data = data;
    }

    @Override
    public String getString(String key) {
        return data.get(key);
    }
}
