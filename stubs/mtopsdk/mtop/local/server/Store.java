// Stand-in for outside servers: the server-side state of the local API replacement (favourites,
// liked music, drafts, publications, jobs, reports), kept in a JSON file in its own folder.
package mtopsdk.mtop.local.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import mtopsdk.mtop.intf.Mtop;

/** One JSON document: collection name -> user -> entries. Every change is written back. */
final class Store {
    private static JSONObject state;
    private static long counter;

    private Store() {
    }

    private static File file() {
        return new File(Media.dir(), "state.json");
    }

    private static synchronized JSONObject state() {
        if (state == null) {
            File f = file();
            try {
                state = f.exists() ? JSON.parseObject(new String(Media.read(f), StandardCharsets.UTF_8)) : null;
            } catch (IOException | RuntimeException e) {
                state = null;
            }
            if (state == null) state = new JSONObject();
            counter = state.getLongValue("counter");
        }
        return state;
    }

    static synchronized void save() {
        JSONObject s = state();
        s.put("counter", counter);
        File tmp = new File(file().getPath() + ".part");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(s.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return;
        }
        tmp.renameTo(file());
    }

    /** The signed-in user of the default client, else "guest". */
    static String user() {
        String id = null;
        try {
            id = Mtop.instance(null).getUserId();
        } catch (RuntimeException ignored) {
        }
        return id == null || id.isEmpty() ? "guest" : id;
    }

    /** A new id, unique in this replacement's life. */
    static synchronized String newId(String prefix) {
        state();
        counter++;
        save();
        return prefix + (System.currentTimeMillis() % 100000000L) + counter;
    }

    /** The user's ordered entries of a collection (created empty); change it then call save(). */
    static synchronized JSONArray list(String collection, String user) {
        JSONObject c = state().getJSONObject(collection);
        if (c == null) {
            c = new JSONObject();
            state().put(collection, c);
        }
        JSONArray a = c.getJSONArray(user);
        if (a == null) {
            a = new JSONArray();
            c.put(user, a);
        }
        return a;
    }

    /** The user's objects of a collection by key (created empty); change it then call save(). */
    static synchronized JSONObject map(String collection, String user) {
        JSONObject c = state().getJSONObject(collection);
        if (c == null) {
            c = new JSONObject();
            state().put(collection, c);
        }
        JSONObject m = c.getJSONObject(user);
        if (m == null) {
            m = new JSONObject();
            c.put(user, m);
        }
        return m;
    }
}
