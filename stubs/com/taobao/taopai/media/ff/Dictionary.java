// Stand-in for the ffmpeg bindings (native, not in this build): an option dictionary, kept as strings.
package com.taobao.taopai.media.ff;

import java.io.Closeable;
import java.util.LinkedHashMap;
import java.util.Map;

public class Dictionary implements Closeable {
    private final LinkedHashMap<String, String> entries = new LinkedHashMap<>();

    public void set(String key, String value) {
        entries.put(key, value);
    }

    public void set(String key, long value) {
        entries.put(key, String.valueOf(value));
    }

    public void setSize(String key, int width, int height) {
        entries.put(key, width + "x" + height);
        entries.put(key + ".width", String.valueOf(width));
        entries.put(key + ".height", String.valueOf(height));
    }

    public void setRational(String key, int num, int den) {
        entries.put(key, num + "/" + den);
    }

    /** Adds "key=value" pairs separated by ':' or ','. */
    public void parseString(String options) {
        // A pair without '=', or with an empty key, is skipped silently here, while ffmpeg's
        // av_dict_parse_string returns an error for such a pair.
        for (String pair : options.split("[:,]")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                entries.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }

    public String get(String key) {
        return entries.get(key);
    }

    int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(entries.get(key));
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public Map<String, String> getEntries() {
        return entries;
    }

    @Override
    public void close() {
        entries.clear();
    }
}
