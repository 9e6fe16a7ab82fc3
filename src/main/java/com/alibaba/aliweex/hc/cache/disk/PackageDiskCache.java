/*
 * Keeps strings, byte arrays and serialized objects in a size-bounded disk LRU cache under the app
 * cache directory, one value per key in entry slot 0. The constructor starts a background thread
 * that opens the DiskLruCache, then clears the loading flag and wakes waiters, all under the same
 * lock object that every public method takes. Reads and remove wait on that lock until loading
 * ends, but the put methods do not wait. A put made before the cache opens, or after opening
 * failed, therefore returns without storing. Values are written only for keys not yet present, so
 * an existing entry is kept rather than replaced.
 */
package com.alibaba.aliweex.hc.cache.disk;

import android.content.Context;

import com.taobao.tao.log.TLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class PackageDiskCache implements CacheStore {

    public PackageDiskCache(Context context) {
        this.cacheDirectory = new CacheDirectory(context, "pageres");
        // Opening runs off the calling thread, and the Runnable holds lock for the whole open, so
        // no other method sees a half-set lruCache.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    try {
                        // Version 1 with one value per entry, so slot 0 is the only index the get
                        // and put methods use; the size bound comes from CacheDirectory.maxSize.
                        lruCache = DiskLruCache.open(cacheDirectory.dir, 1, 1, cacheDirectory.maxSize);
                    } catch (IOException e) {
                        // On failure lruCache stays null, and every method then treats the cache
                        // as absent: puts return and reads return null.
                        TLog.loge("PackageCacheDiskLru", "open cache failed - " + e);
                    }
                    // Cleared even after a failed open, otherwise the wait loops in getString,
                    // getObject and remove would block forever.
                    loading = false;
                    lock.notifyAll();
                }
            }
        }, "PackageCacheDiskLru").start();
    }

    private CacheDirectory cacheDirectory;

    /**
     * Null until the background open succeeds; read and written only while holding lock.
     */
    private DiskLruCache lruCache;
    /**
     * Guards lruCache and loading, and is the monitor the open thread notifies.
     */
    private final Object lock = new Object();
    /**
     * True until the open attempt finishes, whether it succeeded or not.
     */
    private boolean loading = true;

    @Override
    public void putString(String key, String value) {
        if (value == null || key == null) {
            return;
        }
        // There is no wait on loading here: if this runs before the open thread has taken the
        // lock, lruCache is still null and the value is dropped.
        synchronized (lock) {
            if (lruCache == null) {
                return;
            }
            OutputStream out = null;
            try {
                // An existing snapshot means the key is already stored, so the write is skipped
                // and the old value kept.
                DiskLruCache.Snapshot snapshot = lruCache.get(key);
                if (snapshot == null) {
                    // A null editor skips the write without any log.
                    final DiskLruCache.Editor2 editor = lruCache.edit(key);
                    if (editor != null) {
                        out = editor.newOutputStream(0);
                        // OutputStreamWriter uses the platform default charset, as does the
                        // InputStreamReader in getString, so text round-trips on the same device.
                        Writer writer = new OutputStreamWriter(out);
                        writer.write(value);
                        // Flushing before commit pushes the writer's buffered chars into the entry
                        // file; committing first could leave the entry truncated.
                        writer.flush();
                        editor.commit();
                        writer.close();
                        out.close();
                    }
                } else {
                    final InputStream is = snapshot.getInputStream(0);
                    is.close();
                }
            } catch (final IOException e) {
                TLog.loge("PackageCacheDiskLru", "addBitmapToCache - " + e);
            } catch (Exception e) {
                TLog.loge("PackageCacheDiskLru", "addBitmapToCache - " + e);
            } finally {
                // Closes the stream if an exception left it open; on the normal path this is a
                // repeated close, which Closeable permits.
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void putBytes(String key, byte[] value) {
        if (value == null || key == null) {
            return;
        }
        synchronized (lock) {
            if (lruCache == null) {
                return;
            }
            OutputStream out = null;
            try {
                DiskLruCache.Snapshot snapshot = lruCache.get(key);
                if (snapshot == null) {
                    final DiskLruCache.Editor2 editor = lruCache.edit(key);
                    if (editor != null) {
                        out = editor.newOutputStream(0);
                        // Raw bytes go straight to slot 0 with no encoding, and they are flushed
                        // before commit for the same reason as in putString.
                        out.write(value);
                        out.flush();
                        editor.commit();
                        out.close();
                    }
                } else {
                    final InputStream is = snapshot.getInputStream(0);
                    is.close();
                }
            } catch (final IOException e) {
                TLog.loge("PackageCacheDiskLru", "addBitmapToCache - " + e);
            } catch (Exception e) {
                TLog.loge("PackageCacheDiskLru", "addBitmapToCache - " + e);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void putObject(String key, Object object) {
        if (object == null || key == null) {
            return;
        }
        synchronized (lock) {
            if (lruCache == null) {
                return;
            }
            OutputStream out = null;
            try {
                DiskLruCache.Snapshot snapshot = lruCache.get(key);
                if (snapshot == null) {
                    final DiskLruCache.Editor2 editor = lruCache.edit(key);
                    if (editor != null) {
                        out = editor.newOutputStream(0);
                        // The object must be Serializable; otherwise writeObject throws
                        // NotSerializableException, an IOException that is logged, and the entry
                        // is never committed.
                        ObjectOutputStream objectOut = new ObjectOutputStream(out);
                        objectOut.writeObject(object);
                        // Closing the ObjectOutputStream before commit flushes its internal block
                        // buffer into the entry file.
                        objectOut.close();
                        editor.commit();
                    }
                } else {
                    final InputStream is = snapshot.getInputStream(0);
                    is.close();
                }
            } catch (final IOException e) {
                TLog.loge("PackageCacheDiskLru", "addBitmapToCache - " + e);
            } catch (Exception e) {
                TLog.loge("PackageCacheDiskLru", "addBitmapToCache - " + e);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public String getString(String key) {
        synchronized (lock) {
            // Block until the cache is no longer loading
            while (loading) {
                try {
                    // Woken by notifyAll from the open thread; an interrupt is swallowed and the
                    // loop rechecks loading.
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
            String result = null;
            if (lruCache != null) {
                InputStream inputStream = null;
                try {
                    final DiskLruCache.Snapshot snapshot = lruCache.get(key);
                    if (snapshot != null) {
                        TLog.logd("PackageCacheDiskLru", "Disk cache hit");
                        inputStream = snapshot.getInputStream(0);
                        if (inputStream != null) {
                            Reader reader = new InputStreamReader(inputStream);
                            StringWriter writer = new StringWriter();
                            // Sizes the buffer from the stored byte length, so a 3000-byte entry
                            // gets a 3000-char buffer; a zero length falls back to 1024, and the
                            // loop picks up any remainder.
                            int n, capacity = (int) snapshot.getLength(0);
                            capacity = capacity > 0 ? capacity : 1024;
                            char[] buffer = new char[capacity];
                            while ((n = reader.read(buffer)) != -1)
                                writer.write(buffer, 0, n);
                            reader.close();
                            result = writer.toString();
                        }
                    }
                } catch (final IOException e) {
                    TLog.loge("PackageCacheDiskLru", "getBitmapFromDiskCache - " + e);
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
            // Null on a miss, when the cache never opened, or after a read error.
            return result;
        }
    }

    @Override
    public void remove(String key) {
        synchronized (lock) {
            // Block until the cache is no longer loading
            while (loading) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
            if (lruCache != null){
                try {
                    // Errors from DiskLruCache are only printed, so the caller cannot tell whether
                    // the key was removed.
                    lruCache.remove(key);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public Object getObject(String key) {
        synchronized (lock) {
            // Block until the cache is no longer loading
            while (loading) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
            if (lruCache != null) {
                InputStream inputStream = null;
                ObjectInputStream ois = null;
                try {
                    final DiskLruCache.Snapshot snapshot = lruCache.get(key);
                    if (snapshot != null) {
                        TLog.logd("PackageCacheDiskLru", "Disk cache hit");
                        inputStream = snapshot.getInputStream(0);
                        if (inputStream != null) {
                            ois = new ObjectInputStream(inputStream);

                            // Returning from inside try still runs finally, which closes both
                            // streams.
                            return ois.readObject();
                        }

                    }
                } catch (final IOException e) {
                    TLog.loge("PackageCacheDiskLru", "getBitmapFromDiskCache - " + e);
                } catch (ClassNotFoundException e) {
                    // A class that cannot be resolved during deserialization ends in the null
                    // return below.
                    e.printStackTrace();
                } finally {
                    try {
                        if (ois != null) {
                            ois.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
            // Reached on a miss, after a failed open, on an IO error, or when a class is not
            // found.
            return null;
        }
    }

    public static class CacheDirectory {

        /**
         * 1024 * 1024 * 10 = 10485760 bytes, the total size bound passed to DiskLruCache.open.
         */
        public int maxSize = 1024 * 1024 * 10;

        public File dir;

        public CacheDirectory(Context context, String dirName) {
            dir = resolveDir(context, dirName);
        }

        File resolveDir(Context context, String dirName) {
            // The app's internal cache, which other apps cannot write, as getObject deserializes it.
            File cacheDir = context.getCacheDir();
            // new File only builds the path cacheDir/dirName, for example ending in pageres for
            // PackageDiskCache; nothing is created on disk here.
            return new File(cacheDir.getPath() + File.separator + dirName);
        }
    }
}
