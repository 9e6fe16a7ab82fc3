// Stand-in for outside code: JSON library, written from its callers.
package com.alibaba.fastjson.util;

import java.util.Collection;
import java.util.Map;

/** Writes a JSON tree (maps, collections, strings, numbers, booleans) as text. */
public final class JsonWriter {
    private JsonWriter() {
    }

    public static String write(Object tree, boolean pretty) {
        StringBuilder sb = new StringBuilder();
        write(sb, tree, pretty, 0);
        return sb.toString();
    }

    private static void indent(StringBuilder sb, boolean pretty, int level) {
        if (!pretty) return;
        sb.append('\n');
        for (int i = 0; i < level; i++) sb.append('\t');
    }

    private static void write(StringBuilder sb, Object v, boolean pretty, int level) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            // Each entry is written even when its value is null, as "null"; fastjson by default
            // leaves out map entries with a null value unless WriteMapNullValue is set.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                indent(sb, pretty, level + 1);
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue(), pretty, level + 1);
            }
            if (!first) indent(sb, pretty, level);
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object e : (Collection<?>) v) {
                if (!first) sb.append(',');
                first = false;
                indent(sb, pretty, level + 1);
                write(sb, e, pretty, level + 1);
            }
            if (!first) indent(sb, pretty, level);
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            if (v instanceof Double || v instanceof Float) {
                double d = ((Number) v).doubleValue();
                if (Double.isNaN(d) || Double.isInfinite(d)) {
                    sb.append("null");
                    return;
                }
            }
            sb.append(v.toString());
        } else if (v instanceof String || v instanceof Character) {
            quote(sb, v.toString());
        } else {
            write(sb, TypeUtils.toJSON(v, 0), pretty, level);
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }
}
