package com.taobao.taopai.business.music.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Downloaded files kept by url in one folder, indexed in a small database, up to a total size:
 * when a new file would pass it, the files used longest ago are deleted first.
 */
public class FileCache {

    /** A cached file: the url it came from (tag) and the file. */
    public static class CacheEntry {
        public String tag;
        public File cacheFile;

        public CacheEntry(String tag, File cacheFile) {
            this.tag = tag;
            this.cacheFile = cacheFile;
        }
    }

    private static final String TABLE = "files";

    private final File dir;
    private final long capacity;
    private final SQLiteOpenHelper helper;

    public FileCache(Context context, File dir, String dbName, long capacity) {
        this.dir = dir;
        this.capacity = capacity;
        this.helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (tag TEXT PRIMARY KEY, path TEXT NOT NULL,"
                        + " size INTEGER NOT NULL, used INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE);
                onCreate(db);
            }
        };
    }

    /** Opens the index and forgets entries whose file is gone. */
    public synchronized void initialize() {
        SQLiteDatabase db = helper.getWritableDatabase();
        try (Cursor c = db.query(TABLE, new String[]{"tag", "path"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                if (!new File(c.getString(1)).exists()) {
                    db.delete(TABLE, "tag = ?", new String[]{c.getString(0)});
                }
            }
        }
    }

    /** The file cached for tag (and marks it used), or null. */
    public synchronized CacheEntry lookup(String tag) {
        if (tag == null) {
            return null;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String path = null;
        try (Cursor c = db.query(TABLE, new String[]{"path"}, "tag = ?", new String[]{tag},
                null, null, null)) {
            if (c.moveToFirst()) {
                path = c.getString(0);
            }
        }
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            db.delete(TABLE, "tag = ?", new String[]{tag});
            return null;
        }
        ContentValues used = new ContentValues();
        used.put("used", System.currentTimeMillis());
        db.update(TABLE, used, "tag = ?", new String[]{tag});
        return new CacheEntry(tag, file);
    }

    /** Keeps file (which should be in the cache folder) as the copy of tag, then trims to the capacity. */
    public synchronized void store(String tag, File file) {
        if (tag == null || file == null || !file.exists()) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("tag", tag);
        v.put("path", file.getAbsolutePath());
        v.put("size", file.length());
        v.put("used", System.currentTimeMillis());
        db.insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
        trim(db, tag);
    }

    private void trim(SQLiteDatabase db, String keep) {
        long total = 0;
        try (Cursor c = db.rawQuery("SELECT SUM(size) FROM " + TABLE, null)) {
            if (c.moveToFirst()) {
                total = c.getLong(0);
            }
        }
        if (total <= capacity) {
            return;
        }
        try (Cursor c = db.query(TABLE, new String[]{"tag", "path", "size"}, "tag != ?",
                new String[]{keep}, null, null, "used ASC")) {
            while (total > capacity && c.moveToNext()) {
                new File(c.getString(1)).delete();
                db.delete(TABLE, "tag = ?", new String[]{c.getString(0)});
                total -= c.getLong(2);
            }
        }
    }

    public File getDirectory() {
        return dir;
    }
}
