/*
 * Adapts an LSDB database to CacheStore by joining key and sub into one string key. Streams are
 * written with insertStream and read back as whole byte arrays wrapped in ByteArrayInputStream,
 * and prefix listing scans a key range. Object storage, flagged writes and listeners are not
 * backed by the database: those methods return false or null or do nothing, and isAvailable
 * reports false. Instances come only from open, and close closes the database.
 */
package com.taobao.alivfssdk.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ali.protodb.lsdb.Iterator;
import com.ali.protodb.lsdb.Key;
import com.ali.protodb.lsdb.LSDB;
import com.ali.protodb.lsdb.LSDBConfig;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LsdbStore implements CacheStore {

    private final LSDB database;

    private LsdbStore(LSDB lsdb) {
        database = lsdb;
    }

    /**
     * Sets the database's WAL size from cacheSize and its time to live from ttl before opening at
     * path.
     */
    public static LsdbStore open(String path, int cacheSize, long ttl) {
        LSDBConfig config = new LSDBConfig();
        config.setWalSize(cacheSize);
        config.setTimeToLive(ttl);
        LSDB db = LSDB.open(path, config);
        return new LsdbStore(db);
    }

    /**
     * Key "img" with sub "42" becomes "img-42"; a null sub becomes "img-null" through string
     * concatenation.
     */
    private String buildKey(String key, String sub) {
        return key + "-" + sub;
    }

    private String prefixStart(String key) {
        return key + "-";
    }

    /**
     * '.' follows '-' in ASCII, so under byte-wise ordering every key beginning with "key-" sorts
     * between prefixStart and this bound.
     */
    private String prefixEnd(String key) {
        return key + ".";
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void setListener(StateCallback callback) {

    }

    @Override
    public void addKeyListener(@NonNull String key, KeyCallback callback) {

    }

    @Override
    public void addEntryListener(@NonNull String key, Object sub, KeyStatusCallback callback) {

    }

    @Override
    public boolean putStream(@NonNull String key, String sub, @NonNull InputStream is) {
        return database.insertStream(new Key(buildKey(key, sub)), is);
    }

    @Override
    public boolean putStreamWithFlags(@NonNull String key, String sub, @NonNull InputStream is, int flags) {
        return false;
    }

    @Override
    public boolean putObject(@NonNull String key, String sub, Object value, int flags) {
        return false;
    }

    @Override
    public boolean putStreamForKey(@NonNull String key, @NonNull InputStream is) {
        // Writes under the bare key with no dash, so under byte-wise ordering listKeys on the same
        // name does not include it.
        return database.insertStream(new Key(key), is);
    }

    @Override
    public @Nullable <T> T getObject(@NonNull String key, String sub) {
        return null;
    }

    @Override
    public boolean putObjectByKey(@NonNull String key, Object value) {
        return false;
    }

    @Override
    public @Nullable <T> T getObjectByKey(@NonNull String key) {
        return null;
    }

    @Override
    public boolean deleteEntry(@NonNull String key, String sub) {
        return database.delete(new Key(buildKey(key, sub)));
    }

    @Override
    public InputStream getStream(@NonNull String key, String sub) {
        // The whole value is loaded into memory before the stream is returned; null means nothing
        // is stored for the pair.
        byte[] bin = database.getBinary(new Key(buildKey(key, sub)));
        if (bin != null) {
            return new ByteArrayInputStream(bin);
        }
        return null;
    }

    @Override
    public @Nullable InputStream getStreamByKey(@NonNull String key) {
        byte[] bin = database.getBinary(new Key(key));
        if (bin != null) {
            return new ByteArrayInputStream(bin);
        }
        return null;
    }

    @Override
    public long getDataSize(String key, String sub) {
        return database.getDataSize(new Key(buildKey(key, sub)));
    }

    @Override
    public void close() {
        database.close();
    }

    @Override
    public List<String> listKeys(@NonNull String prefix) {
        // Returns the full stored keys, dash and sub included, not just the sub names; it returns
        // null when the database gives no iterator.
        Iterator iterator = database.keyIterator(new Key(prefixStart(prefix)), new Key(prefixEnd(prefix)));
        if (iterator != null) {
            List<String> keyList = new ArrayList<String>();
            Key key;
            // A null from next ends the scan.
            while ((key = (Key) iterator.next()) != null) {
                keyList.add(key.getStringKey());
            }
            return keyList;
        }
        return null;
    }
}
