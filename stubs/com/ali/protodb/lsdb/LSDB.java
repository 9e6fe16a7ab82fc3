// Stand-in for outside code: embedded key-value store, written from its callers.
package com.ali.protodb.lsdb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Keeps each value in its own file under the store's folder; file names are the encoded keys. */
public class LSDB {
    private final File dir;
    private final LSDBConfig config;

    private LSDB(File dir, LSDBConfig config) {
        this.dir = dir;
        this.config = config;
    }

    public static LSDB open(String path, LSDBConfig config) {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new LSDB(dir, config == null ? new LSDBConfig() : config);
    }

    private File fileOf(Key key) {
        try {
            return new File(dir, URLEncoder.encode(key.getStringKey(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean expired(File f) {
        return config.timeToLive > 0 && System.currentTimeMillis() - f.lastModified() > config.timeToLive * 1000L;
    }

    public synchronized boolean insertStream(Key key, InputStream in) {
        File f = fileOf(key);
        try (FileOutputStream out = new FileOutputStream(f)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            f.delete();
            return false;
        }
    }

    public synchronized byte[] getBinary(Key key) {
        File f = fileOf(key);
        if (!f.isFile() || expired(f)) {
            return null;
        }
        byte[] data = new byte[(int) f.length()];
        try (FileInputStream in = new FileInputStream(f)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) break;
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized boolean delete(Key key) {
        return fileOf(key).delete();
    }

    public synchronized int getDataSize(Key key) {
        File f = fileOf(key);
        return f.isFile() && !expired(f) ? (int) f.length() : 0;
    }

    /** Each call opens and closes its own file, so there is nothing left open to release. */
    public synchronized void close() {
    }

    /** Keys from start (included) to end (excluded), in order. */
    public synchronized Iterator keyIterator(Key start, Key end) {
        List<Key> keys = new ArrayList<>();
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                try {
                    Key k = new Key(URLDecoder.decode(name, "UTF-8"));
                    if (k.compareTo(start) >= 0 && k.compareTo(end) < 0 && !expired(new File(dir, name))) {
                        keys.add(k);
                    }
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // not a key file
                }
            }
        }
        Collections.sort(keys);
        return new Iterator(keys);
    }
}
