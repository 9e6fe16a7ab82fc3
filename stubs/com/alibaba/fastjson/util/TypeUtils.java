// Stand-in for outside code: JSON library, written from its callers.
package com.alibaba.fastjson.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/** Bean mapping: object to JSON tree (getters / public fields) and tree to typed object (setters / fields). */
public final class TypeUtils {
    private TypeUtils() {
    }

    // ---------------------------------------------------------------- properties

    static final class Prop {
        String name;
        Method getter;
        Method setter;
        Field field;
        Type type;
    }

    private static final Map<Class<?>, List<Prop>> WRITE_PROPS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Map<String, Prop>> READ_PROPS = new ConcurrentHashMap<>();

    private static String decap(String s) {
        if (s.isEmpty()) return s;
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    private static Field findField(Class<?> c, String name) {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && (f.getName().equals(name)
                        || f.getName().equals("is" + Character.toUpperCase(name.charAt(0)) + name.substring(1))
                        || f.getName().equals("m" + Character.toUpperCase(name.charAt(0)) + name.substring(1)))) {
                    return f;
                }
            }
        }
        return null;
    }

    private static JSONField ann(Method m, Field f) {
        JSONField a = m == null ? null : m.getAnnotation(JSONField.class);
        if (a == null && f != null) a = f.getAnnotation(JSONField.class);
        return a;
    }

    static List<Prop> writeProps(Class<?> c) {
        List<Prop> cached = WRITE_PROPS.get(c);
        if (cached != null) return cached;
        TreeMap<String, Prop> props = new TreeMap<>();
        Set<String> skipped = new HashSet<>();
        for (Method m : c.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                    || m.getReturnType() == void.class || m.getDeclaringClass() == Object.class
                    || m.isBridge() || m.isSynthetic()) continue;
            String n = m.getName();
            String prop;
            if (n.startsWith("get") && n.length() > 3) {
                prop = decap(n.substring(3));
            } else if (n.startsWith("is") && n.length() > 2
                    && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                prop = decap(n.substring(2));
            } else {
                continue;
            }
            if (n.equals("getMetaClass") || (n.equals("getDeclaringClass") && c.isEnum())) continue;
            Field f = findField(c, prop);
            JSONField a = ann(m, f);
            if (a != null && !a.serialize()) {
                skipped.add(prop);
                continue;
            }
            if (f != null && Modifier.isTransient(f.getModifiers())) {
                skipped.add(prop);
                continue;
            }
            String name = a != null && !a.name().isEmpty() ? a.name() : prop;
            Prop p = new Prop();
            p.name = name;
            p.getter = m;
            // public members of a class that is not public, as fastjson reads them
            try { m.setAccessible(true); } catch (RuntimeException ignored) { }
            p.type = m.getGenericReturnType();
            props.put(name, p);
        }
        for (Field f : c.getFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) continue;
            JSONField a = f.getAnnotation(JSONField.class);
            if ((a != null && !a.serialize()) || skipped.contains(f.getName())) continue;
            String name = a != null && !a.name().isEmpty() ? a.name() : f.getName();
            if (props.containsKey(name)) continue;
            boolean hasGetter = false;
            for (Prop p : props.values()) {
                if (p.getter != null && decap(p.getter.getName().replaceFirst("^(get|is)", "")).equals(f.getName())) {
                    hasGetter = true;
                    break;
                }
            }
            if (hasGetter) continue;
            Prop p = new Prop();
            p.name = name;
            p.field = f;
            try { f.setAccessible(true); } catch (RuntimeException ignored) { }
            p.type = f.getGenericType();
            props.put(name, p);
        }
        List<Prop> list = new ArrayList<>(props.values());
        WRITE_PROPS.put(c, list);
        return list;
    }

    static Map<String, Prop> readProps(Class<?> c) {
        Map<String, Prop> cached = READ_PROPS.get(c);
        if (cached != null) return cached;
        Map<String, Prop> props = new LinkedHashMap<>();
        // setters
        for (Method m : allMethods(c)) {
            String n = m.getName();
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 1
                    || !n.startsWith("set") || n.length() <= 3 || m.isBridge()) continue;
            if (!Modifier.isPublic(m.getModifiers()) && m.getAnnotation(JSONField.class) == null) continue;
            String prop = decap(n.substring(3));
            Field f = findField(c, prop);
            JSONField a = ann(m, f);
            if (a == null) {
                Method g = getter(c, prop);
                if (g != null) a = g.getAnnotation(JSONField.class);
            }
            if (a != null && !a.deserialize()) continue;
            String name = a != null && !a.name().isEmpty() ? a.name() : prop;
            if (props.containsKey(name)) continue;
            Prop p = new Prop();
            p.name = name;
            p.setter = m;
            p.setter.setAccessible(true);
            p.type = m.getGenericParameterTypes()[0];
            props.put(name, p);
        }
        // fields (public, or named by an annotation, or backing a property)
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
                JSONField a = f.getAnnotation(JSONField.class);
                if (a != null && !a.deserialize()) continue;
                String name = a != null && !a.name().isEmpty() ? a.name() : f.getName();
                if (props.containsKey(name)) continue;
                if (a == null) {
                    Method g = getter(c, f.getName());
                    if (g != null) {
                        JSONField ga = g.getAnnotation(JSONField.class);
                        if (ga != null && !ga.deserialize()) continue;
                        if (ga != null && !ga.name().isEmpty()) name = ga.name();
                        if (props.containsKey(name)) continue;
                    } else if (!Modifier.isPublic(mod)) {
                        // a private field with neither getter nor annotation is not a property
                        continue;
                    }
                }
                if (Modifier.isFinal(mod) && !Modifier.isPublic(mod) && a == null) continue;
                Prop p = new Prop();
                p.name = name;
                p.field = f;
                f.setAccessible(true);
                p.type = f.getGenericType();
                props.put(name, p);
            }
        }
        // collection / map getters without setter
        for (Method m : c.getMethods()) {
            String n = m.getName();
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0 || !n.startsWith("get")
                    || n.length() <= 3) continue;
            if (!Collection.class.isAssignableFrom(m.getReturnType()) && !Map.class.isAssignableFrom(m.getReturnType())) continue;
            String prop = decap(n.substring(3));
            JSONField a = ann(m, findField(c, prop));
            if (a != null && !a.deserialize()) continue;
            String name = a != null && !a.name().isEmpty() ? a.name() : prop;
            if (props.containsKey(name)) continue;
            Prop p = new Prop();
            p.name = name;
            p.getter = m;
            p.type = m.getGenericReturnType();
            props.put(name, p);
        }
        // a field or setter declared with a superclass's type variable (Response<T>.data) takes the type the
        // subclass binds it to (DefaultResponse extends Response<String>)
        for (Prop p : props.values()) p.type = bound(c, p.type);
        READ_PROPS.put(c, props);
        return props;
    }

    /** The type that c's superclass chain binds a type variable to; other types as they are. */
    private static Type bound(Class<?> c, Type t) {
        if (!(t instanceof TypeVariable)) return t;
        Map<TypeVariable<?>, Type> binding = new HashMap<>();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            Type sup = k.getGenericSuperclass();
            if (!(sup instanceof ParameterizedType)) continue;
            TypeVariable<?>[] vars = ((Class<?>) ((ParameterizedType) sup).getRawType()).getTypeParameters();
            Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
            for (int i = 0; i < vars.length && i < args.length; i++) {
                Type a = args[i];
                if (a instanceof TypeVariable && binding.containsKey(a)) a = binding.get(a);
                binding.put(vars[i], a);
            }
        }
        Type r = binding.get(t);
        return r != null ? r : t;
    }

    private static List<Method> allMethods(Class<?> c) {
        List<Method> list = new ArrayList<>();
        for (Method m : c.getMethods()) list.add(m);
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (!Modifier.isPublic(m.getModifiers())) list.add(m);
            }
        }
        return list;
    }

    private static Method getter(Class<?> c, String prop) {
        if (prop.isEmpty()) return null;
        String up = Character.toUpperCase(prop.charAt(0)) + prop.substring(1);
        for (String n : new String[]{"get" + up, "is" + up, "get" + prop}) {
            try {
                Method m = c.getMethod(n);
                if (m.getReturnType() != void.class) return m;
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- object to tree

    public static <A extends Annotation> A findTypeAnnotation(Class<?> c, Class<A> a) {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            A found = k.getAnnotation(a);
            if (found != null) return found;
        }
        return null;
    }

    public static String typeKey(Class<?> c) {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            JSONType t = k.getAnnotation(JSONType.class);
            if (t != null && !t.typeKey().isEmpty()) return t.typeKey();
            for (Class<?> i : k.getInterfaces()) {
                JSONType it = i.getAnnotation(JSONType.class);
                if (it != null && !it.typeKey().isEmpty()) return it.typeKey();
            }
        }
        return "@type";
    }

    public static String typeName(Class<?> c) {
        JSONType t = c.getAnnotation(JSONType.class);
        if (t != null && !t.typeName().isEmpty()) return t.typeName();
        return c.getName();
    }

    private static boolean writesClassName(Class<?> c) {
        JSONType t = findTypeAnnotation(c, JSONType.class);
        if (t == null) return false;
        for (SerializerFeature f : t.serialzeFeatures()) {
            if (f == SerializerFeature.WriteClassName) return true;
        }
        return false;
    }

    public static Object toJSON(Object o, int features) {
        return toJSON(o, features, new IdentityHashMap<Object, Boolean>(), true);
    }

    private static Object toJSON(Object o, int features, IdentityHashMap<Object, Boolean> seen, boolean root) {
        if (o == null || o instanceof String || o instanceof Boolean || o instanceof Character) return o;
        if (o instanceof Number) {
            if (o instanceof Double && (((Double) o).isNaN() || ((Double) o).isInfinite())) return null;
            if (o instanceof Float && (((Float) o).isNaN() || ((Float) o).isInfinite())) return null;
            return o;
        }
        if (o instanceof Enum) return ((Enum<?>) o).name();
        if (o instanceof Date) return ((Date) o).getTime();
        if (o instanceof Class) return ((Class<?>) o).getName();
        if (o instanceof CharSequence) return o.toString();
        if (o instanceof byte[]) return android.util.Base64.encodeToString((byte[]) o, android.util.Base64.NO_WRAP);
        // An object that is already being converted higher up the same path (a cycle) becomes null
        // here, so the cycle is cut off. fastjson's serializer writes a {"$ref": ...} reference
        // instead, unless DisableCircularReferenceDetect is set.
        if (seen.containsKey(o)) return null;
        seen.put(o, Boolean.TRUE);
        try {
            if (o instanceof Map) {
                JSONObject obj = new JSONObject(new LinkedHashMap<String, Object>());
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    Object v = toJSON(e.getValue(), features, seen, false);
                    if (v != null || (features & SerializerFeature.WriteMapNullValue.mask) != 0) {
                        obj.put(String.valueOf(e.getKey()), v);
                    }
                }
                return obj;
            }
            if (o instanceof Collection) {
                JSONArray arr = new JSONArray();
                for (Object e : (Collection<?>) o) arr.add(toJSON(e, features, seen, false));
                return arr;
            }
            if (o.getClass().isArray()) {
                JSONArray arr = new JSONArray();
                int n = Array.getLength(o);
                for (int i = 0; i < n; i++) arr.add(toJSON(Array.get(o, i), features, seen, false));
                return arr;
            }
            Class<?> c = o.getClass();
            JSONObject obj = new JSONObject(new LinkedHashMap<String, Object>());
            if (writesClassName(c) || (root && (features & SerializerFeature.WriteClassName.mask) != 0)) {
                obj.put(typeKey(c), typeName(c));
            }
            for (Prop p : writeProps(c)) {
                Object v;
                try {
                    v = p.getter != null ? p.getter.invoke(o) : p.field.get(o);
                } catch (Exception ex) {
                    throw new JSONException("write property " + p.name + " of " + c.getName(), ex);
                }
                v = toJSON(v, features, seen, false);
                if (v != null || (features & SerializerFeature.WriteMapNullValue.mask) != 0) obj.put(p.name, v);
            }
            return obj;
        } finally {
            seen.remove(o);
        }
    }

    // ---------------------------------------------------------------- tree to object

    public static Class<?> rawClass(Type t) {
        if (t instanceof Class) return (Class<?>) t;
        if (t instanceof ParameterizedType) return rawClass(((ParameterizedType) t).getRawType());
        if (t instanceof GenericArrayType) return Array.newInstance(rawClass(((GenericArrayType) t).getGenericComponentType()), 0).getClass();
        if (t instanceof WildcardType) return rawClass(((WildcardType) t).getUpperBounds()[0]);
        if (t instanceof TypeVariable) {
            Type[] b = ((TypeVariable<?>) t).getBounds();
            return b.length > 0 ? rawClass(b[0]) : Object.class;
        }
        return Object.class;
    }

    private static Type typeArg(Type t, int i) {
        if (t instanceof ParameterizedType) {
            Type[] a = ((ParameterizedType) t).getActualTypeArguments();
            if (i < a.length) return a[i];
        }
        return Object.class;
    }

    public static <T> T castToJavaBean(Object value, Class<T> clazz) {
        return cast(value, clazz, null, JSON.DEFAULT_PARSER_FEATURE, false);
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object v, Type type, ParserConfig config, int features, boolean skipCustom) {
        if (type == null) type = Object.class;
        if (config != null && !skipCustom) {
            ObjectDeserializer d = config.getDeserializer(type);
            if (d != null) {
                if (v == null) return null;
                return d.deserialze(new DefaultJSONParser(v, config, features), type, null);
            }
        }
        Class<?> c = rawClass(type);
        if (v == null) {
            if (c == int.class || c == long.class || c == short.class || c == byte.class) return (T) castPrimitive(0, c);
            if (c == float.class || c == double.class) return (T) castPrimitive(0, c);
            if (c == boolean.class) return (T) Boolean.FALSE;
            if (c == char.class) return (T) Character.valueOf('\0');
            return null;
        }
        if (c == Object.class) return (T) v;
        if (c.isInstance(v) && !(type instanceof ParameterizedType) && !(v instanceof JSON && !JSON.class.isAssignableFrom(c))) {
            return (T) v;
        }
        if (c == String.class || c == CharSequence.class) {
            return (T) (v instanceof JSON ? ((JSON) v).toJSONString() : v.toString());
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c) || c == Boolean.class || c == Character.class) {
            return (T) castPrimitive(v, c);
        }
        if (c.isEnum()) {
            if (v instanceof Number) {
                Object[] consts = c.getEnumConstants();
                int i = ((Number) v).intValue();
                return i >= 0 && i < consts.length ? (T) consts[i] : null;
            }
            String s = v.toString();
            for (Object e : c.getEnumConstants()) {
                if (((Enum<?>) e).name().equals(s)) return (T) e;
            }
            return null;
        }
        // Only epoch milliseconds, as a number or numeric text, become a Date here, and any other
        // text throws. fastjson's date cast also parses formatted date text such as "yyyy-MM-dd
        // HH:mm:ss".
        if (c == Date.class) {
            if (v instanceof Number) return (T) new Date(((Number) v).longValue());
            try {
                return (T) new Date(Long.parseLong(v.toString()));
            } catch (NumberFormatException ex) {
                throw new JSONException("can not cast to Date: " + v);
            }
        }
        if (c == byte[].class && v instanceof String) {
            return (T) android.util.Base64.decode((String) v, android.util.Base64.DEFAULT);
        }
        if (v instanceof String && (c.isArray() || Collection.class.isAssignableFrom(c) || Map.class.isAssignableFrom(c)
                || !(c.isInterface() || c.getName().startsWith("java.")))) {
            String s = ((String) v).trim();
            if (s.isEmpty()) return null;
            if (s.startsWith("{") || s.startsWith("[")) v = JSON.parse(s);
        }
        if (c.isArray()) {
            List<?> list = v instanceof List ? (List<?>) v : java.util.Collections.singletonList(v);
            Type ct = type instanceof GenericArrayType ? ((GenericArrayType) type).getGenericComponentType() : c.getComponentType();
            Object arr = Array.newInstance(c.getComponentType(), list.size());
            for (int i = 0; i < list.size(); i++) Array.set(arr, i, cast(list.get(i), ct, config, features, false));
            return (T) arr;
        }
        if (Collection.class.isAssignableFrom(c)) {
            Collection<Object> col = newCollection(c);
            Type et = typeArg(type, 0);
            // A list class that binds its element type (class Foo extends ArrayList<Bar>) gives Bar.
            if (et == Object.class && !(type instanceof ParameterizedType)) {
                et = bound(c, java.util.AbstractCollection.class.getTypeParameters()[0]);
                if (et instanceof TypeVariable) et = Object.class;
            }
            if (v instanceof Collection) {
                for (Object e : (Collection<?>) v) col.add(cast(e, et, config, features, false));
            } else {
                col.add(cast(v, et, config, features, false));
            }
            return (T) col;
        }
        if (Map.class.isAssignableFrom(c)) {
            if (!(v instanceof Map)) throw new JSONException("can not cast to " + c.getName() + ": " + v);
            Map<Object, Object> map = newMap(c);
            Type kt = typeArg(type, 0);
            Type vt = typeArg(type, 1);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                map.put(cast(e.getKey(), kt, config, features, false), cast(e.getValue(), vt, config, features, false));
            }
            return (T) map;
        }
        if (v instanceof Map) {
            return (T) toBean((Map<String, Object>) v, c, type, config, features);
        }
        throw new JSONException("can not cast to " + c.getName() + ", value: " + v);
    }

    private static Object castPrimitive(Object v, Class<?> c) {
        if (c == boolean.class || c == Boolean.class) {
            if (v instanceof Boolean) return v;
            if (v instanceof Number) return ((Number) v).intValue() != 0;
            String s = v.toString();
            // Any text other than these three gives false here, whereas fastjson's boolean cast
            // throws a JSONException for text it does not recognize.
            return "true".equalsIgnoreCase(s) || "1".equals(s) || "Y".equalsIgnoreCase(s);
        }
        if (c == char.class || c == Character.class) {
            String s = v.toString();
            return s.isEmpty() ? '\0' : s.charAt(0);
        }
        Number n;
        if (v instanceof Number) {
            n = (Number) v;
        } else if (v instanceof Boolean) {
            n = (Boolean) v ? 1 : 0;
        } else {
            String s = v.toString().trim();
            if (s.isEmpty() || "null".equals(s)) {
                if (c.isPrimitive()) s = "0";
                else return null;
            }
            try {
                n = new BigDecimal(s);
            } catch (NumberFormatException ex) {
                throw new JSONException("can not cast to " + c.getName() + ", value: " + s);
            }
        }
        if (c == int.class || c == Integer.class) return n.intValue();
        if (c == long.class || c == Long.class) return n.longValue();
        if (c == double.class || c == Double.class) return n.doubleValue();
        if (c == float.class || c == Float.class) return n.floatValue();
        if (c == short.class || c == Short.class) return n.shortValue();
        if (c == byte.class || c == Byte.class) return n.byteValue();
        if (c == BigDecimal.class) return n instanceof BigDecimal ? n : new BigDecimal(n.toString());
        if (c == BigInteger.class) return n instanceof BigInteger ? n : new BigDecimal(n.toString()).toBigInteger();
        if (c == Number.class) return n;
        throw new JSONException("can not cast to " + c.getName());
    }

    @SuppressWarnings("unchecked")
    private static Collection<Object> newCollection(Class<?> c) {
        if (c == JSONArray.class) return new JSONArray();
        if (c.isInterface() || Modifier.isAbstract(c.getModifiers())) {
            if (SortedSet.class.isAssignableFrom(c)) return new TreeSet<>();
            if (Set.class.isAssignableFrom(c)) return new LinkedHashSet<>();
            return new ArrayList<>();
        }
        try {
            return (Collection<Object>) c.newInstance();
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> newMap(Class<?> c) {
        if (c == JSONObject.class) return (Map<Object, Object>) (Map<?, ?>) new JSONObject();
        if (c.isInterface() || Modifier.isAbstract(c.getModifiers())) {
            if (SortedMap.class.isAssignableFrom(c)) return new TreeMap<>();
            if (c == Map.class) return new HashMap<>();
            return new LinkedHashMap<>();
        }
        try {
            return (Map<Object, Object>) c.newInstance();
        } catch (Exception ex) {
            return new HashMap<>();
        }
    }

    private static Class<?> resolveSubtype(Class<?> c, String name, Set<Class<?>> visited) {
        if (c == null || !visited.add(c)) return null;
        if (typeName(c).equals(name) || c.getName().equals(name)) return c;
        JSONType t = c.getAnnotation(JSONType.class);
        if (t != null) {
            for (Class<?> s : t.seeAlso()) {
                Class<?> r = resolveSubtype(s, name, visited);
                if (r != null) return r;
            }
        }
        return null;
    }

    private static Object toBean(Map<String, Object> map, Class<?> c, Type type, ParserConfig config, int features) {
        String key = typeKey(c);
        Object tn = map.get(key);
        if (tn instanceof String) {
            Class<?> sub = resolveSubtype(c, (String) tn, new HashSet<Class<?>>());
            if (sub == null) {
                for (Class<?> k = c.getSuperclass(); k != null && k != Object.class && sub == null; k = k.getSuperclass()) {
                    Class<?> r = resolveSubtype(k, (String) tn, new HashSet<Class<?>>());
                    if (r != null && c.isAssignableFrom(r)) sub = r;
                }
            }
            if (sub != null && sub != c) {
                if (config != null) {
                    ObjectDeserializer d = config.getDeserializer(sub);
                    if (d != null) return d.deserialze(new DefaultJSONParser(map, config, features), sub, null);
                }
                c = sub;
                type = sub;
            }
        }
        if (c.isInterface() || Modifier.isAbstract(c.getModifiers())) {
            throw new JSONException("can not create instance of " + c.getName() + (tn != null ? ", type " + tn : ""));
        }
        Object bean = instantiate(c, map, config, features);
        Map<String, Prop> props = readProps(c);
        Map<String, Prop> loose = null;
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Prop p = props.get(e.getKey());
            if (p == null) {
                if (loose == null) {
                    loose = new HashMap<>();
                    for (Prop q : props.values()) loose.put(looseName(q.name), q);
                }
                p = loose.get(looseName(e.getKey()));
            }
            if (p == null) continue;
            try {
                if (p.setter != null) {
                    p.setter.invoke(bean, (Object) cast(e.getValue(), p.type, config, features, false));
                } else if (p.field != null) {
                    if (Modifier.isFinal(p.field.getModifiers()) && isCollectionOrMap(p.field.getType())
                            && p.field.get(bean) != null) {
                        fill(p.field.get(bean), e.getValue(), p.type, config, features);
                    } else {
                        p.field.set(bean, cast(e.getValue(), p.type, config, features, false));
                    }
                } else if (p.getter != null) {
                    Object target = p.getter.invoke(bean);
                    if (target != null) fill(target, e.getValue(), p.type, config, features);
                }
            } catch (JSONException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new JSONException("set property " + p.name + " of " + c.getName(), ex);
            }
        }
        return bean;
    }

    private static boolean isCollectionOrMap(Class<?> c) {
        return Collection.class.isAssignableFrom(c) || Map.class.isAssignableFrom(c);
    }

    @SuppressWarnings("unchecked")
    private static void fill(Object target, Object value, Type type, ParserConfig config, int features) {
        Object converted = cast(value, type, config, features, false);
        if (target instanceof Collection && converted instanceof Collection) {
            ((Collection<Object>) target).addAll((Collection<Object>) converted);
        } else if (target instanceof Map && converted instanceof Map) {
            ((Map<Object, Object>) target).putAll((Map<Object, Object>) converted);
        }
    }

    private static String looseName(String s) {
        return s.replace("_", "").replace("-", "").toLowerCase();
    }

    private static Object instantiate(Class<?> c, Map<String, Object> map, ParserConfig config, int features) {
        Constructor<?> noArg = null;
        Constructor<?> creator = null;
        for (Constructor<?> k : c.getDeclaredConstructors()) {
            if (k.getParameterTypes().length == 0) noArg = k;
            if (k.getAnnotation(JSONCreator.class) != null) creator = k;
        }
        try {
            if (creator != null && creator.getParameterTypes().length > 0) {
                creator.setAccessible(true);
                Type[] pt = creator.getGenericParameterTypes();
                Annotation[][] pa = creator.getParameterAnnotations();
                Object[] args = new Object[pt.length];
                for (int i = 0; i < pt.length; i++) {
                    String name = null;
                    for (Annotation a : pa[i]) {
                        if (a instanceof JSONField) name = ((JSONField) a).name();
                    }
                    args[i] = cast(name == null ? null : map.get(name), pt[i], config, features, false);
                }
                return creator.newInstance(args);
            }
            if (noArg != null) {
                noArg.setAccessible(true);
                return noArg.newInstance();
            }
            if (c.getEnclosingClass() != null && !Modifier.isStatic(c.getModifiers())) {
                throw new JSONException("can not create inner class " + c.getName());
            }
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field f = unsafeClass.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Object unsafe = f.get(null);
            return unsafeClass.getMethod("allocateInstance", Class.class).invoke(unsafe, c);
        } catch (JSONException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new JSONException("create instance error, class " + c.getName(), ex);
        }
    }
}
