/*
 * Converts between Java objects and JSON text by reflection on top of org.json. Serializing,
 * toString, mapToJson and listToJson hand every value to toJsonValue, which recurses into lists,
 * maps and nested beans. Deserializing, fromJson builds an instance through its no-argument
 * constructor and fills each field from the key of the same JSON name, recursing through
 * listFromJson, mapFromJson or itself. Element and value types come from JsonField or from the
 * field's generic signature. Nested levels travel as text: each one is serialized to a string and
 * reparsed, and every failure is rethrown as the unchecked JsonParseException.
 */
package com.uc.push.util.json;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用反射和{@link JSONObject}的json转换工具类
 */
public class JsonBinder {

    /**
     * 获取Field列表，该列表包含Class自己声明的Field和父类声明的Field，
     * <code>未声明</code>的Field不包含在内
     */
    private static List<Field> getAllDeclaredFields(Class clz) {
        // Collects every declared field, static and private ones included, of the class and of
        // each superclass up to but not including Object, with subclass fields listed first.
        List<Field> fieldList = new ArrayList<Field>();
        Class tempClass = clz;
        do {
            Field[] fields = tempClass.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                fieldList.add(fields[i]);
            }
            tempClass = tempClass.getSuperclass();
        } while (!tempClass.equals(Object.class));

        return fieldList;
    }

    /**
     * map转成json字符串<br>
     * value按类型递归转换，可以为null
     */
    public static String mapToJson(Map<String, ?> map) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                // The value is converted first so put receives only org.json types; org.json
                // removes a key put with null, so null entries are absent from the output.
                Object value = toJsonValue(entry.getValue());
                jsonObject.put(entry.getKey(), value);
            }
        } catch (Exception e) {
            // A null map also fails inside the try and is rethrown as JsonParseException.
            throw new JsonParseException(e);
        }
        return jsonObject.toString();
    }

    private static boolean isSimpleValue(Object object) {
        // Only these six boxed types pass through unchanged; anything else, JSONObject.NULL
        // included, counts as non-simple.
        boolean isStr = object instanceof String;
        boolean isInt = object instanceof Integer;
        boolean isBool = object instanceof Boolean;
        boolean isDouble = object instanceof Double;
        boolean isLong = object instanceof Long;
        boolean isFloat = object instanceof Float;
        return isStr || isInt || isBool || isDouble || isLong || isFloat;
    }

    private static Object toJsonValue(Object value) throws JSONException {
        if (value == null) {
            return null;
        }
        if (value instanceof List) {
            // Collections are serialized to text and reparsed so the parent holds a real nested
            // JSONArray or JSONObject, not a quoted string.
            String tempJson = listToJson((List<?>) value);
            return new JSONArray(tempJson);

        }
        if (value instanceof Map) {
            String tempJson = mapToJson((Map<String, ?>) value);
            return new JSONObject(tempJson);
        }
        if (isSimpleValue(value)) {
            return value;
        }

        // Byte arrays and Bitmaps are not encoded; each one becomes an empty object {}.
        if (isBinaryValue(value)) {
            return new JSONObject();
        }
        // Any other value is treated as a bean and written field by field through toString.
        String tempJson = toString(value);
        return new JSONObject(tempJson);
    }

    private static boolean isBinaryValue(Object value) {
        return value instanceof byte[] || value instanceof Bitmap;
    }

    /**
     * 支持的集合类型：List,ArrayList
     */
    private static Class getListElementClass(Field field) throws Exception {
        Class classType = field.getType();
        // Accepts List and any subtype such as ArrayList; other field types throw.
        if (List.class != classType && !List.class.isAssignableFrom(field.getType())) {
            throw new Exception("not a List,ArrayList Field@" + field);
        }
        // When JsonField is present its itemType is used, even the Object.class default; only
        // unannotated fields read the generic argument, so List<Foo> yields Foo.
        Class itemClass = getAnnotatedItemType(field);
        if (itemClass == null) {
            Type listType = field.getGenericType();
            itemClass = (Class<?>) ((ParameterizedType) listType).getActualTypeArguments()[0];
        }
        return itemClass;
    }

    public static String listToJson(List list) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (Object object : list) {
                Object value = toJsonValue(object);
                jsonArray.put(value);
            }
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
        return jsonArray.toString();
    }

    /**
     * <pre>规则
     *  1.key必须是string
     * </pre>
     */
    private static void validateMapTypes(Class[] clazz) throws Exception {
        if (clazz == null || clazz.length != 2) {
            throw new Exception("invalid map k-v type: " + Arrays.toString(clazz));
        }
        // Only String keys are allowed because JSON object keys are strings; the value type is not
        // checked here.
        if (!clazz[0].equals(String.class)) {
            throw new Exception("invalid map key type: " + clazz[0]);
        }
    }

    /**
     * 字段必须有明确的泛型：<br>
     * 0:key类型<br>
     * 1:value类型
     */
    private static Class[] getMapTypeArgs(Field field) throws Exception {
        Class classType = field.getType();
        // Only a field declared exactly as Map qualifies, not HashMap. Both type arguments must be
        // concrete classes, or the cast to Class fails.
        if (Map.class != classType) {
            throw new Exception("not a Map Field");
        }
        Type listType = field.getGenericType();
        ParameterizedType paramTypes = (ParameterizedType) listType;
        Class[] args = new Class[2];
        args[0] = (Class) paramTypes.getActualTypeArguments()[0];
        args[1] = (Class) paramTypes.getActualTypeArguments()[1];
        return args;
    }

    private static String getJsonName(Field field) {
        JsonField jsonField = field.getAnnotation(JsonField.class);
        // If the annotation is present, its value is the JSON key in place of the field name.
        if (jsonField == null) {
            return field.getName();
        }
        return jsonField.value();
    }

    private static Class getAnnotatedItemType(Field field) {
        JsonField jsonField = field.getAnnotation(JsonField.class);
        if (jsonField != null) {
            return jsonField.itemType();
        }
        return null;
    }

    /**
     * json字符串转换为对象，空字符串或"null"返回null
     */
    public static <T> T fromJson(String json, Class<T> classType) {
        // Also ends recursion when a nested value is JSONObject.NULL, whose text is null.
        if (TextUtils.isEmpty(json) || TextUtils.equals(json, "null")) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);

            // Fields whose keys are missing from the JSON keep whatever this constructor set.
            Constructor<T> c = classType.getDeclaredConstructor();
            c.setAccessible(true);
            T object = c.newInstance();

            List<Field> fields = getAllDeclaredFields(classType);
            for (Field field : fields) {
                field.setAccessible(true);
                String defName = getJsonName(field);
                Object value = jsonObject.opt(defName);
                // A JSON null is skipped for primitive fields, which cannot hold null. A non-Map
                // reference field takes the non-simple branch, where fromJson("null") returns null
                // and the field is set to null.
                if (value != null && !(value == JSONObject.NULL && field.getType().isPrimitive())) {
                    if (value instanceof JSONArray) {
                        // Any JSON array is read as a list, so the field must have a List type or
                        // getListElementClass throws.
                        Class itemClazz = getListElementClass(field);
                        value = listFromJson(value.toString(), itemClazz);
                    } else if (!isSimpleValue(value)) {
                        Class fieldType = field.getType();
                        if (Map.class == fieldType) {
                            Class[] clazz = getMapTypeArgs(field);
                            validateMapTypes(clazz);
                            value = mapFromJson(value.toString(), clazz[1]);
                        } else {
                            value = fromJson(value.toString(), field.getType());
                        }
                    }
                    // org.json parses 3 as Integer and 1.5 as Double; for a Long field the 3
                    // becomes 3L, which Field.set would not accept as an Integer.
                    value = toFieldNumber(value, field.getType());
                    field.set(object, value);
                }
            }
            return object;
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
    }

    private static Object toFieldNumber(Object value, Class type) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number number = (Number) value;
        // Only long, float and double targets, boxed or primitive, are converted; for any other
        // target the value is returned unchanged and Field.set decides whether it fits.
        if (type == Long.class || type == long.class) {
            return number.longValue();
        }
        if (type == Float.class || type == float.class) {
            return number.floatValue();
        }
        if (type == Double.class || type == double.class) {
            return number.doubleValue();
        }
        return value;
    }

    public static String toString(Object object) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null object fails here and is wrapped as JsonParseException.
            List<Field> fields = getAllDeclaredFields(object.getClass());
            for (Field field : fields) {
                field.setAccessible(true);
                String defName = getJsonName(field);
                Object value = toJsonValue(field.get(object));
                jsonObject.put(defName, value);
            }
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
        return jsonObject.toString();
    }

    public static <T> List<T> listFromJson(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                // Objects are bound to clazz; simple values are added as parsed, without
                // toFieldNumber, so a small number stays an Integer.
                Object value = jArray.get(i);
                if (value instanceof JSONObject) {
                    value = fromJson(value.toString(), clazz);
                } else if (!isSimpleValue(value)) {
                    throw new Exception("toList Exception : unSupportType");
                }
                list.add((T) value);
            }
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
        return list;
    }

    public static <T> Map<String, T> mapFromJson(String json, Class<T> clazz) {
        Map<String, T> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The HashMap result does not keep the JSON key order.
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                // Values follow the listFromJson rules: objects are bound to clazz, simple values
                // are kept, anything else throws.
                if (value instanceof JSONObject) {
                    value = fromJson(value.toString(), clazz);
                } else if (!isSimpleValue(value)) {
                    throw new Exception("toList Exception : unSupportType");
                }
                map.put(key, (T) value);
            }
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
        return map;
    }

}
