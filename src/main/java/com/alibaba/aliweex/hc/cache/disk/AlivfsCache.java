/*
 * Stores and reads cache entries through an external cache SDK, looking up the "aliweex.cache"
 * entry again on every call through getStore. A static probe for one SDK class sets sdkAvailable
 * once; when the probe fails, every method does nothing and both getters return null. Strings are
 * written as bytes, and getString reads them back by draining the returned stream into a string.
 * Every SDK call runs inside a try block whose exception is logged under "Page_Cache" and then
 * swallowed, so callers see a missing value instead of an error.
 */
package com.alibaba.aliweex.hc.cache.disk;

import android.text.TextUtils;

import com.taobao.alivfssdk.cache.g;
import com.taobao.alivfssdk.cache.j;
import com.taobao.alivfssdk.cache.s;
import com.taobao.weex.utils.WXLogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AlivfsCache implements CacheStore {
    /**
     * Starts true and is cleared only by the failed probe in the static block below.
     */
    private static boolean sdkAvailable = true;

    static {
        try {
            // If this class cannot be loaded, both listeners stay null and sdkAvailable becomes
            // false. The listener fields are declared further down without initializers, so these
            // assignments survive class initialization.
            Class.forName("com.taobao.alivfssdk.cache.j");
            removeListener = new RemoveListener();
            initListener = new InitListener();
        } catch (ClassNotFoundException e) {
            sdkAvailable = false;
            WXLogUtils.w("Page_Cache", "no alivfs sdk!");
        }
    }


    private s getStore() {
        g entry = j.Sj().mN("aliweex.cache");
        // A failed lookup yields null, and each caller then skips its work.
        if (entry != null) {
            return entry.iP();
        }
        return null;
    }


    @Override
    public void putString(String key, String value) {
        if (sdkAvailable) {
            try {
                s cacheStore = getStore();
                // A null or empty key skips the write without logging. A null value makes getBytes
                // throw, and the catch below logs that.
                if (cacheStore != null && !TextUtils.isEmpty(key)) {
                    // getBytes uses the platform default charset, which is the same charset
                    // bo.toString() uses in getString.
                    byte[] bytes = value.getBytes();
                    cacheStore.b(key, new ByteArrayInputStream(bytes));
                }
            } catch (Exception e) {
                WXLogUtils.e("Page_Cache", "put cache failed:" + e.toString());
            }
        }
    }

    private static Object removeListener;

    @Override
    public void putBytes(String key, byte[] value) {
        if (sdkAvailable) {
            try {
                s cacheStore = getStore();
                if (cacheStore != null && !TextUtils.isEmpty(key)) {
                    cacheStore.b(key, new ByteArrayInputStream(value));
                }
            } catch (Exception e) {
                WXLogUtils.e("Page_Cache", "put cache failed:" + e.toString());
            }
        }

    }

    @Override
    public void putObject(String key, Object value) {
        if (sdkAvailable) {
            try {
                s cacheStore = getStore();
                if (cacheStore != null && !TextUtils.isEmpty(key)) {
                    // removeListener is non-null here because the same probe that keeps
                    // sdkAvailable true also set it.
                    cacheStore.a(key, value, (s.d) removeListener);
                }
            } catch (Exception e) {
                WXLogUtils.e("Page_Cache", "put cache failed:" + e.toString());
            }
        }
    }

    private static Object initListener;

    @Override
    public String getString(String key) {
        if (sdkAvailable) {
            try {
                s cacheStore = getStore();
                if (cacheStore != null) {
                    // Unlike the put methods, this method does not check the key for emptiness
                    // before the lookup.
                    InputStream is = cacheStore.mM(key);
                    if (is != null) {
                        try {
                            ByteArrayOutputStream bo = new ByteArrayOutputStream();
                            // Copies in 1024-byte chunks. For example, a 2500-byte entry takes
                            // reads of 1024, 1024 and 452 bytes, and then -1 ends the loop.
                            byte[] bytes = new byte[1024];
                            int len = -1;
                            while ((len = is.read(bytes, 0, bytes.length)) != -1) {
                                bo.write(bytes, 0, len);
                            }
                            bo.flush();
                            String res = bo.toString();
                            bo.close();
                            return res;
                        } finally {
                            is.close();
                        }
                    }
                }
            } catch (Exception e) {
                WXLogUtils.e("Page_Cache", "get cache failed:" + e.toString());
            }
        }
        return null;
    }

    @Override
    public void remove(String key) {
        if (sdkAvailable) {
            try {
                s cacheStore = getStore();
                if (cacheStore != null) {
                    // Each removal gets a new ClearListener bound to this cache.
                    cacheStore.a(key, new ClearListener(this));
                }
            } catch (Exception e) {
                WXLogUtils.e("Page_Cache", "clear cache failed:" + e.toString());
            }
        }
    }

    @Override
    public Object getObject(String key) {
        if (sdkAvailable) {
            try {
                s cacheStore = getStore();
                if (cacheStore != null) {
                    // Returns the stored object as it is. A failure is logged, and the method then
                    // falls through to null.
                    return cacheStore.mL(key);
                }
            } catch (Exception e) {
                WXLogUtils.e("Page_Cache", "get cache failed:" + e.toString());
            }
        }
        return null;
    }
}
