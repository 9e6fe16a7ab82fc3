/*
 * Static map from a script path to a ScriptSource class. createReader builds a fresh instance on
 * each call through the class's no-argument constructor.
 */
package com.taobao.ugcvision.core.script;

import android.text.TextUtils;

import com.taobao.ugcvision.core.exception.NoSuchReaderFoundException;

import java.util.HashMap;
import java.util.Map;

public class ReaderRegistry {
    private static Map<String, Class<? extends ScriptSource>> readers = new HashMap<>();

    public static ScriptSource createReader(String scriptPath) {
        if (TextUtils.isEmpty(scriptPath)) {
            throw new NoSuchReaderFoundException();
        }
        // The key is the whole path string, so lookups need an exact match. A constructor that
        // fails is printed and then reported as no reader found.
        Class<? extends ScriptSource> readerClass = readers.get(scriptPath);
        if (readerClass != null) {
            try {
                return readerClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new NoSuchReaderFoundException();
    }

    public static void register(String type, Class<? extends ScriptSource> reader) {
        readers.put(type, reader);
    }
}
