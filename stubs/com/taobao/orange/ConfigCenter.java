// Stand-in for outside code: remote config service, written from its callers.
package com.taobao.orange;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the namespaces of config. The values come from this machine: the app asset
 * "orange/config.json" and the file "orange/config.json" in the app's files dir (which wins), each a
 * JSON object of namespace to key/value object. {@link #putConfigs} changes a namespace at run time
 * and tells its listeners.
 */
public class ConfigCenter {
    private static final String TAG = "ConfigCenter";
    private static final ConfigCenter INSTANCE = new ConfigCenter();

    private final Map<String, Map<String, String>> configs = new ConcurrentHashMap<>();
    private final Map<String, List<Object>> listeners = new ConcurrentHashMap<>();
    private volatile boolean loaded;

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (loaded || context == null) return;
        loaded = true;
        try (InputStream in = context.getAssets().open("orange/config.json")) {
            load(read(in));
        } catch (Exception e) {
            Log.i(TAG, "no config asset");
        }
        File f = new File(context.getFilesDir(), "orange/config.json");
        if (f.isFile()) {
            try (InputStream in = new FileInputStream(f)) {
                load(read(in));
            } catch (Exception e) {
                Log.w(TAG, "bad config file " + f, e);
            }
        }
    }

    /**
     * Asks the config server for newer configs: reads the files dir's "orange/config.json" again and
     * hands each namespace whose values changed to {@link #putConfigs}.
     */
    public void checkUpdate() {
        // This stub only rereads a local file and never contacts a server, unlike the Orange SDK,
        // which fetches newer configs over the network.
        Context c = GlobalConfig.context;
        File f = c == null ? null : new File(c.getFilesDir(), "orange/config.json");
        if (f == null || !f.isFile()) return;
        JSONObject all;
        try (InputStream in = new FileInputStream(f)) {
            all = JSON.parseObject(read(in));
        } catch (Exception e) {
            Log.w(TAG, "bad config file " + f, e);
            return;
        }
        if (all == null) return;
        for (String ns : all.keySet()) {
            JSONObject values = all.getJSONObject(ns);
            if (values == null) continue;
            Map<String, String> map = new HashMap<>();
            for (String k : values.keySet()) map.put(k, values.getString(k));
            if (!map.equals(configs.get(ns))) putConfigs(ns, map);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private void load(String text) {
        JSONObject all = JSON.parseObject(text);
        if (all == null) return;
        for (String ns : all.keySet()) {
            JSONObject values = all.getJSONObject(ns);
            if (values == null) continue;
            Map<String, String> map = new HashMap<>();
            for (String k : values.keySet()) map.put(k, values.getString(k));
            configs.put(ns, map);
        }
    }

    public Map<String, String> getConfigs(String namespace) {
        Map<String, String> m = namespace == null ? null : configs.get(namespace);
        return m == null ? null : new HashMap<>(m);
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        Map<String, String> m = namespace == null ? null : configs.get(namespace);
        String v = m == null ? null : m.get(key);
        return v == null ? defaultValue : v;
    }

    /** Replaces one namespace and tells its listeners on the main thread. */
    public void putConfigs(final String namespace, Map<String, String> values) {
        configs.put(namespace, new HashMap<>(values));
        final List<Object> ls = listeners.get(namespace);
        if (ls == null) return;
        final Map<String, String> info = new HashMap<>();
        info.put("fromCache", "false");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Object l : ls) notifyListener(l, namespace, info);
            }
        });
    }

    private static void notifyListener(Object l, String namespace, Map<String, String> info) {
        if (l instanceof s) {
            ((s) l).onConfigUpdate(namespace, info);
        } else if (l instanceof y) {
            ((y) l).onConfigUpdate(namespace);
        }
    }

    void addListener(String[] namespaces, Object listener, boolean append) {
        if (namespaces == null || listener == null) return;
        for (String ns : namespaces) {
            List<Object> ls = listeners.get(ns);
            if (ls == null) {
                ls = new CopyOnWriteArrayList<>();
                listeners.put(ns, ls);
            }
            if (!append) ls.clear();
            if (!ls.contains(listener)) ls.add(listener);
            if (configs.containsKey(ns)) {
                Map<String, String> info = new HashMap<>();
                info.put("fromCache", "true");
                notifyListener(listener, ns, info);
            }
        }
    }

    void removeListener(String[] namespaces, Object listener) {
        if (namespaces == null) return;
        for (String ns : namespaces) {
            List<Object> ls = listeners.get(ns);
            if (ls != null) ls.remove(listener);
        }
    }

    /** Nothing waits for a network round trip here, so there is nothing to retry. */
    public void retryFailRequests() {
    }

    List<String> namespaces() {
        return new ArrayList<>(configs.keySet());
    }
}
