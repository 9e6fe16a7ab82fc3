// Stand-in for outside code: JSON library, written from its callers.
package com.alibaba.fastjson.parser;

import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/** Deserializers registered per target type; consulted before the bean mapping. */
public class ParserConfig {
    private static final ParserConfig GLOBAL = new ParserConfig();

    private final Map<Type, ObjectDeserializer> deserializers = new HashMap<>();

    public static ParserConfig getGlobalInstance() {
        return GLOBAL;
    }

    public void putDeserializer(Type type, ObjectDeserializer deserializer) {
        synchronized (deserializers) {
            deserializers.put(type, deserializer);
        }
    }

    /**
     * Returns null when nothing is registered for the type or its raw type, whereas fastjson
     * builds and caches a bean deserializer.
     */
    public ObjectDeserializer getDeserializer(Type type) {
        synchronized (deserializers) {
            ObjectDeserializer d = deserializers.get(type);
            if (d == null && type instanceof ParameterizedType) {
                d = deserializers.get(((ParameterizedType) type).getRawType());
            }
            return d;
        }
    }
}
