/*
 * Plain mutable fields describing a named cache entry: byte size, dimensions and two flags.
 */
package com.taobao.phenix.meta;

public class CacheMeta {
    public String name;
    public int byteSize;
    public int width;
    public int height;
    public boolean progressive;
    public boolean transparent;
}
