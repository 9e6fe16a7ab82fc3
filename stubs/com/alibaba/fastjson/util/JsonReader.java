// Stand-in for outside code: JSON library, written from its callers.
package com.alibaba.fastjson.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.BigInteger;

/** Reads JSON text into JSONObject / JSONArray / String / Integer / Long / BigDecimal (or Double) / Boolean / null. */
public final class JsonReader {
    private final String s;
    private final boolean bigDecimal;
    private int p;

    public JsonReader(String text, boolean bigDecimal) {
        this.s = text;
        this.bigDecimal = bigDecimal;
    }

    public Object readAll() {
        skipWs();
        if (p >= s.length()) {
            return null;
        }
        Object v = readValue();
        skipWs();
        if (p < s.length()) {
            throw error("unexpected text after value");
        }
        return v;
    }

    private JSONException error(String msg) {
        return new JSONException(msg + ", pos " + p);
    }

    private void skipWs() {
        while (p < s.length()) {
            char c = s.charAt(p);
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\uFEFF') {
                p++;
            } else if (c == '/' && p + 1 < s.length() && s.charAt(p + 1) == '/') {
                while (p < s.length() && s.charAt(p) != '\n') p++;
            } else if (c == '/' && p + 1 < s.length() && s.charAt(p + 1) == '*') {
                int end = s.indexOf("*/", p + 2);
                p = end < 0 ? s.length() : end + 2;
            } else {
                break;
            }
        }
    }

    private Object readValue() {
        skipWs();
        if (p >= s.length()) {
            throw error("unexpected end");
        }
        char c = s.charAt(p);
        switch (c) {
            case '{':
                return readObject();
            case '[':
                return readArray();
            case '"':
            case '\'':
                return readString(c);
            default:
                if (c == '-' || c == '+' || (c >= '0' && c <= '9') || c == '.') {
                    return readNumber();
                }
                String word = readWord();
                switch (word) {
                    case "true": return Boolean.TRUE;
                    case "false": return Boolean.FALSE;
                    case "null": case "undefined": return null;
                    default: throw error("unexpected token " + word);
                }
        }
    }

    private String readWord() {
        int start = p;
        while (p < s.length() && (Character.isLetterOrDigit(s.charAt(p)) || s.charAt(p) == '_' || s.charAt(p) == '$')) p++;
        if (start == p) {
            throw error("unexpected char '" + s.charAt(p) + "'");
        }
        return s.substring(start, p);
    }

    private JSONObject readObject() {
        p++;
        JSONObject obj = new JSONObject();
        skipWs();
        if (p < s.length() && s.charAt(p) == '}') {
            p++;
            return obj;
        }
        while (true) {
            skipWs();
            if (p >= s.length()) throw error("unterminated object");
            char c = s.charAt(p);
            String key;
            if (c == '"' || c == '\'') {
                key = readString(c);
            } else if (c == '}') {
                p++;
                return obj;
            } else {
                key = readWord();
            }
            skipWs();
            if (p >= s.length() || s.charAt(p) != ':') throw error("expected ':'");
            p++;
            obj.put(key, readValue());
            skipWs();
            if (p >= s.length()) throw error("unterminated object");
            c = s.charAt(p++);
            if (c == '}') return obj;
            if (c != ',') throw error("expected ',' or '}'");
        }
    }

    private JSONArray readArray() {
        p++;
        JSONArray arr = new JSONArray();
        skipWs();
        if (p < s.length() && s.charAt(p) == ']') {
            p++;
            return arr;
        }
        while (true) {
            skipWs();
            if (p < s.length() && s.charAt(p) == ']') {
                p++;
                return arr;
            }
            arr.add(readValue());
            skipWs();
            if (p >= s.length()) throw error("unterminated array");
            char c = s.charAt(p++);
            if (c == ']') return arr;
            if (c != ',') throw error("expected ',' or ']'");
        }
    }

    private String readString(char quote) {
        p++;
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (p >= s.length()) throw error("unterminated string");
            char c = s.charAt(p++);
            if (c == quote) return sb.toString();
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            if (p >= s.length()) throw error("unterminated string");
            char e = s.charAt(p++);
            switch (e) {
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    if (p + 4 > s.length()) throw error("bad escape");
                    sb.append((char) Integer.parseInt(s.substring(p, p + 4), 16));
                    p += 4;
                    break;
                case 'x':
                    if (p + 2 > s.length()) throw error("bad escape");
                    sb.append((char) Integer.parseInt(s.substring(p, p + 2), 16));
                    p += 2;
                    break;
                default: sb.append(e);
            }
        }
    }

    private Object readNumber() {
        int start = p;
        boolean decimal = false;
        while (p < s.length()) {
            char c = s.charAt(p);
            if ((c >= '0' && c <= '9') || c == '-' || c == '+') {
                p++;
            } else if (c == '.' || c == 'e' || c == 'E') {
                decimal = true;
                p++;
            } else {
                break;
            }
        }
        String num = s.substring(start, p);
        if (p < s.length() && "LSBFD".indexOf(s.charAt(p)) >= 0) {
            p++;
        }
        try {
            if (!decimal) {
                long l = Long.parseLong(num.startsWith("+") ? num.substring(1) : num);
                if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                    return (int) l;
                }
                return l;
            }
            return bigDecimal ? new BigDecimal(num) : (Object) Double.parseDouble(num);
        } catch (NumberFormatException ex) {
            if (!decimal) {
                try {
                    return new BigInteger(num);
                } catch (NumberFormatException ignored) {
                }
            }
            throw error("bad number " + num);
        }
    }
}
