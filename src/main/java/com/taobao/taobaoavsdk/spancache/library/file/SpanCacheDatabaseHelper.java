/*
 * Stores one metadata row per cache key in a SQLite table and keeps the SpanMeta objects it hands
 * out in an in-memory map under the same key. getMeta reads a row whose status lies between INIT
 * and COMPLETE, or inserts a new one. Later calls such as markDownloading, commitMeta and
 * updateStatus write changes back by key. All database access goes through openDatabase on the
 * single instance that getInstance creates. listSpanFiles wraps every row in a SpanFileGroup for
 * callers that walk the cache, and removeKeysByStatus serves bulk cleanup.
 */
package com.taobao.taobaoavsdk.spancache.library.file;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SpanCacheDatabaseHelper extends SQLiteOpenHelper {
    private static SpanCacheDatabaseHelper instance;
    private Context mContext;
    /**
     * Maps each column name to its SQL type; init fills it and turns it into createSql.
     */
    private Map<String, String> columnTypes = new HashMap();
    /**
     * Holds the same objects getMeta returned before, so field changes made by callers are seen by
     * later lookups without a database read.
     */
    private Map<String, SpanMeta> metaCache = new HashMap();
    private SQLiteDatabase database;
    /**
     * Counts openDatabase calls; only the first one opens the database.
     */
    private AtomicInteger openCount = new AtomicInteger();
    private String createSql;

    private SpanCacheDatabaseHelper(Context context) {
        super(context, "span_cache", null, 1);
        this.mContext = context;
        this.init();
    }

    /**
     * Drops the metadata table, losing every row, and recreates it empty from createSql.
     */
    private void resetTable(SQLiteDatabase db) {
        String sql = "drop table if exists " + "span_cache_meta";
        db.execSQL(sql);
        this.onCreate(db);
    }

    /**
     * Synchronized so concurrent first calls build just one helper; the context passed on later
     * calls is ignored.
     */
    public static synchronized SpanCacheDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SpanCacheDatabaseHelper(context);
        }

        return instance;
    }

    /**
     * Builds a SpanMeta from the cursor's current row, so the cursor must already sit on a row.
     */
    private SpanMeta readMeta(Cursor cursor) {
        SpanMeta meta = new SpanMeta();
        meta.mKey = cursor.getString(cursor.getColumnIndex("cachekey"));
        meta.lastStamp = cursor.getLong(cursor.getColumnIndex("laststamp"));
        meta.version = cursor.getInt(cursor.getColumnIndex("version"));
        meta.fileSize = cursor.getInt(cursor.getColumnIndex("filesize"));
        meta.validSize = cursor.getInt(cursor.getColumnIndex("validsize"));
        meta.status = SpanMetaStatus.fromInt(cursor.getInt(cursor.getColumnIndex("status")));
        String fragments = cursor.getString(cursor.getColumnIndex("fragments"));
        // fileSize is set above first because parseFragments uses it as the last fragment's limit.
        meta.parseFragments(fragments);
        return meta;
    }

    /**
     * Inserts a row holding only the key and timestamp, leaving the other columns empty. It
     * returns a matching in-memory meta in status INIT with one fragment at 0 whose limit is 0.
     */
    private SpanMeta createMeta(String key) {
        SQLiteDatabase db = this.openDatabase();
        ContentValues values = new ContentValues();
        values.put("cachekey", key);
        long now = System.currentTimeMillis();
        values.put("laststamp", now);
        db.insert("span_cache_meta", null, values);
        SpanMeta meta = new SpanMeta();
        meta.mKey = key;
        meta.lastStamp = now;
        meta.initFragments();
        meta.status = SpanMetaStatus.INIT;
        return meta;
    }

    /**
     * Collects the keys of every row in the given status, then deletes those same rows, so the
     * returned keys name rows that are already gone.
     */
    public List<String> removeKeysByStatus(SpanMetaStatus status) {
        LinkedList keys = new LinkedList();
        SQLiteDatabase db = this.openDatabase();
        // The status goes in as its numeric value in string form, since selection arguments are
        // strings.
        Cursor cursor = db.query("span_cache_meta", null, "status" + "=?", new String[]{"" + status.getValue()}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String key = cursor.getString(cursor.getColumnIndex("cachekey"));
                keys.add(key);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.delete("span_cache_meta", "status=?", new String[]{"" + status.getValue()});
        return keys;
    }

    /**
     * Updates the row matching mKey and does nothing if there is none. laststamp is set to now,
     * not to meta.lastStamp. Errors are logged and the result is false.
     */
    public boolean commitMeta(SpanMeta meta) {
        try {
            SQLiteDatabase db = this.openDatabase();
            ContentValues values = new ContentValues();
            values.put("filesize", meta.fileSize);
            values.put("laststamp", System.currentTimeMillis());
            values.put("version", meta.version);
            values.put("validsize", meta.validSize);
            values.put("status", meta.status.getValue());
            // Only the start and end of each fragment are stored; limits are rebuilt from the
            // starts and filesize when the row is parsed.
            values.put("fragments", meta.serializeFragments());
            db.update("span_cache_meta", values, "cachekey=?", new String[]{meta.mKey});
        } catch (Exception e) {
            Log.e("AVSDK", "SpanCacheDatabaseHelper commitItem " + e);
            return false;
        }

        return true;
    }

    // The writable database is opened once, on the first request.
    public synchronized SQLiteDatabase openDatabase() {
        // openCount is only incremented here, so after the first call the stored database is
        // returned as is. The database is opened through the static instance, which getInstance
        // sets.
        if (this.openCount.incrementAndGet() == 1) {
            this.database = instance.getWritableDatabase();
        }

        return this.database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(this.createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all rows and recreates the table.
        this.resetTable(db);
    }

    /**
     * Performs the same drop and recreate as resetTable, but on the database from openDatabase;
     * all rows are gone afterwards.
     */
    public void resetDatabase() {
        SQLiteDatabase db = this.openDatabase();
        String sql = "drop table if exists " + "span_cache_meta";
        db.execSQL(sql);
        this.onCreate(db);
    }

    /**
     * getMeta inserts a row when none in the INIT to COMPLETE range matches, so the update below
     * has a row to hit. Only the row's status and timestamp change, not the cached meta's status.
     */
    public boolean updateStatus(String key, int status) {
        SpanMeta meta = this.getMeta(key);
        if (meta == null) {
            return false;
        } else {
            try {
                SQLiteDatabase db = this.openDatabase();
                ContentValues values = new ContentValues();
                values.put("laststamp", System.currentTimeMillis());
                values.put("status", status);
                db.update("span_cache_meta", values, "cachekey=?", new String[]{key});
            } catch (Exception e) {
                Log.e("AVSDK", "SpanCacheDatabaseHelper commitItem " + e);
                return false;
            }

            return true;
        }
    }

    /**
     * Refreshes only laststamp, which decides the newest-first order of listSpanFiles.
     */
    public boolean touchMeta(String key) {
        SpanMeta meta = this.getMeta(key);
        if (meta == null) {
            return false;
        } else {
            try {
                SQLiteDatabase db = this.openDatabase();
                ContentValues values = new ContentValues();
                values.put("laststamp", System.currentTimeMillis());
                db.update("span_cache_meta", values, "cachekey=?", new String[]{key});
            } catch (Exception e) {
                Log.e("AVSDK", "SpanCacheDatabaseHelper commitItem " + e);
                return false;
            }

            return true;
        }
    }

    /**
     * Forwards to commitMeta.
     */
    public boolean saveMeta(SpanMeta meta) {
        return this.commitMeta(meta);
    }

    /**
     * Moves a meta from INIT to DOWNLOADING and sets its first fragment's limit to the file size,
     * e.g. 5000 gives fragment 0 writable space up to offset 5000. It returns false in any other
     * status. Fragments are not written to the row here.
     */
    public boolean markDownloading(String key, int fileSize) {
        SpanMeta meta = this.getMeta(key);
        if (meta != null && meta.status.isInit()) {
            meta.fileSize = fileSize;
            meta.fragments.get(0).limit = fileSize;
            meta.status = SpanMetaStatus.DOWNLOADING;

            try {
                SQLiteDatabase db = this.openDatabase();
                ContentValues values = new ContentValues();
                values.put("laststamp", System.currentTimeMillis());
                values.put("status", meta.status.getValue());
                values.put("filesize", fileSize);
                db.update("span_cache_meta", values, "cachekey=?", new String[]{key});
            } catch (Exception e) {
                Log.e("AVSDK", "SpanCacheDatabaseHelper commitItem " + e);
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Deletes every row with this key; errors are logged and give false.
     */
    public boolean removeMeta(String key) {
        try {
            this.openDatabase().delete("span_cache_meta", "cachekey=?", new String[]{key});
        } catch (Exception e) {
            Log.e("AVSDK", "SpanCacheDatabaseHelper commitItem " + e);
            return false;
        }

        return true;
    }

    // Builds the create-table statement from the column map.
    public void init() {
        this.columnTypes.put("cachekey", "varchar");
        this.columnTypes.put("laststamp", "integer");
        this.columnTypes.put("fragments", "text");
        this.columnTypes.put("version", "integer");
        this.columnTypes.put("filesize", "integer");
        this.columnTypes.put("validsize", "integer");
        this.columnTypes.put("status", "integer");
        // The id column comes first, followed by the seven mapped columns.
        this.createSql = "create table if not exists span_cache_meta (  id integer not null default 0 primary key autoincrement,";
        int count = 0;

        // The map's iteration order decides the column order, and count puts a comma after every
        // column but the last, so seven columns get six commas.
        for (Map.Entry<String, String> entry : this.columnTypes.entrySet()) {
            ++count;
            this.createSql = this.createSql + " " + entry.getKey() + " " + entry.getValue();
            if (count < this.columnTypes.size()) {
                this.createSql = this.createSql + " ,";
            }
        }

        this.createSql = this.createSql + " ) ;";
    }

    /**
     * Returns a non-null meta whenever it returns normally: a cached one, one read from the table,
     * or a newly inserted INIT row.
     */
    public SpanMeta getMeta(String key) {
        if (this.metaCache.containsKey(key)) {
            return this.metaCache.get(key);
        } else {
            SQLiteDatabase db = this.openDatabase();
            // Rows whose status value lies outside the INIT to COMPLETE range are not matched here
            // and lead to a new row below.
            Cursor cursor = db.query("span_cache_meta", null, "cachekey" + "=?" + " and " + "status" + ">=?" + " and " + "status" + "<=?" + " ", new String[]{key, "" + SpanMetaStatus.INIT.getValue(), "" + SpanMetaStatus.COMPLETE.getValue()}, null, null, null);
            SpanMeta meta = null;
            if (cursor != null && cursor.moveToFirst()) {
                meta = this.readMeta(cursor);
            }

            cursor.close();
            if (meta == null) {
                meta = this.createMeta(key);
            }

            this.metaCache.put(key, meta);
            return meta;
        }
    }

    /**
     * Lists every row, newest laststamp first, each as a SpanFileGroup over a freshly read
     * SpanMeta rather than the cached one.
     */
    public List<CacheFile> listSpanFiles(File baseDir) {
        LinkedList files = new LinkedList();
        SQLiteDatabase db = this.openDatabase();
        Cursor cursor = db.query("span_cache_meta", null, null, null, null, null, "laststamp desc ");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                SpanMeta meta = this.readMeta(cursor);
                SpanFileGroup group = new SpanFileGroup(baseDir, this, meta);
                files.add(group);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return files;
    }
}
