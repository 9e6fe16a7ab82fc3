/*
 * Declares a byte source that records written ranges, reads into a caller buffer, tracks available
 * length, reports its length and can be closed.
 */
package com.taobao.taobaoavsdk.spancache.library;

public interface ProxySource {
    public void writeRange(int start, int length, boolean isLast) throws ProxyCacheException;

    public int read(byte[] buffer) throws ProxyCacheException;

    public void setAvailable(int length, boolean isEnd) throws ProxyCacheException;

    public void close() throws ProxyCacheException;

    public int length();
}
