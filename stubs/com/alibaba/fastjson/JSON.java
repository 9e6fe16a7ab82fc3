// Stand-in for outside code: JSON library, written from its callers.
package com.alibaba.fastjson;

import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.JsonReader;
import com.alibaba.fastjson.util.JsonWriter;
import com.alibaba.fastjson.util.TypeUtils;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** Static entry points: text to tree / beans and back. */
public abstract class JSON {
    /**
     * The default parser mask here holds only UseBigDecimal, unlike fastjson, whose default also
     * sets features such as AutoCloseSource, InternFieldNames, AllowUnQuotedFieldNames,
     * AllowSingleQuotes, AllowArbitraryCommas and IgnoreNotMatch; every parse here that takes the
     * default, or ORs extra features onto it, starts from this one bit.
     */
    public static int DEFAULT_PARSER_FEATURE = Feature.UseBigDecimal.mask;
    /**
     * The default serializer mask is zero here, unlike fastjson, whose default sets
     * QuoteFieldNames, SkipTransientField, WriteEnumUsingName and SortField; toJSON, toJSONString
     * and the no-feature writes all pass this zero mask on to TypeUtils.toJSON.
     */
    public static int DEFAULT_GENERATE_FEATURE = 0;

    // ---------------------------------------------------------------- parse

    private static Object read(String text, int features) {
        if (text == null) return null;
        return new JsonReader(text, (features & Feature.UseBigDecimal.mask) != 0).readAll();
    }

    private static int features(Feature... features) {
        int f = DEFAULT_PARSER_FEATURE;
        if (features != null) {
            for (Feature x : features) f |= x.mask;
        }
        return f;
    }

    public static Object parse(String text) {
        return read(text, DEFAULT_PARSER_FEATURE);
    }

    public static Object parse(String text, Feature... features) {
        return read(text, features(features));
    }

    public static JSONObject parseObject(String text) {
        Object v = read(text, DEFAULT_PARSER_FEATURE);
        if (v == null || v instanceof JSONObject) return (JSONObject) v;
        throw new JSONException("can not cast to JSONObject: " + text);
    }

    public static JSONObject parseObject(String text, Feature... features) {
        return TypeUtils.cast(read(text, features(features)), JSONObject.class, null, features(features), false);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return TypeUtils.cast(read(text, DEFAULT_PARSER_FEATURE), clazz, null, DEFAULT_PARSER_FEATURE, false);
    }

    public static <T> T parseObject(String text, Class<T> clazz, Feature... features) {
        int f = features(features);
        return TypeUtils.cast(read(text, f), clazz, null, f, false);
    }

    public static <T> T parseObject(String text, Type type, Feature... features) {
        int f = features(features);
        return TypeUtils.cast(read(text, f), type, null, f, false);
    }

    public static <T> T parseObject(String text, Type type, ParserConfig config, int features, Feature... more) {
        int f = features;
        if (more != null) {
            for (Feature x : more) f |= x.mask;
        }
        return TypeUtils.cast(read(text, f), type, config, f, false);
    }

    public static <T> T parseObject(String text, Type type, int features, Feature... more) {
        return parseObject(text, type, null, features, more);
    }

    public static <T> T parseObject(String text, TypeReference<T> ref, Feature... features) {
        int f = features(features);
        return TypeUtils.cast(read(text, f), ref.getType(), null, f, false);
    }

    public static <T> T parseObject(byte[] bytes, Type type, Feature... features) {
        return parseObject(bytes == null ? null : new String(bytes, java.nio.charset.StandardCharsets.UTF_8), type, features);
    }

    public static JSONArray parseArray(String text) {
        Object v = read(text, DEFAULT_PARSER_FEATURE);
        if (v == null || v instanceof JSONArray) return (JSONArray) v;
        throw new JSONException("can not cast to JSONArray: " + text);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        Object v = read(text, DEFAULT_PARSER_FEATURE);
        if (v == null) return null;
        if (!(v instanceof JSONArray)) throw new JSONException("can not cast to JSONArray: " + text);
        List<T> list = new ArrayList<>();
        for (Object e : (JSONArray) v) {
            list.add(TypeUtils.cast(e, clazz, null, DEFAULT_PARSER_FEATURE, false));
        }
        return list;
    }

    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        return TypeUtils.cast(json, clazz, null, DEFAULT_PARSER_FEATURE, false);
    }

    public <T> T toJavaObject(Class<T> clazz) {
        return TypeUtils.cast(this, clazz, null, DEFAULT_PARSER_FEATURE, false);
    }

    public <T> T toJavaObject(Type type) {
        return TypeUtils.cast(this, type, null, DEFAULT_PARSER_FEATURE, false);
    }

    public <T> T toJavaObject(TypeReference<T> ref) {
        return TypeUtils.cast(this, ref.getType(), null, DEFAULT_PARSER_FEATURE, false);
    }

    // ---------------------------------------------------------------- write

    private static int mask(SerializerFeature... features) {
        int f = DEFAULT_GENERATE_FEATURE;
        if (features != null) {
            for (SerializerFeature x : features) f |= x.mask;
        }
        return f;
    }

    public static Object toJSON(Object javaObject) {
        return TypeUtils.toJSON(javaObject, DEFAULT_GENERATE_FEATURE);
    }

    public static String toJSONString(Object object) {
        return toJSONString(object, new SerializerFeature[0]);
    }

    public static String toJSONString(Object object, SerializerFeature... features) {
        int f = mask(features);
        return JsonWriter.write(TypeUtils.toJSON(object, f), (f & SerializerFeature.PrettyFormat.mask) != 0);
    }

    public static String toJSONString(Object object, boolean prettyFormat) {
        return JsonWriter.write(TypeUtils.toJSON(object, DEFAULT_GENERATE_FEATURE), prettyFormat);
    }

    public static void writeJSONStringTo(Object object, Writer writer, SerializerFeature... features) {
        try {
            writer.write(toJSONString(object, features));
        } catch (IOException ex) {
            throw new JSONException("write error", ex);
        }
    }

    public String toJSONString() {
        return JsonWriter.write(TypeUtils.toJSON(this, DEFAULT_GENERATE_FEATURE), false);
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
