/*
 * A checked exception, so callers of each Cache method that declares it must handle it. The error
 * code is fixed at construction and not checked: any int is kept as given.
 */
package com.taobao.taobaoavsdk.spancache.library;

/** A failure of the video cache, with its {@link CacheErrorCode}. */
public class ProxyCacheException extends Exception {
    private final int errorCode;

    public ProxyCacheException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public ProxyCacheException(String message, int errorCode, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
