/*
 * Bridges a table of string-to-value functions into fastjson. register binds this one deserializer
 * to every type key in the map, and deserialze reads the next JSON token as a string and converts
 * it with the function stored for the requested type.
 */
package com.taobao.tixel.nle;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.taobao.tixel.api.function.TixelFunction;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public class MapDeserializer implements ObjectDeserializer {
    private Map<Type, TixelFunction<String, ?>> deserializerMap;
    public MapDeserializer(Map<Type, TixelFunction<String, ?>> deserializerMap) {
        this.deserializerMap = deserializerMap;
    }
    public void register(ParserConfig config) {
        for (Map.Entry<Type, TixelFunction<String, ?>> e : this.deserializerMap.entrySet()) {
            config.putDeserializer(e.getKey(), this);
        }
    }
    @SuppressWarnings("unchecked")
    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        // The token is read as a string before the lookup, so every registered type must be
        // convertible from its string form.
        String str = parser.parseString();
        TixelFunction<String, T> function = (TixelFunction<String, T>) deserializerMap.get(type);

        // fall back to the raw type for generic targets
        if (function == null && type instanceof ParameterizedType) {
            // For a target like List<String>, getRawType gives List.class, so one function stored
            // under List.class serves every parameterization.
            Type raw = ((ParameterizedType) type).getRawType();
            function = (TixelFunction<String, T>) deserializerMap.get(raw);
        }
        return function.apply(str);
    }
}
