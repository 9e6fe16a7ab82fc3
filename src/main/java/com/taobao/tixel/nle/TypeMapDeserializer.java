/*
 * fastjson deserializer that, once registered for every key of its map, parses each of those
 * declared types as the concrete class the map gives for it.
 */
package com.taobao.tixel.nle;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;
import java.util.Map;

public class TypeMapDeserializer implements ObjectDeserializer {
    private final Map<Type, Class<?>> typeMap;

    public TypeMapDeserializer(Map<Type, Class<?>> typeMap) {
        this.typeMap = typeMap;
    }

    /**
     * Must be called on the ParserConfig before parsing for the mapping to take effect.
     */
    public void registerAll(ParserConfig config) {
        for (Type type : typeMap.keySet()) {
            config.putDeserializer(type, this);
        }
    }

    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        return (T) parser.parseObject(typeMap.get(type));
    }
}
