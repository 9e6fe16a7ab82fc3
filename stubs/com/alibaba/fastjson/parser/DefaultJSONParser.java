// Stand-in for outside code: JSON library, written from its callers.
package com.alibaba.fastjson.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Type;

/** Hands a custom deserializer the value being read (already parsed into a tree). */
public class DefaultJSONParser {
    private final Object value;
    private final ParserConfig config;
    private final int features;

    public DefaultJSONParser(Object value, ParserConfig config, int features) {
        this.value = value;
        this.config = config;
        this.features = features;
    }

    public ParserConfig getConfig() {
        return config;
    }

    public Object parse() {
        return value;
    }

    public String parseString() {
        if (value == null) {
            return null;
        }
        return value instanceof JSON ? ((JSON) value).toJSONString() : value.toString();
    }

    public <T> T parseObject(Type type) {
        return TypeUtils.cast(value, type, config, features, false);
    }

    public <T> T parseObject(Class<T> clazz) {
        return TypeUtils.cast(value, clazz, config, features, false);
    }
}
